// Stand-in for Umeng's feedback SDK (com.umeng.fb.FeedbackAgent), which is not served on Maven Central.
// The app has one default conversation (kept in memory); its replies are handed out by Conversation.sync.
// The feedback service's own screen can't be had: startFeedbackActivity only logs.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private static final Conversation defaultConversation = new Conversation();

	public FeedbackAgent(Context context) {
	}

	public Conversation getDefaultConversation() {
		return defaultConversation;
	}

	public void sync() {
		defaultConversation.sync(null);
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "startFeedbackActivity: the feedback service's screen is not available");
	}
}
