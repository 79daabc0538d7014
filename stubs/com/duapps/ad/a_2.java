// Stand-in for the DU ad SDK's error, which can't be had here; i is the error code.
package com.duapps.ad;

public class a_2 {
    public final int i;

    public a_2(int code) {
        this.i = code;
    }
}
