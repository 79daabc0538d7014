// Stand-in for the "shuffle" ad app's activity, which can't be had here: only the action of the
// intent that starts it.
package com.ad.yhb;

public class ShuffleMainActivity {
    public static final String ACTION = "com.ad.yhb.action.SHUFFLE_MAIN";
}
