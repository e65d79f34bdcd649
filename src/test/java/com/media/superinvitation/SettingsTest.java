/*
 * Tests the settings screens: the rows that open other screens, the rating link to the market,
 * sign-out with cancel, confirm and a failing server, account binding that depends on device
 * accounts, feedback kinds and sending, and the back controls of three small screens. Only the
 * tests that need the backend start a server, so @After stops it only when set. @After also always
 * resets the static login flag and user id.
 */
package com.media.superinvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.base.SuperApplication;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private StubServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
		SuperApplication.isLogin = false;
		SuperApplication.mUid = null;
	}

	/**
	 * Reads the resource id the ImageView's drawable was created from, so icons are compared by
	 * resource.
	 */
	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rowsOpenTheirScreensRatingOpensMarketExitSignsOut() throws Exception {
		server = Backend.start("1.0");
		SuperApplication.isLogin = true;
		SuperApplication.mUid = "1001";
		// About is opened first so that sign-out can be seen to finish other open screens too.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// rows and screens are parallel arrays: each row click must start the screen at the same
		// index.
		int[] rows = {R.id.setting_fix, R.id.alterpsw, R.id.info_notify, R.id.set_about, R.id.feedback};
		List<Class<?>> screens = List.of(AccountFixActivity.class, AlterPswActivity.class,
				SettingRemindActivity.class, AboutActivity.class, FeedbackActivity.class);
		for (int i = 0; i < rows.length; i++) {
			set.findViewById(rows[i]).performClick();
			assertEquals(screens.get(i).getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		}
		set.findViewById(R.id.give_score).performClick();
		Intent market = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.media.superinvitation", market.getDataString());

		set.findViewById(R.id.exit_rl).performClick();
		// Cancelling the sign-out prompt must finish nothing, even after the looper runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(set.isFinishing() || about.isFinishing());
		set.findViewById(R.id.exit_rl).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming clears the session to an empty user id and finishes both open screens.
		Backend.await(() -> !SuperApplication.isLogin);
		assertEquals("", SuperApplication.mUid);
		assertTrue(set.isFinishing() && about.isFinishing());
	}

	@Test
	public void failedSignOutKeepsSession() throws Exception {
		// Starting and stopping at once leaves the proxy pointing at a port where nothing listens,
		// so the sign-out request fails.
		Backend.start("1.0").stop();
		SuperApplication.isLogin = true;
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		set.findViewById(R.id.exit_rl).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// A failed sign-out keeps the login flag but still finishes the settings screen.
		assertTrue(SuperApplication.isLogin && set.isFinishing());
	}

	@Test
	public void rowBindsOnlyWithDeviceAccountAndStaysBound() {
		String[] types = {"qq", "sina", "weixin"};
		int[] rows = {R.id.qq_layout, R.id.sina_layout, R.id.weixin_layout};
		int[] icons = {R.id.qq_icon, R.id.sina_icon, R.id.weixin_icon};
		int[] texts = {R.id.qq_statu, R.id.sina_statu, R.id.weixin_statu};
		int[] unbound = {R.drawable.qq_nofix_small, R.drawable.weibo_no_fix_small, R.drawable.weixin_no_fix_small};
		int[] bound = {R.drawable.qqfix_small, R.drawable.weibo_fix_small, R.drawable.weixin_fix_small};
		// Before round i, the device holds accounts for the first min(i, 3) types. A click binds a
		// row only when its account exists, and a fresh screen shows earlier bindings. For i = 2,
		// qq starts bound, and sina becomes bound on its click.
		for (int i = 0; i <= 4; i++) {
			AccountFixActivity fix = Robolectric.buildActivity(AccountFixActivity.class).setup().get();
			for (int j = 0; j < 3; j++) {
				assertEquals(j < i - 1 ? bound[j] : unbound[j], icon(fix, icons[j]));
				// The status text is empty on a fresh screen even for a row that is already bound.
				assertEquals("", ((TextView) fix.findViewById(texts[j])).getText().toString());
				fix.findViewById(rows[j]).performClick();
				assertEquals(j < i ? bound[j] : unbound[j], icon(fix, icons[j]));
				assertEquals(j < i ? "已绑定" : "", ((TextView) fix.findViewById(texts[j])).getText().toString());
			}
			if (i < 3) {
				shadowOf(AccountManager.get(fix)).addAccount(new Account("me", types[i]));
			}
		}
	}

	@Test
	public void feedbackKindsEmptyRefusedSentWithKind() throws Exception {
		server = Backend.start("1.0");
		SuperApplication.mUid = "1001";
		FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		int[] kinds = {R.id.linear1, R.id.linear2, R.id.linear3};
		int[] images = {R.id.image1, R.id.image2, R.id.image3};
		for (int k : kinds) {
			fb.findViewById(k).performClick();
			for (int j = 0; j < 3; j++) {
				// Choosing a kind marks only its own dot.
				assertEquals(kinds[j] == k ? R.drawable.pointxuan : R.drawable.point, icon(fb, images[j]));
			}
		}
		fb.findViewById(R.id.linear2).performClick();
		// An empty message is refused with a toast.
		fb.findViewById(R.id.message_send).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) fb.findViewById(R.id.feedback_content)).setText("too slow & late");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Standard output is captured as UTF-8, with autoflush on, and restored in finally so a
		// failed wait cannot leave it redirected.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			fb.findViewById(R.id.message_send).performClick();
			Backend.await(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setOut(out);
		}
		// The captured line must pair uid 1001 with the second kind's label and the text, with &
		// intact.
		assertTrue(log.toString("UTF-8").contains("1001 (建议): too slow & late\n"));
	}

	@Test
	public void smallScreensShowAndCloseFromReturn() {
		List<Class<? extends Activity>> screens = List.of(AboutActivity.class, SettingRemindActivity.class, CancelActivity.class);
		int[] back = {R.id.about_return_menu, R.id.setting_info_back, R.id.close_menu};
		// screens and back are parallel: each screen's back control must be shown and must finish
		// it.
		for (int i = 0; i < 3; i++) {
			Activity a = Robolectric.buildActivity(screens.get(i)).setup().get();
			assertTrue(a.findViewById(back[i]).isShown());
			a.findViewById(back[i]).performClick();
			assertTrue(a.isFinishing());
		}
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(135, ((BitmapDrawable) ((ImageView) about.findViewById(R.id.about_bg)).getDrawable()).getBitmap().getWidth());
	}
}
