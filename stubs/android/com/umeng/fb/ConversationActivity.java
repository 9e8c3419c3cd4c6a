// Stand-in for Umeng's feedback screen (com.umeng.fb.ConversationActivity), which is not served on Maven Central:
// it lists the default conversation's replies; 发送 adds the typed text as a user reply and syncs it.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

public class ConversationActivity extends Activity implements View.OnClickListener {

	private Conversation conversation;
	private ArrayAdapter<String> adapter;
	private EditText etReply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conversation = new FeedbackAgent(this).getDefaultConversation();
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView lvReplies = new ListView(this);
		lvReplies.setAdapter(adapter);
		etReply = new EditText(this);
		Button btnSend = new Button(this);
		btnSend.setText("发送");
		btnSend.setOnClickListener(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(lvReplies, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(etReply);
		layout.addView(btnSend);
		setContentView(layout);
		showReplies();
	}

	@Override
	public void onClick(View v) {
		String content = etReply.getText().toString();
		if (content.trim().equals("")) {
			return;
		}
		conversation.addUserReply(content);
		conversation.sync(null);
		etReply.setText("");
		showReplies();
	}

	private void showReplies() {
		adapter.clear();
		for (Reply reply : conversation.getReplyList()) {
			adapter.add(reply.content);
		}
	}
}
