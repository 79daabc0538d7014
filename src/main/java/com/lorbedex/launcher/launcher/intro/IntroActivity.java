package com.lorbedex.launcher.launcher.intro;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.lorbedex.launcher.launcher.intro.adapter.IntroPagerAdapter;
import com.lorbedex.launcher.launcher.start.R;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;

/**
 * The feature tour: the five intro pages in a pager. Home starts it on the launcher's first
 * start; once shown it does not come back. The button of LastIntroFragment ends it.
 */
public class IntroActivity extends FragmentActivity {
    /** Set once the tour has been shown. */
    public static final String KEY_INTRO_SHOWN = "intro_shown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);
        ViewPager pager = (ViewPager) findViewById(R.id.intro_pager);
        pager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));
        PreferenceHelper.savePrefBoolean(this, KEY_INTRO_SHOWN, true);
    }
}
