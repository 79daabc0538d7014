// Stand-in for the DU ad SDK's native ad, which can't be had here; the stand-in SDK never makes
// one. c() is the title, d() the icon address, e() the id, f() the rating, a(View) registers the view.
package com.duapps.ad;

import android.view.View;

public class e {
    public String c() {
        return null;
    }

    public String d() {
        return null;
    }

    public String e() {
        return null;
    }

    public float f() {
        return 0f;
    }

    public void a(View view) {
    }
}
