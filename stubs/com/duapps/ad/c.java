// Stand-in for the DU ad SDK's ad listener, which can't be had here (the names are the ones the
// code calls): a(error) on failure, a() on close, a(ad) when an ad has loaded.
package com.duapps.ad;

public interface c {
    void a(a_2 error);

    void a();

    void a(e ad);
}
