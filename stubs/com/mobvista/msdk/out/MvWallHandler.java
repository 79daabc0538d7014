// Stand-in for the MobVista ad wall, which can't be had here: load() shows nothing.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {
    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("unit_id", unitId);
        return map;
    }

    public MvWallHandler(Map<String, Object> properties, Activity activity, RelativeLayout entry) {
    }

    public void setHandlerCustomerLayout(View view) {
    }

    public void load() {
    }
}
