/*
 * TextView that animates its number from 0 up to a target. animateTo resets the state and hands a
 * RunningTextTask to a shared pool, and that task posts the first step to the view's handler. The
 * handler then shows each value with the current DecimalFormat and steps on until the target.
 */
package com.zenrelin.huoqibao.costomview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RunningTextView extends TextView {

    private static ExecutorService executor;
    Handler handler;
    DecimalFormat format;
    /**
     * Number of steps the target is split into; setFrames must be called before animateTo to take
     * effect.
     */
    int frames = 25;
    public int getFrames() {
        return frames;
    }

    public void setFrames(int frames) {
        this.frames = frames;
    }
    public void setFormat(String pattern){
        format = new DecimalFormat(pattern);
    }
    public RunningTextView(Context context) {
        super(context);
        init();
    }

    public RunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RunningTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    private void init() {
        // One pool shared by every instance, so its threads do not pile up view by view.
        if (executor == null) {
            executor =  Executors.newFixedThreadPool(2);
        }
        // Default format with grouping and two decimals, so 1234567.8 shows as 1,234,567.80;
        // setFormat replaces it for later steps.
        format = new DecimalFormat("###,###,##0.00");
        // A Handler made with no looper binds to the constructing thread's looper, so text updates
        // sent from the pool run on that thread.
        handler = new RunningTextHandler(this);
    }
    double currentValue=0;
    public double targetValue;
    public void animateTo(double value){
        // Zero shows 0.00 at once without a task. A negative target shows 0.00 on the first step,
        // then jumps straight to the target, because 0.01 is never below it.
        if(value==0){
            setText("0.00");
        }else {
            this.targetValue = value;
            // currentValue is reset so a second call counts from 0 again.
            currentValue = 0;
            executor.execute(new RunningTextTask(this));
        }
    }

}
