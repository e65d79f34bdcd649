/*
 * Drives the account screens under Robolectric against a stub backend: the version check, sign-in
 * input checks, WeChat sign-in, registration, password reset, password change and countdown
 * teardown. Requests run on background threads and post their results back to the main looper, so
 * the helpers poll with Backend.await and idle the looper. The static session fields are reset
 * after each test because they outlive the screens.
 */
package com.media.superinvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.media.base.SuperApplication;
import com.media.superinvitation.http.AsyncHttpClient;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	private static final String TEL = "13800138000";
	private StubServer server;

	/**
	 * Runs after every test. It stops that test's server and clears the static session, so a
	 * signed-in state does not carry into the next test.
	 */
	@After
	public void stop() {
		server.stop();
		SuperApplication.isLogin = false;
		SuperApplication.mUid = SuperApplication.telNum = SuperApplication.smsCode = SuperApplication.vertifyCode = null;
	}

	@Test
	public void versionCheckOffersDownloadOnlyWhenVersionsDiffer() throws Exception {
		server = Backend.start("1.0");
		Robolectric.buildActivity(LoginActivity.class).setup();
		// Waits until the latest dialog is dismissed, meaning the check has finished; equal
		// versions must leave no alert.
		Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Stopped here because a second server is started before @After runs.
		server.stop();

		server = Backend.start("2.0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click's work posted to the main looper before the started activity is read.
		idle();
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://download.invite.example/superinvitation.apk", web.getStringExtra("templUrl"));
	}

	@Test
	public void signInChecksInputThenTheServer() throws Exception {
		server = Backend.start("1.0");
		String uid = register(TEL, "se&cret 1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row holds a tel, a password and the expected toast. The toast is asserted right
		// after the click, so these inputs must be refused before any request is made.
		String[][] refused = { { "", "secret1", "请输入手机号码" }, { TEL, "", "请输入密码" }, { "18,12345678", "secret1", "请输入正确的手机号码" },
				{ "12345678901", "secret1", "请输入正确的手机号码" } };
		for (String[] c : refused) {
			fill(login, R.id.tel_edit, c[0], R.id.vertifycode_edit, c[1], R.id.login_btn);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// A wrong password goes to the server and must fail with the credentials toast.
		assertFalse(signIn(TEL, "wrong00"));
		assertEquals("手机号/密码输入错误,请重新输入", ShadowToast.getTextOfLatestToast());
		// The registered password contains & and a space, so sign-in succeeds only if both
		// characters are encoded along the way.
		assertTrue(signIn(TEL, "se&cret 1"));
		assertTrue(SuperApplication.isLogin);
		assertEquals(uid, SuperApplication.mUid);
		assertEquals(TEL, SuperApplication.telNum);
	}

	@Test
	public void weChatSignInHandsAuthRequestToWeChat() throws Exception {
		server = Backend.start("1.0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_close).performClick();
		// Only the first WXAPI log line is checked; it must request the snsapi_userinfo scope.
		assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.contains("scope=snsapi_userinfo"));
	}

	@Test
	public void registrationMakesAUserWhoCanSignIn() throws Exception {
		server = Backend.start("1.0");
		// Registered directly, so the next attempt with this number takes the already-registered
		// path.
		register("13900139000", "other11");
		Registerone one = Robolectric.buildActivity(Registerone.class).setup().get();
		fill(one, R.id.register_tel, "13900139000", 0, null, R.id.register_next);
		// The screen finishes after refusing the number, so waiting on isFinishing ensures the
		// toast has been shown.
		Backend.await(one::isFinishing);
		assertEquals("该手机号已经注册过", ShadowToast.getTextOfLatestToast());

		String tel = "17712345678";
		one = Robolectric.buildActivity(Registerone.class).setup().get();
		Registertwo two = next(one, R.id.register_tel, tel, 0, null, R.id.register_next, Registertwo.class);
		String sent = server.lastCode(tel);
		// Advances the clock 60 seconds so the countdown control can request a new code.
		idle(Duration.ofSeconds(60));
		two.findViewById(R.id.countdown).performClick();
		Backend.await(() -> !sent.equals(server.lastCode(tel)));
		// The replaced code must now be refused.
		fill(two, R.id.smscode_ed, sent, 0, null, R.id.register_two);
		Backend.await(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		ResetPswThird_Activity three = next(two, R.id.smscode_ed, server.lastCode(tel), 0, null, R.id.register_two,
				ResetPswThird_Activity.class);
		// No password has been set yet, so sign-in must fail.
		assertFalse(signIn(tel, "123"));
		for (String[] c : new String[][] { { "abc", "abc" }, { "newpass1", "newpass2" } }) {
			// Cleared on each round so the assertion sees this round's toast, not the previous
			// round's.
			ShadowToast.reset();
			fill(three, R.id.psw_first, c[0], R.id.psw_second, c[1], R.id.login_finish);
			assertEquals("密码不合规范,或两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		}
		next(three, R.id.psw_first, "new&pass 1", R.id.psw_second, "new&pass 1", R.id.login_finish, LoginActivity.class);
		assertTrue(signIn(tel, "new&pass 1"));
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		server = Backend.start("1.0");
		ResetPswFirst_Activity first = Robolectric.buildActivity(ResetPswFirst_Activity.class).setup().get();
		fill(first, R.id.register_tel, TEL, 0, null, R.id.reset01_next);
		// For an unregistered number, the screen shows the toast and finishes.
		Backend.await(first::isFinishing);
		assertEquals("该手机号还未注册", ShadowToast.getTextOfLatestToast());

		register(TEL, "oldpass1");
		first = Robolectric.buildActivity(ResetPswFirst_Activity.class).setup().get();
		ResetPswTwo_Activity two = next(first, R.id.register_tel, TEL, 0, null, R.id.reset01_next, ResetPswTwo_Activity.class);
		// A wrong code is refused at once, with no server wait.
		fill(two, R.id.smscode_ed, "x", 0, null, R.id.reset02_next);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// The test expects the screen to keep the sent code in SuperApplication.vertifyCode, and a
		// resend must change it.
		String sent = SuperApplication.vertifyCode;
		idle(Duration.ofSeconds(60));
		two.findViewById(R.id.countdown).performClick();
		Backend.await(() -> !sent.equals(SuperApplication.vertifyCode));
		RegisterThird_Activity three = next(two, R.id.smscode_ed, server.lastCode(TEL), 0, null, R.id.reset02_next,
				RegisterThird_Activity.class);
		next(three, R.id.psw_first, "newpass1", R.id.psw_second, "newpass1", R.id.login_finish, LoginActivity.class);
		assertFalse(signIn(TEL, "oldpass1"));
		assertTrue(signIn(TEL, "newpass1"));
	}

	@Test
	public void signedInUserChangesPassword() throws Exception {
		server = Backend.start("1.0");
		// Signs in by setting the static session directly instead of going through LoginActivity.
		SuperApplication.mUid = register(TEL, "old&pass1");
		SuperApplication.telNum = TEL;
		SuperApplication.isLogin = true;
		AlterPswActivity alter = Robolectric.buildActivity(AlterPswActivity.class).setup().get();
		assertTrue(((TextView) alter.findViewById(R.id.remind_tv)).getText().toString().contains(TEL));
		// Opening the screen must request a code for the stored number.
		Backend.await(() -> server.lastCode(TEL) != null);
		idle();
		String code = server.lastCode(TEL);
		// A wrong code is refused locally. The right code with a wrong old password needs a server
		// answer, which is why the next check awaits its toast.
		fill(alter, R.id.tel_edit, "x" + code, R.id.vertifycode_edit, "oldpass1", R.id.register_two);
		assertEquals(alter.getString(R.string.erroryanzhengma), ShadowToast.getTextOfLatestToast());
		fill(alter, R.id.tel_edit, code, R.id.vertifycode_edit, "wrong00", R.id.register_two);
		Backend.await(() -> alter.getString(R.string.errormima).equals(ShadowToast.getTextOfLatestToast()));
		SetMdfPasswordActivity set = next(alter, R.id.tel_edit, code, R.id.vertifycode_edit, "old&pass1", R.id.register_two,
				SetMdfPasswordActivity.class);
		assertTrue(alter.isFinishing());
		// Each row holds a new password, its repeat and the name of the expected string resource.
		// 5 and 19 characters fail the length check, while the 8-character password later passes.
		String[][] refused = { { "", "", "intputnewpwd" }, { "short", "short", "pwdlength" }, { "n".repeat(19), "n".repeat(19), "pwdlength" },
				{ "newpass1", "", "reintputnewpwd" }, { "newpass1", "newpass2", "tishi_chongshurenewis" } };
		for (String[] c : refused) {
			fill(set, R.id.newpwd_edit, c[0], R.id.renewpwd_edit, c[1], R.id.complete_tv);
			// Resource names are resolved to ids at run time, so the table can hold plain strings.
			assertEquals(set.getString(set.getResources().getIdentifier(c[2], "string", set.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		next(set, R.id.newpwd_edit, "newpass1", R.id.renewpwd_edit, "newpass1", R.id.complete_tv, LoginActivity.class);
		assertTrue(signIn(TEL, "newpass1"));
		// With the server gone, the change must fail, and the wait dialog must still close.
		server.stop();
		fill(set, R.id.newpwd_edit, "newpass2", R.id.renewpwd_edit, "newpass2", R.id.complete_tv);
		Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void countdownStopsWhenItsScreenCloses() throws Exception {
		server = Backend.start("1.0");
		for (Class<? extends Activity> c : List.of(Registertwo.class, ResetPswTwo_Activity.class, AlterPswActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(c).setup();
			TextView countdown = screen.get().findViewById(R.id.countdown);
			idle(Duration.ofSeconds(2));
			String shown = countdown.getText().toString();
			// Tears the screen down through the normal lifecycle; a countdown that kept running
			// would change the text.
			screen.pause().stop().destroy();
			idle(Duration.ofSeconds(2));
			assertEquals(shown, countdown.getText().toString());
		}
	}

	/**
	 * Registers in the stub's two steps: the first call leads to a code for tel, and the second
	 * sends that code with the password. The uid is the second '#'-separated field of the answer.
	 */
	private String register(String tel, String password) throws Exception {
		AsyncHttpClient.read("http://service.example/reguser1?mobilenum=" + tel);
		String answer = new String(AsyncHttpClient.read("http://service.example/reguser2?mobilenum=" + tel + "&smscode="
				+ server.lastCode(tel) + "&password=" + Uri.encode(password)), "UTF-8");
		return answer.split("#")[1];
	}

	/** Signs in from LoginActivity; true when it opens WhatNews2. */
	private boolean signIn(String tel, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Cleared so that a toast from an earlier screen is not taken as this attempt's answer.
		ShadowToast.reset();
		fill(login, R.id.tel_edit, tel, R.id.vertifycode_edit, password, R.id.login_btn);
		// Success finishes the login screen and failure shows a toast; either one ends the wait.
		Backend.await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(WhatNews2.class.getName());
	}

	/**
	 * A field2 of 0 means the screen has only one field, and text2 is ignored.
	 */
	private static void fill(Activity screen, int field1, String text1, int field2, String text2, int control) {
		((EditText) screen.findViewById(field1)).setText(text1);
		if (field2 != 0) {
			((EditText) screen.findViewById(field2)).setText(text2);
		}
		screen.findViewById(control).performClick();
	}

	/** Fills the screen, clicks, waits for the next screen and starts it as the app would. */
	private static <T extends Activity> T next(Activity screen, int field1, String text1, int field2, String text2, int control,
			Class<T> expected) {
		fill(screen, field1, text1, field2, text2, control);
		// peek leaves the intent queued; the get below takes it, so later checks see only new
		// starts.
		Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Started with the captured intent so its extras reach the next screen.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * Runs every task already posted to the main looper, such as HTTP results.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Also advances the clock, firing delayed tasks such as countdown ticks.
	 */
	private static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}
}
