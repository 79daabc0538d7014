/*
 * Base list screen that attaches to the running launcher home, borrowing its cell geometry and
 * font provider, and closes itself at once when no live home exists. Before subclasses fill the
 * list, it flushes the home's pending draws and then waits for every page's async drawing.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

public class HomeListActivity<T extends IconProvider> extends Activity {
    protected ItemAdapter<T> adapter;
    protected FontProvider fontProvider;
    protected CellBounds deviceProfile;
    protected ListView listView;
    protected Home home;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        this.listView = (ListView) findViewById(R.id.list);
        Home newHome = ((LauncherApp) getApplication()).getHome();
        // When finishing here, the home, geometry and font fields stay null.
        if (newHome == null || newHome.isFinishing()) {
            finish();
            return;
        }
        this.home = newHome;
        this.deviceProfile = newHome.deviceProfile;
        this.fontProvider = newHome.fontProvider;
        newHome.finishPendingDraws();
        // Pages are numbered from 1 up to and including getPageCount.
        for (int i = 1; i <= newHome.getPageCount(); i++) {
            newHome.getPage(i).waitForAllAsyncDraw();
        }
    }
}
