/*
 * Covers the music picker, the shop filter lists and the start-place suggestion dialog. @Before
 * gives each test a fresh stub server and @After stops it. row builds a row view straight from the
 * adapter with a null convertView, so it reads rows whether or not the list has laid them out.
 */
package com.media.superinvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.media.superinvitation.model.BgMusic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MusicAndListsTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = Backend.start("1.0");
	}

	@After
	public void stop() {
		server.stop();
	}

	private static String row(ListView l, int i, int textId) {
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(textId)).getText().toString();
	}

	@Test
	public void musicListReturnsTheTappedPiece() {
		SetBgMusicActivity a = Robolectric.buildActivity(SetBgMusicActivity.class).setup().get();
		ListView l = a.findViewById(R.id.musicLv);
		// The stub serves four pieces, and the adapter appears only after that answer.
		Backend.await(() -> l.getAdapter() != null && l.getAdapter().getCount() == 4);
		assertEquals("婚礼进行曲", row(l, 0, R.id.music_name));
		// Tapping position 1 must finish the screen with result code 100 and the second piece as a
		// serializable "music" extra.
		l.performItemClick(null, 1, 1);
		assertTrue(a.isFinishing());
		assertEquals(100, shadowOf(a).getResultCode());
		BgMusic m = (BgMusic) shadowOf(a).getResultIntent().getSerializableExtra("music");
		assertEquals("生日快乐", m.getName());
		assertEquals("http://music.invite.example/birthday.mp3", m.getUrl());
	}

	@Test
	public void unreachableServerClosesTheMusicWaitDialog() {
		// The server is stopped before the screen starts, so its request fails; the wait dialog
		// must close and no adapter be set.
		server.stop();
		SetBgMusicActivity a = Robolectric.buildActivity(SetBgMusicActivity.class).setup().get();
		Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(((ListView) a.findViewById(R.id.musicLv)).getAdapter());
	}

	@Test
	public void shopFilterShowsKindsAndDetails() {
		ShopFilterActivity a = Robolectric.buildActivity(ShopFilterActivity.class).setup().get();
		ListView kinds = a.findViewById(R.id.kinds), details = a.findViewById(R.id.details);
		// Both filter lists are filled without a request, so their counts are checked at once: six
		// kinds and fifteen details.
		assertEquals(6, kinds.getAdapter().getCount());
		assertEquals("美食", row(kinds, 0, R.id.item_text));
		assertEquals("生活服务", row(kinds, 5, R.id.item_text));
		assertEquals(15, details.getAdapter().getCount());
		assertEquals("川菜", row(details, 0, R.id.item_text));
	}

	@Test
	public void typedStartPlaceOffersChoicesAndTakesOne() {
		SRouteSearchListener a = Robolectric.buildActivity(SRouteSearchListener.class).setup().get();
		EditText start = a.findViewById(R.id.startplace);
		// One typed character shows a suggestion dialog and back closes it. Typing again reopens
		// that same dialog with ten choices. Tapping position 3 writes "3" into the field and
		// closes the dialog without creating a new one.
		start.setText("天");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.onBackPressed();
		assertFalse(d.isShowing());
		start.setText("天津");
		assertTrue(d.isShowing());
		ListView l = d.findViewById(R.id.list);
		assertEquals(10, l.getAdapter().getCount());
		l.performItemClick(null, 3, 3);
		assertEquals("3", start.getText().toString());
		assertFalse(d.isShowing());
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}
}
