/*
 * Lets the user send feedback text through the default conversation of the feedback library.
 * Submitting adds the text as a user reply and syncs the conversation. The send callback saves the
 * reply's feedback_id in the "feedbackname" preferences, clears the input and shows a thank-you
 * toast. onCreateView must run first, because it sets the input field, the conversation and the
 * preferences that the click handler and the callback use.
 */
package com.lanvora.parenthelper.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvora.parenthelper.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserReply;

import java.util.List;

import org.json.JSONObject;

/**
 * “反馈帮助”fragment
 */
public class SettingFaqFragment extends BaseFragment implements View.OnClickListener {
	private FeedbackAgent agent;
	private Conversation cn = null;
    private EditText et;
    /**
     * An empty string means no feedback id has been saved yet. The value is replaced from
     * preferences in onCreateView and from the sync callback.
     */
    private String feedback_id = "";
    private SharedPreferences sp;
    private SharedPreferences sp_name;
    private String content;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_setting_faq, null);
        mainView.findViewById(R.id.fb_submit).setOnClickListener(this);

		et = (EditText)mainView.findViewById(R.id.fb_content);

		cn = new FeedbackAgent(getActivity()).getDefaultConversation();
        sp_name = getActivity().getSharedPreferences("feedbackname",
                Context.MODE_PRIVATE);
        
        sp = getActivity().getSharedPreferences(
                "umeng_feedback_conversations", Context.MODE_PRIVATE);

        feedback_id = sp_name.getString("feedback_id", "");

        // Content is looked up only when an id is stored, using that id as the key in the
        // conversation preferences. Otherwise it stays null.
        if (!feedback_id.equals("")) {
            content = sp.getString(feedback_id, "");
        }

		return mainView;
	}

	

	private Conversation.SyncListener syncListener = new Conversation.SyncListener() {

	    @Override
	    public void onSendUserReply(List<Reply> replyList) {
	    	// The id is saved only when the sync reports exactly one sent reply. In every other
	    	// case, and when parsing throws, the input is still cleared and the success toast
	    	// still shows.
	    	if(replyList!=null&&replyList.size()==1){
	    		try{
	    			UserReply userPeply = (UserReply) replyList.get(0);
	                JSONObject obj = userPeply.toJson();
	                feedback_id = obj.getString("feedback_id");
	                sp_name.edit().putString("feedback_id", feedback_id).commit();
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    	}
	        
	        et.setText("");
	        Toast.makeText(getActivity(), "反馈成功，感谢您的意见", Toast.LENGTH_SHORT)
	                .show();
	    }

	    @Override
	    public void onReceiveDevReply(List<DevReply> replyList) {
	       
	    }
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
        {
        	case R.id.fb_submit:
        		// The trim only rejects blank input. The text actually sent keeps its leading and
        		// trailing spaces.
        		if (et.getText().toString().trim().equals(""))
                {
                    Toast.makeText(getActivity(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                }
                else
                {
                	cn.addUserReply(et.getText().toString());
                	// Sync results arrive in syncListener, which depends on et and sp_name having
                	// been set in onCreateView.
                	cn.sync(syncListener);
                }
        	break;
		}
	}

	

}
