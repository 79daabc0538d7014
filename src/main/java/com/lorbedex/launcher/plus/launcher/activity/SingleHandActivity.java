/*
 * Activity subclass with no members, adding nothing to Activity's behavior.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.app.Activity;

public class SingleHandActivity extends Activity {
}
