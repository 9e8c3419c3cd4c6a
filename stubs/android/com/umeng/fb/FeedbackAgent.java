// Stand-in for Umeng's feedback SDK (com.umeng.fb.FeedbackAgent), which is not served on Maven Central.
// The app has one default conversation (kept in memory); its replies are handed out by Conversation.sync.
// startFeedbackActivity opens the stand-in of the SDK's screen, ConversationActivity.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private static final Conversation defaultConversation = new Conversation();

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public Conversation getDefaultConversation() {
		return defaultConversation;
	}

	public void sync() {
		defaultConversation.sync(null);
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, ConversationActivity.class));
	}
}
