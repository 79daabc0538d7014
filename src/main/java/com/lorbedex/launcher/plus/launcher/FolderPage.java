package com.lorbedex.launcher.plus.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The open folder's grid: the folder's apps, which launch on a tap and can be dragged like the
 * page's icons. Its title is the FolderTitleView above it.
 */
@SuppressLint("ViewConstructor")
public class FolderPage extends SpringBoardPage {
    public static boolean animatingOpen;
    public static boolean animatingClose;
    /** The folder shown. */
    FolderItem folder;
    final FolderTitleView titleView;
    /** The icon that opened the folder, while the folder opens. */
    public AppItem pendingIcon;
    /** Set while the folder closes. */
    public boolean folderCloseFlag;

    public FolderPage(Context context, Home.HomeItemSink sink, FolderTitleView titleView) {
        super(context, sink, sink.home.deviceProfile.columns, sink.home.deviceProfile.iconOffsetY, false);
        this.titleView = titleView;
    }

    /** Shows folder's apps and name; in edit mode they jiggle and the name can be typed over. */
    public void bind(boolean editing, FolderItem folder) {
        this.folder = folder;
        this.pendingIcon = folder;
        setIcons(folder.children.toArray(new AppItem[0]), true);
        this.titleView.setText(folder.name);
        this.titleView.setEditable(editing);
        if (editing) {
            jiggle();
        } else {
            unjiggle();
        }
    }

    public void setTitleClickListener(FolderTitleView.ClickListener listener) {
        this.titleView.clickListener = listener;
    }

    /** Grows the folder out of its icon (or shrinks it back into it) over duration ms. */
    public void animateOpen(boolean open, int duration) {
        Animation scale = open ? new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        startAnimation(scale);
    }

    /** Drops the per-icon slide animations left from moving icons. */
    public void clearIconAnimations() {
        for (AppItem item : this.icons) {
            if (item != null) {
                item.animationState = 0;
                item.animator = null;
            }
        }
    }
}
