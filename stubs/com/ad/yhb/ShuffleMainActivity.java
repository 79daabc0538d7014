// Stand-in for the "shuffle" ad app's activity, which can't be had here: the action of the intent
// that finds it, and a screen that closes at once, as no ad ever loads.
package com.ad.yhb;

import android.app.Activity;
import android.os.Bundle;

public class ShuffleMainActivity extends Activity {
    public static final String ACTION = "com.ad.yhb.action.SHUFFLE_MAIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
