// Stand-in for the ad library's ad wall, which can't be had here: the ad service is not rebuilt, so
// the screen only says that no ads are shown. It answers the ad-wall actions of All Apps' "Featured
// Apps" and of preview mode's "More apps".
package com.android.app.sample.mobadlibs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AdWallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No ads are shown here.");
        setContentView(text);
    }
}
