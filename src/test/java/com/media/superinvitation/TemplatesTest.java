package com.media.superinvitation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.base.SuperApplication;
import com.media.superinvitation.utils.Files;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

	private static final String[] CATS = {"JUJU", "wedding", "birthday", "business"};
	private static final String PIC = "http://service.example/pics/tmp";

	@Before
	public void reset() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		SuperApplication.isLogin = false;
		OriginTempleActivity.imagesCache.clear();
	}

	@After
	public void clear() {
		reset();
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static void opened(Activity from, Class<?> to, String key, String value) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		if (key != null) {
			assertEquals(value, next.getStringExtra(key));
		}
	}

	/** Checks the word shown over a control, then taps its middle through the window as a finger would. */
	private static void tap(Activity screen, int id, String word) {
		View control = screen.findViewById(id);
		assertEquals(word, ((TextView) ((ViewGroup) control.getParent()).getChildAt(1)).getText().toString());
		int[] at = new int[2];
		control.getLocationInWindow(at);
		float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuTilesOpenTheirCategoryASecondLaterAndIconsNeedSignIn() {
		WhatNews2 menu = Robolectric.buildActivity(WhatNews2.class).setup().get();
		int[] tiles = {R.id.party_layout, R.id.wedding_layout, R.id.birthday_layout, R.id.business_layout};
		for (int i = 0; i < 4; i++) {
			menu.findViewById(tiles[i]).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
			assertNull(shadowOf(menu).getNextStartedActivity());
			assertFalse(menu.findViewById(tiles[(i + 1) % 4]).isEnabled());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			opened(menu, MyTempleActivity.class, "templeName", CATS[i]);
			assertTrue(menu.findViewById(tiles[i]).isEnabled());
		}
		SuperApplication.isLogin = true;
		tap(menu, R.id.information_icon, "消息");
		opened(menu, MyinformationActivity.class, null, null);
		tap(menu, R.id.setting_icon, "设置");
		opened(menu, SettingActivity.class, null, null);
		SuperApplication.isLogin = false;
		tap(menu, R.id.information_icon, "消息");
		opened(menu, LoginActivity.class, null, null);
		assertFalse(menu.isFinishing());
		tap(menu, R.id.setting_icon, "设置");
		opened(menu, LoginActivity.class, null, null);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backOnTheMenuAsksBeforeClosing() {
		WhatNews2 menu = Robolectric.buildActivity(WhatNews2.class).setup().get();
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertFalse(menu.isFinishing());
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(menu.isFinishing());
	}

	@Test
	public void pagesShowWithTheirDotAndOpenTheirCategory() {
		Whatsnew pages = Robolectric.buildActivity(Whatsnew.class).setup().get();
		ViewPager pager = pages.findViewById(R.id.whatsnew_viewpager);
		int[] dots = {R.id.page0, R.id.page1, R.id.page2, R.id.page3};
		int[] icons = {R.id.series1, R.id.series2, R.id.series3, R.id.series4};
		String[] cats = {"JUJU", "birthday", "wedding", "business"};
		for (int k = 0; k < 7; k++) {
			int i = 3 - Math.abs(3 - k);
			pager.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < 4; j++) {
				ImageView dot = pages.findViewById(dots[j]);
				assertEquals(i == j ? R.drawable.page_now : R.drawable.page, shadowOf(dot.getDrawable()).getCreatedFromResId());
			}
			View icon = pages.findViewById(icons[i]);
			assertTrue(icon.isShown());
			icon.performClick();
			opened(pages, MyTempleActivity.class, "templeName", cats[i]);
		}
	}

	@Test
	public void categoryListsItsTemplatesPlaysAndEdits() {
		int[] counts = {7, 2, 1, 2};
		for (int i = 0; i < 4; i++) {
			MyTempleActivity list = Robolectric.buildActivity(MyTempleActivity.class,
					new Intent().putExtra("templeName", CATS[i])).setup().get();
			assertEquals("1 / " + counts[i], ((TextView) list.findViewById(R.id.titlebar_title)).getText().toString());
		}
		MyTempleActivity list = Robolectric.buildActivity(MyTempleActivity.class,
				new Intent().putExtra("templeName", "JUJU")).setup().get();
		((Gallery) list.findViewById(R.id.gallery1)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2 / 7", ((TextView) list.findViewById(R.id.titlebar_title)).getText().toString());
		tap(list, R.id.temple_play, "播放");
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals("http://video.example/tmpmovie/travel.mp4", play.getStringExtra("tempurl"));
		VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
		android.widget.VideoView view = video.findViewById(R.id.video_view);
		assertEquals("http://video.example/tmpmovie/travel.mp4", shadowOf(view).getVideoURIString());
		assertTrue(view.isPlaying());
		tap(list, R.id.active_edit, "编辑");
		opened(list, LoginActivity.class, null, null);
		SuperApplication.isLogin = true;
		tap(list, R.id.active_edit, "编辑");
		opened(list, ActiveEditeActivity.class, "templeId", "6");
	}

	@Test
	public void categoryNamesMatchInAnyCaseAndAnUnknownOneListsNothing() {
		MyTempleActivity list = Robolectric.buildActivity(MyTempleActivity.class,
				new Intent().putExtra("templeName", "WEDDING")).setup().get();
		assertEquals("1 / 2", ((TextView) list.findViewById(R.id.titlebar_title)).getText().toString());
		assertEquals("婚礼", ((TextView) list.findViewById(R.id.temple_title)).getText().toString());
		list = Robolectric.buildActivity(MyTempleActivity.class, new Intent().putExtra("templeName", "party")).setup().get();
		assertEquals(0, ((Gallery) list.findViewById(R.id.gallery1)).getCount());
		assertEquals("", ((TextView) list.findViewById(R.id.titlebar_title)).getText().toString());
	}

	private static Bitmap shown(Gallery gallery, int i) {
		return ((BitmapDrawable) ((ImageView) gallery.getChildAt(i - gallery.getFirstVisiblePosition())).getDrawable()).getBitmap();
	}

	@Test
	public void serverTemplatesLoadThePicturesAroundTheOneInViewOnceItRests() throws Exception {
		StubServer server = Backend.start("1.0");
		try {
			OriginTempleActivity origin = Robolectric.buildActivity(OriginTempleActivity.class).setup().get();
			Gallery gallery = origin.findViewById(R.id.gallery);
			Backend.await(() -> gallery.getChildCount() > 0);
			assertEquals(3, gallery.getCount());
			java.util.Map<String, Bitmap> cache = OriginTempleActivity.imagesCache;
			assertSame(cache.get("background_non_load"), shown(gallery, 0));
			Backend.await(() -> cache.containsKey(PIC + "2_small.png") && cache.get(PIC + "1_small.png") == shown(gallery, 0));
			assertTrue(Files.compare(PIC + "1_small.png"));
			assertFalse(cache.containsKey(PIC + "3_small.png"));
			cache.keySet().removeIf(k -> k.startsWith(PIC));
			long start = System.nanoTime();
			gallery.setSelection(2);
			Backend.await(() -> cache.containsKey(PIC + "2_small.png") && cache.get(PIC + "3_small.png") == shown(gallery, 2));
			assertTrue(System.nanoTime() - start >= 990_000_000L);
			assertFalse(cache.containsKey(PIC + "1_small.png"));
			origin.findViewById(R.id.active_edit).performClick();
			opened(origin, ActiveEditeActivity.class, null, null);
		} finally {
			server.stop();
		}
	}

	@Test
	public void aPictureCachedOnFileIsReadFromItOthersAreDownloaded() throws Exception {
		StubServer server = Backend.start("1.0");
		try {
			Files.mkdir(RuntimeEnvironment.getApplication());
			Files.saveImage(PIC + "1_small.png", java.nio.file.Files.readAllBytes(java.nio.file.Path.of("stubs/server/pics/tmp1_big.png")));
			Robolectric.buildActivity(OriginTempleActivity.class).setup();
			Backend.await(() -> OriginTempleActivity.imagesCache.size() == 3);
			assertEquals(120, OriginTempleActivity.imagesCache.get(PIC + "1_small.png").getWidth());
			assertEquals(60, OriginTempleActivity.imagesCache.get(PIC + "2_small.png").getWidth());
		} finally {
			server.stop();
		}
	}
}
