/*
 * Called once per far enough release, after which the view waits for onRefreshComplete().
 */
package com.lorbedex.launcher.themestore.refresh.listener;

/**
 * Told when the user pulls a PullToRefreshGridView down to reload it.
 */
public interface PullToRefreshListener {
    void onRefresh();
}
