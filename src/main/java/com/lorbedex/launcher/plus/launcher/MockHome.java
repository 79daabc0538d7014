package com.lorbedex.launcher.plus.launcher;

import android.app.Activity;

/**
 * A second HOME activity, disabled in the manifest. Enabling it for a moment makes the system
 * forget the preferred home screen, so that it asks again which launcher to use.
 */
public class MockHome extends Activity {
}
