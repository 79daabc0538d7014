// Stand-in for a MobVista ad frame; the stand-in SDK never makes one.
package com.mobvista.msdk.out;

public class Frame {
}
