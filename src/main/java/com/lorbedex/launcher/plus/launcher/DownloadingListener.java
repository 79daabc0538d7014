/*
 * A marker interface whose nested enum names the four download states an item can show.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * An item that shows the download of its app; Status is the state of that download.
 */
public interface DownloadingListener {
    enum Status {
        Normal, Downloading, Pausing, Downloaded
    }
}
