/*
 * Runs on the view's shared executor and starts the count-up by sending the first step message to
 * the view's handler, which updates the text on its own thread.
 */
package com.zenrelin.huoqibao.costomview;

import android.os.Message;

class RunningTextTask implements Runnable {
    final RunningTextView textView;

    RunningTextTask(RunningTextView runningTextView) {
        this.textView = runningTextView;
    }

    @Override
    public void run() {
        Message message = textView.handler.obtainMessage();
        // step per frame, at least 0.01
        double step = (textView.targetValue / textView.frames);
        // With a target of 100 and 25 frames, the step is 4. With a target of 0.10 the step would
        // be 0.004, which is raised to 0.01.
        message.obj = step<0.01?0.01:step;
        textView.handler.sendMessage(message);
    }
}
