/*
 * Common superclass for the app's screens; it adds nothing to Activity.
 */
package com.media.superinvitation;

import android.app.Activity;

public class BaseActivity extends Activity {
}
