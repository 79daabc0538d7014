package com.lorbedex.launcher.plus.launcher;

/**
 * Starts the jiggle for the page at jigglePageIndex. A negative index only runs the owner's
 * jiggleAll step.
 */
final class ShowPageJiggleTask implements Runnable {
    
    ShowPageJiggleTask(HomeTasks pHomeTasks) {
        this.owner = pHomeTasks;
    }


    public final void run() {
        if(this.owner.home.jigglePageIndex < 0) {
            HomeTasks.jiggleAll(this.owner);
        } else {
            SpringBoardPage pPage = this.owner.home.findPage(this.owner.home.jigglePageIndex);
            if(pPage.getSelectedIndex() < 0) {
                HomeTasks.jiggleAll(this.owner);
            }
            // This runs even when nothing is selected. AfterJiggleDrawTask continues once the
            // jiggle buffer has been drawn.
            pPage.drawJiggleBufferInBackground(true, new AfterJiggleDrawTask(this, pPage));
        }
    }
    
    final HomeTasks owner;

}
