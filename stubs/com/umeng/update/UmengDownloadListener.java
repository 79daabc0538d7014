// Stand-in for the Umeng update SDK, which can't be had here (see UmengUpdateAgent): the progress
// of a silent download; the end status is 0 failed, 1 done.
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
