package com.prinelio.base_code.widget.hiframeanimation;

/** A thread for playing back the frames */
public class AnimationThread extends Thread {
    /**
     * Volatile so a stop requested from another thread is seen by run().
     */
    volatile boolean stopRequested;

    public void requestStop() {
        this.stopRequested = true;
    }

    @Override
    public void run() {
        if (this.stopRequested) {
            return;
        }
    }

}
