// Stand-in for the Umeng feedback SDK, which can't be had here: its screen (FeedbackActivity) takes
// a text and keeps what is sent in a list in this process, which nothing sends anywhere.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {
    /** The texts sent, oldest first. */
    public static final List<String> sent = new ArrayList<String>();

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        this.context.startActivity(new Intent(this.context, FeedbackActivity.class));
    }
}
