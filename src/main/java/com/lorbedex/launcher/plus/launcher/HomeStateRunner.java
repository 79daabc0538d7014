/*
 * Runnable that performs the step stored in the shared HomeItemSink and reads that step's
 * arguments from state.args. Steps 1 and 2, and steps 4 and 5, play an animation forward or
 * backward, and the animation's finish callback reschedules the same step. Step 3 starts or
 * cancels a hover preview on an icon or folder. Step 0 pushes icons on a page and records the push
 * target.
 */
package com.lorbedex.launcher.plus.launcher;

final class HomeStateRunner implements Runnable {
    final Home.HomeItemSink state;
    final Home home;

    HomeStateRunner(Home.HomeItemSink state, Home home) {
        this.state = state;
        this.home = home;
    }

    public final void run() {
        // Cleared before the step runs, so no run counts as pending while the step's callbacks may
        // schedule again.
        state.scheduled = null;
        
        switch (state.step) {
        case 4:
        case 5:
            // Step 4 plays the alternate animation forward and step 5 plays it backward.
            state.altStepAnimation.forward = state.step == 4;
            state.altStepAnimation.onFinished = new DelayedAltStepTask(this, state.step);
            state.altStepAnimation.run();
            return;

        case 3:
            // Starts the folder preview on the hovered item, or cancels a running one.
            AppItem item = (AppItem) state.args[0];
            // An item with no lastAnimation has nothing to start or cancel, so the step ends here.
            if (item.lastAnimation == null)
                return;

            if (item instanceof FolderItem) {
                FolderItem folder = (FolderItem) item;
                // A bare IconBinder means no preview is running yet. It is attached, wrapped and
                // started, and dragging is paused while the folder is the hover target.
                if (item.lastAnimation instanceof IconBinder) {
                    IconBinder binder = (IconBinder) item.lastAnimation;
                    binder.attach(state.home.iconHost);

                    IconBinderWrapper wrapper = new IconBinderWrapper(folder, binder);
                    item.lastAnimation = wrapper;
                    // Folders get a finish callback that does nothing, whereas plain icons below
                    // schedule a follow-up on the spring board.
                    wrapper.start(new NoopRunnable(this));

                    state.home.dragController.pause();
                    state.hoverTarget = folder;
                } else if (item.lastAnimation instanceof IconBinderWrapper && ((IconBinderWrapper) item.lastAnimation).isActive()) {
                    state.home.folderHovering = false;
                    state.home.dragController.resume();
                    state.busy = true;
                    state.busy = false;

                    folder.setPendingItem(null);

                    // The folder is refreshed where it lives: in the dock if indexOf finds it
                    // there, otherwise on the current page, and updateIcon's flag tells it which.
                    int where = state.home.dock.indexOf(folder);
                    if (where >= 0) {
                        state.home.springBoard.updateIcon(where, true);
                    } else {
                        int where2 = state.home.getCurrentPage().indexOf(folder);
                        state.home.springBoard.updateIcon(where2, false);
                    }
                }
            } else if (item.lastAnimation instanceof IconBinder) {
                IconBinder binder = (IconBinder) item.lastAnimation;
                binder.attach(state.home.iconHost);

                IconBinderWrapper wrapper = new IconBinderWrapper(item, binder);
                item.lastAnimation = wrapper;
                // When the wrapper finishes starting, DelayedIconTask schedules this step on the
                // spring board with the item as its argument.
                wrapper.start(new DelayedIconTask(this, state.step, item));

                state.home.dragController.pause();
                state.hoverTarget = item;
            } else if (item.lastAnimation instanceof IconBinderWrapper && ((IconBinderWrapper) item.lastAnimation).isActive()) {
                state.home.folderHovering = false;
                // Unlike the folder branch, dragController is checked for null here and is resumed
                // only if it is paused.
                if (state.home.dragController != null && state.home.dragController.isPaused()) {
                    state.home.dragController.resume();
                }
                // busy stays true until the wrapper has animated back to index 0 and
                // IconReplaceTask clears it while turning the hovered icon into a folder.
                state.busy = true;
                ((IconBinderWrapper) item.lastAnimation).animateTo(0, true, new IconReplaceTask(this, item));
            }
            return;

        case 2:
        case 1:
            // Step 1 plays the step animation forward and step 2 plays it backward.
            state.stepAnimation.forward = state.step == 1;
            state.stepAnimation.onFinished = new DelayedStepTask(this, state.step);
            state.stepAnimation.run();
            return;

        case 0:
            // Step 0 expects args of page, direction and target index. The target is kept in
            // pendingPushIndex so that a later icon load callback can push the icons back.
            SpringBoardPage page = (SpringBoardPage) state.args[0];
            int direction = (Integer) state.args[1];
            int target = (Integer) state.args[2];
            page.pushIcons(direction, target, true);
            state.home.pendingPushIndex = target;
            return;
        }

        // Every case above returns first, so args are cleared only for a step outside 0 to 5.
        state.args = null;
    }
}
