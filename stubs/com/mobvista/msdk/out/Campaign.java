// Stand-in for a MobVista ad campaign; the stand-in SDK never makes one.
package com.mobvista.msdk.out;

public class Campaign {
    public String getImageUrl() {
        return null;
    }

    public String getAppName() {
        return null;
    }

    public String getAppDesc() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public int getType() {
        return 0;
    }
}
