/*
 * Checks that the package's launcher intent resolves to GuideActivity, and that the guide's login
 * button, with its expected label, starts LoginActivity; no backend is needed.
 */
package com.media.superinvitation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void launcherShowsLoginButtonThatOpensLogin() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.media.superinvitation");
		// The lookup goes through the package manager's view of the manifest's MAIN and LAUNCHER
		// filter, so a different launcher activity fails here.
		String launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
		assertEquals(GuideActivity.class.getName(), launcher);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, main).setup().get();
		Button login = guide.findViewById(R.id.login_btn);
		assertEquals("登录", login.getText().toString());
		login.performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
