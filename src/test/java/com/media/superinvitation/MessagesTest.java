/*
 * Tests the messages screen and the reminder screen against a stub backend that @Before seeds
 * through the app's own HTTP client. Two users register through the two-step SMS flow. The owner's
 * event, id 1, receives sign-ups from Ann (the guest's number) and Bob, and the guest's event
 * receives one from the owner's number. The tests cover swipe-to-delete and clear-all on received
 * sign-ups, the tab switch to the owner's events, and reminders for the guest. @After stops the
 * server and resets the static login state that all tests share.
 */
package com.media.superinvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.media.base.SuperApplication;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.model.Information;
import com.media.superinvitation.ui.SwipeListView;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private StubServer server;
	private String owner, guest;

	/**
	 * Decodes the reply as UTF-8 and relies on the proxy settings that Backend.start installed to
	 * reach the stub.
	 */
	private String get(String path) throws Exception {
		return new String(AsyncHttpClient.read("http://invite-api.example" + path), "UTF-8");
	}

	/**
	 * The first request makes the stub issue an SMS code, which lastCode reads back. The second
	 * reply is split on '#' and its second field is taken as the new user id.
	 */
	private String user(String mobile) throws Exception {
		get("/reguser1?mobilenum=" + mobile);
		return get("/reguser2?mobilenum=" + mobile + "&password=pw&smscode=" + server.lastCode(mobile)).split("#")[1];
	}

	@Before
	public void start() throws Exception {
		server = Backend.start("1.0");
		owner = user("13800138000");
		guest = user("13900139000");
		// The owner's event starts three days from today, which the reminder later shows as a
		// three-day countdown.
		String start = LocalDate.now().plusDays(3) + " 10:00";
		get("/addevent?uid=" + owner + "&templateid=2&title=Party&starttime=" + start + "&endtime=2099-01-01");
		get("/addevent?uid=" + guest + "&templateid=1&title=Other&starttime=2099-01-01&endtime=2099-01-02");
		get("/signup?eid=1&username=Ann&mobilenum=13900139000");
		get("/signup?eid=1&username=Bob&mobilenum=13700137000");
		get("/signup?eid=2&username=Cy&mobilenum=13800138000");
		// Acting as the owner, the received list holds the two sign-ups to event 1.
		SuperApplication.isLogin = true;
		SuperApplication.mUid = owner;
	}

	@After
	public void stop() {
		server.stop();
		SuperApplication.isLogin = false;
		SuperApplication.mUid = null;
	}

	/**
	 * Sends DOWN, MOVE and UP 20 ms apart, moving halfway each step along the row's vertical
	 * middle. For example, (300, 100, 0) touches at x 300, 200 and 100.
	 */
	private void swipe(ListView list, float fromX, float toX, float dy) {
		long t = SystemClock.uptimeMillis();
		float y = list.getChildAt(0).getHeight() / 2f;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], fromX + (toX - fromX) * i / 2, y + dy * i / 2, 0));
		}
	}

	@Test
	public void receivedSignUpsSwipeToDeleteThenClearAll() {
		MyinformationActivity info = Robolectric.buildActivity(MyinformationActivity.class).setup().get();
		SwipeListView list = info.findViewById(R.id.receive_list);
		Backend.await(() -> list.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("Ann", ((TextView) row.findViewById(R.id.msg_username)).getText().toString());
		// A 5 px move, or a 40 px move with 50 px of vertical drift, must leave the row closed; a
		// 200 px left swipe opens it to the right view's width and a swipe back closes it.
		swipe(list, 300, 295, 0);
		swipe(list, 300, 260, 50);
		assertEquals(0, row.getScrollX());
		swipe(list, 300, 100, 0);
		assertEquals(list.getRightViewWidth(), row.getScrollX());
		swipe(list, 100, 300, 0);
		assertEquals(0, row.getScrollX());
		swipe(list, 300, 100, 0);
		// A reload installs a new adapter, so a changed adapter marks the delete reply.
		Adapter before = list.getAdapter();
		row.findViewById(R.id.item_right).performClick();
		Backend.await(() -> list.getAdapter() != before);
		assertEquals(1, list.getCount());
		assertEquals("Bob", ((Information) list.getItemAtPosition(0)).getUsername());

		Adapter one = list.getAdapter();
		info.findViewById(R.id.message_all_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.await(() -> list.getAdapter() != one);
		assertEquals(0, list.getCount());
		// With nothing left, clear-all shows a toast instead of asking.
		info.findViewById(R.id.message_all_clear).performClick();
		assertEquals("当前还没有报名别人组织的活动", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void receivedRowsStayWhileTheirAnswerIsLateOrAReloadPending() {
		MyinformationActivity info;
		// The clicks run while the test holds the server object's lock, so any server code that
		// synchronizes on that object waits until the block ends.
		synchronized (server) {
			info = Robolectric.buildActivity(MyinformationActivity.class).setup().get();
			info.findViewById(R.id.info_ask).performClick();
		}
		Backend.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		final SwipeListView list;
		synchronized (server) {
			info.findViewById(R.id.info_received).performClick();
			list = info.findViewById(R.id.receive_list);
			shadowOf(Looper.getMainLooper()).idle();
			// Counts laid-out rows, which must still be the two received sign-ups after the tab
			// switch.
			assertEquals(2, list.getChildCount());
			list.getChildAt(0).findViewById(R.id.item_right).performClick();
		}
		Backend.await(() -> list.getCount() == 1 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals("Bob", ((Information) list.getItemAtPosition(0)).getUsername());
	}

	@Test
	public void myEventsTabOpensTappedEvent() {
		MyinformationActivity info = Robolectric.buildActivity(MyinformationActivity.class).setup().get();
		View clear = info.findViewById(R.id.message_all_clear);
		// The owner's-events tab hides clear-all, and the received tab shows it again.
		info.findViewById(R.id.info_ask).performClick();
		assertEquals(View.INVISIBLE, clear.getVisibility());
		ListView list = info.findViewById(R.id.user_info_display);
		Backend.await(() -> list.getAdapter() != null && list.getCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Party", ((TextView) list.getChildAt(0).findViewById(R.id.info_title)).getText().toString());
		// The tapped event opens with eid 1 and the templateid 2 it was created with.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(info).getNextStartedActivity();
		assertEquals(ActiveActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("eid"));
		assertEquals("2", open.getStringExtra("templeId"));
		info.findViewById(R.id.info_received).performClick();
		assertEquals(View.VISIBLE, clear.getVisibility());
		assertTrue(info.findViewById(R.id.receive_list).isShown());
	}

	@Test
	public void remindListsEventsMyNumberSignedUpFor() {
		// As the guest, the reminder lists the owner's event that Ann signed up to with the
		// guest's number, showing the owner's registered number.
		SuperApplication.mUid = guest;
		MyinformationActivity info = Robolectric.buildActivity(MyinformationActivity.class).setup().get();
		info.findViewById(R.id.receive_info_icon).performClick();
		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		ListView list = remind.findViewById(R.id.remind_info);
		Backend.await(() -> list.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("Party", ((TextView) row.findViewById(R.id.remind_title)).getText().toString());
		assertEquals("13800138000", ((TextView) row.findViewById(R.id.remind_mobile)).getText().toString());
		assertEquals("还有3天", ((TextView) row.findViewById(R.id.remind_days)).getText().toString());
	}
}
