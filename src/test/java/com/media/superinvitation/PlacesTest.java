/*
 * Tests the two nearby-shop screens against the stub backend with a faked GPS fix. @Before starts
 * the server and sets a fix, and fix can replace the fix mid-test. shops waits until a ShopAdapter
 * holds exactly n rows. The tests cover listing, keyword search, the custom-address row for a
 * keyword that finds nothing, returning the tapped shop as a Food with result 200, a later fix
 * leaving a search result in place, and the failure paths on both screens.
 */
package com.media.superinvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.media.superinvitation.adapter.ShopAdapter;
import com.media.superinvitation.model.Food;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	private StubServer server;
	/**
	 * Both screens run the same failure checks in a loop.
	 */
	private final List<Class<? extends Activity>> screens = List.of(MyNearbyshopsActivity.class, NearbyshopsActivity.class);

	@Before
	public void start() throws Exception {
		server = Backend.start("1.0");
		fix(39.9087, 116.3975);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		LocationManager m = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// Enabling the GPS provider as well as setting its last fix lets the screens see a usable
		// location.
		shadowOf(m).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(m).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private static ListView shops(Activity a, int n) {
		ListView l = a.findViewById(R.id.shop_info_display);
		// Waiting for the exact count also lets a search's reply replace the six-row listing
		// before rows are read.
		Backend.await(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
		assertTrue(l.getAdapter() instanceof ShopAdapter);
		return l;
	}

	private static String name(ListView l, int i) {
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.shop_name)).getText().toString();
	}

	private static void tapReturns(Activity a, ListView l, int i, String name, String address) {
		l.performItemClick(null, i, i);
		assertTrue(a.isFinishing());
		assertEquals(200, shadowOf(a).getResultCode());
		Food f = (Food) shadowOf(a).getResultIntent().getSerializableExtra("food");
		assertEquals(name, f.getName());
		assertEquals(address, f.getAddress());
	}

	private static void search(Activity a, String keyword) {
		((TextView) a.findViewById(R.id.searchShop)).setText(keyword);
		a.findViewById(R.id.searth_tv).performClick();
	}

	@Test
	public void myNearbyShopsListsSearchesAndReturnsThePlace() {
		MyNearbyshopsActivity a = Robolectric.buildActivity(MyNearbyshopsActivity.class).setup().get();
		ListView l = shops(a, 6);
		assertEquals("川菜馆", name(l, 0));
		search(a, "游泳馆");
		// A keyword with no match yields one row offering it as a custom address.
		assertEquals("添加自定义地址：游泳馆", name(shops(a, 1), 0));
		search(a, "咖啡");
		l = shops(a, 1);
		assertEquals("咖啡店", name(l, 0));
		tapReturns(a, l, 0, "咖啡店", "北京市东城区东华门大街8号");
	}

	@Test
	public void nearbyShopsListsAndReturnsTheShop() {
		NearbyshopsActivity a = Robolectric.buildActivity(NearbyshopsActivity.class).setup().get();
		ListView l = shops(a, 6);
		tapReturns(a, l, 2, "火锅店", "北京市西城区前门西大街21号");
	}

	@Test
	public void laterFixKeepsTheSearchResult() {
		MyNearbyshopsActivity a = Robolectric.buildActivity(MyNearbyshopsActivity.class).setup().get();
		shops(a, 6);
		search(a, "茶");
		ListView l = shops(a, 1);
		// Moves the fix north and restarts the location client; the search result must not be
		// replaced by a fresh listing.
		fix(39.9687, 116.3975);
		a.locationClient.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("茶馆", name(l, 0));
	}

	@Test
	public void refusedOrFailedQueryListsNothingAndClosesTheWaitDialog() {
		// A latitude above 90 is not a valid position, and each screen must toast, close its wait
		// dialog and set no adapter.
		fix(95, 116.3975);
		for (Class<? extends Activity> c : screens) {
			// Clears toasts so the first screen's toast cannot satisfy the second screen's wait.
			ShadowToast.reset();
			Activity a = Robolectric.buildActivity(c).setup().get();
			Backend.await(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(((ListView) a.findViewById(R.id.shop_info_display)).getAdapter());
		}
		fix(39.9087, 116.3975);
		// With a valid fix but no server, each failed query must still close the wait dialog.
		server.stop();
		for (Class<? extends Activity> c : screens) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertNull(((ListView) a.findViewById(R.id.shop_info_display)).getAdapter());
		}
		// Without any last fix, a search is refused with a toast asking to retry later.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		search(Robolectric.buildActivity(MyNearbyshopsActivity.class).setup().get(), "茶");
		assertEquals("还未定位成功，请稍后再试", ShadowToast.getTextOfLatestToast());
	}
}
