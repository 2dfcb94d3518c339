/*
 * Handler that drives a RunningTextView count-up, one message per step, reposting itself with the
 * same step until the target is reached.
 */
package com.zenrelin.huoqibao.costomview;

import android.os.Handler;
import android.os.Message;

class RunningTextHandler extends Handler{
    final RunningTextView textView;

    RunningTextHandler(RunningTextView textView) {
        this.textView = textView;
    }

    // shows the current value and keeps stepping it until the target is reached
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        textView.setText(textView.format.format(textView.currentValue));
        textView.currentValue += Double.parseDouble(msg.obj.toString());
        // With a target of 1.00 and a step of 0.04, it shows 0.00, 0.04 and so on. Once the sum
        // reaches the target it shows the exact target, so an overshoot never reaches the screen.
        // Reposts carry no delay, so the pace depends on the message queue.
        if(textView.currentValue < textView.targetValue){
            Message message = textView.handler.obtainMessage();
            message.obj = msg.obj;
            textView.handler.sendMessage(message);
        }else{
            textView.setText(textView.format.format(textView.targetValue));
        }
    }
}
