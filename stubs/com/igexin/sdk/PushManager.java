// Stand-in for the push service's client SDK: no push server is reached. It remembers whether it
// was initialized and every feedback (receipt) the app sends for a received message.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    /** One receipt as sent by sendFeedbackMessage. */
    public static class Feedback {
        public final String taskId;
        public final String messageId;
        public final int actionId;

        Feedback(String taskId, String messageId, int actionId) {
            this.taskId = taskId;
            this.messageId = messageId;
            this.actionId = actionId;
        }
    }

    private static PushManager instance;

    private Context context;
    private final List<Feedback> feedbacks = new ArrayList<>();

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public synchronized void initialize(Context context) {
        this.context = context;
    }

    /**
     * Records the receipt; false (nothing recorded) while the client has not been initialized.
     */
    public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (this.context == null) {
            return false;
        }
        feedbacks.add(new Feedback(taskid, messageid, actionid));
        return true;
    }

    public synchronized boolean isInitialized() {
        return context != null;
    }

    public synchronized List<Feedback> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }
}
