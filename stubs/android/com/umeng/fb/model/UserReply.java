// Stand-in for Umeng's feedback reply written by the user (com.umeng.fb.model.UserReply).
package com.umeng.fb.model;

public class UserReply extends Reply {

	public UserReply(String content) {
		super(content);
	}
}
