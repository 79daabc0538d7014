/*
 * Callback run once ShowPageJiggleTask has drawn a page's jiggle buffer. It makes all icons
 * jiggle, starts the shared jiggle animator if needed, then calls jiggleWithSelected with the
 * page's selected index.
 */
package com.lorbedex.launcher.plus.launcher;

final class AfterJiggleDrawTask implements Runnable {
    AfterJiggleDrawTask(ShowPageJiggleTask pShowPageJiggleRunnable,
                        SpringBoardPage pSpringBoardPage) {
        this.parentTask = pShowPageJiggleRunnable;
        this.page = pSpringBoardPage;
    }

    public final void run() {
        // Nothing happens if the owner's target is null by the time drawing finishes.
        if(this.parentTask.owner.target != null) {
            HomeTasks.jiggleAll(this.parentTask.owner);
            if(!this.parentTask.owner.home.jiggleAnimator.isRunning()) {
                this.parentTask.owner.home.jiggleAnimator.start();
            }
            HomeTasks.jiggleWithSelected(this.parentTask.owner, this.page, this.page.getSelectedIndex());
        }
    }

    final ShowPageJiggleTask parentTask;
    final SpringBoardPage page;
}
