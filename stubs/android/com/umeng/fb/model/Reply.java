// Stand-in for Umeng's feedback reply (com.umeng.fb.model.Reply): a text and, once sent, its feedback_id.
package com.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Reply {

	public final String content;
	String feedback_id;

	Reply(String content) {
		this.content = content;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("content", content);
		obj.put("feedback_id", feedback_id);
		return obj;
	}
}
