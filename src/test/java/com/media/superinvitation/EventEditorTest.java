/*
 * Drives the event editor end to end against the stub backend. A place and a piece of music are
 * chosen through their picker screens and handed back as activity results, then the event is sent
 * and the event screen it opens is checked field by field. JUnit builds a new instance for each
 * test, so the constructor gives every test its own stub server. @After stops that server and
 * clears the static user id that all tests share.
 */
package com.media.superinvitation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.media.base.SuperApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EventEditorTest {

	private final StubServer server;

	public EventEditorTest() throws Exception {
		server = Backend.start("1.0");
	}

	@After
	public void stop() {
		server.stop();
		SuperApplication.mUid = null;
	}

	/**
	 * Clicks the editor row and checks that the editor asked for this picker for a result. It then
	 * runs the picker with that same intent, taps its first loaded row, and replays the picker's
	 * result into the editor. The code also selects the list: 200 reads shop_info_display and any
	 * other code reads musicLv, so the call with 100 taps the music list.
	 */
	private static void pick(ActiveEditeActivity editor, int row, Class<? extends Activity> picker, int code) {
		editor.findViewById(row).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(picker, asked.intent).setup().get();
		ListView list = screen.findViewById(code == 200 ? R.id.shop_info_display : R.id.musicLv);
		// The list fills only after the backend answers, so tapping before this wait would find no
		// row.
		Backend.await(() -> list.getCount() > 0);
		shadowOf(list).performItemClick(0);
		assertTrue(screen.isFinishing());
		assertEquals(code, shadowOf(screen).getResultCode());
		// Robolectric does not pass a finished child's result back by itself, so without this the
		// editor's result callback never runs.
		shadowOf(editor).receiveResult(asked.intent, code, shadowOf(screen).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editorPicksPlaceAndMusicSendsTheEventAndShowsItBack() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9087);
		here.setLongitude(116.4012);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		SuperApplication.mUid = "1001";
		ActiveEditeActivity editor = Robolectric.buildActivity(ActiveEditeActivity.class,
				new Intent().putExtra("templeId", "6")).setup().get();
		pick(editor, R.id.place_row, MyNearbyshopsActivity.class, 200);
		assertEquals("川菜馆 北京市东城区南池子大街12号", text(editor, R.id.place_text));
		pick(editor, R.id.music_row, SetBgMusicActivity.class, 100);
		assertEquals("婚礼进行曲", text(editor, R.id.music_text));
		// A first send with an empty title is refused with a toast.
		editor.findViewById(R.id.send_btn).performClick();
		assertEquals("请输入活动标题", ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.active_title)).setText("生日 & 派对?");
		((EditText) editor.findViewById(R.id.active_start)).setText("2030-05-01 18:00");
		((EditText) editor.findViewById(R.id.active_end)).setText("2030-05-01 22:00");
		// The title holds & and ?, which would split a query string if sent raw, and the event
		// screen must later show it unchanged.
		editor.findViewById(R.id.send_btn).performClick();
		Backend.await(editor::isFinishing);
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(ActiveActivity.class.getName(), next.getComponent().getClassName());
		// On this fresh server the only event is expected to get id 1, and the template extra
		// given to the editor is passed on.
		assertEquals("1", next.getStringExtra("eid"));
		assertEquals("6", next.getStringExtra("templeId"));
		ActiveActivity event = Robolectric.buildActivity(ActiveActivity.class, next).setup().get();
		// The event screen fills its fields only after its own request, so the test waits for a
		// non-empty title.
		Backend.await(() -> !text(event, R.id.active_title).isEmpty());
		assertEquals("生日 & 派对?", text(event, R.id.active_title));
		assertEquals("2030-05-01 18:00 - 2030-05-01 22:00", text(event, R.id.active_time));
		assertEquals("川菜馆 北京市东城区南池子大街12号", text(event, R.id.active_place));
		assertEquals("http://music.invite.example/wedding.mp3", text(event, R.id.active_music));
	}

	@Test
	public void aSendThatFailsSaysSoAndStaysOnTheEditor() {
		// With nothing listening, the send fails, and the editor must toast, stay open and start
		// no other screen.
		server.stop();
		ActiveEditeActivity editor = Robolectric.buildActivity(ActiveEditeActivity.class).setup().get();
		((EditText) editor.findViewById(R.id.active_title)).setText("聚会");
		editor.findViewById(R.id.send_btn).performClick();
		Backend.await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(editor.isFinishing());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}
}
