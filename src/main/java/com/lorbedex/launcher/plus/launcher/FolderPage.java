package com.lorbedex.launcher.plus.launcher;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The open folder's grid: the folder's apps, which launch on a tap like the page's icons.
 */
@SuppressLint("ViewConstructor")
public class FolderPage extends SpringBoardPage {
    public static boolean animatingOpen;
    public static boolean animatingClose;
    /** The folder shown. */
    AppItem2 folder;

    public FolderPage(Context context, Home.HomeItemSink home) {
        super(context, home, home.home.deviceProfile.columns, 0, false);
    }

    /** Shows folder's apps. */
    public void bind(boolean editing, AppItem2 folder) {
        this.folder = folder;
        setIcons(folder.children.toArray(new AppItem[0]), true);
    }
}
