// Stand-in for Umeng's feedback conversation (com.umeng.fb.model.Conversation): it keeps the user's
// replies; sync hands those not yet sent to onSendUserReply, each with a new feedback_id, and no
// developer replies arrive (onReceiveDevReply gets an empty list).
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Conversation {

	public interface SyncListener {
		void onSendUserReply(List<Reply> replyList);

		void onReceiveDevReply(List<DevReply> replyList);
	}

	private final List<Reply> replies = new ArrayList<Reply>();

	public void addUserReply(String content) {
		replies.add(new UserReply(content));
	}

	public List<Reply> getReplyList() {
		return replies;
	}

	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>();
		for (Reply reply : replies) {
			if (reply.feedback_id == null) {
				reply.feedback_id = UUID.randomUUID().toString();
				sent.add(reply);
			}
		}
		if (listener != null) {
			listener.onSendUserReply(sent);
			listener.onReceiveDevReply(new ArrayList<DevReply>());
		}
	}
}
