// Stand-in for the Umeng update SDK, which can't be had here (see UmengUpdateAgent): the answer of
// a check, with status 0 update, 1 none, 2 not on Wi-Fi, 3 failed, 4 a check is running.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
