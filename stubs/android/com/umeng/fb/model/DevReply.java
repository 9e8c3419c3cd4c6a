// Stand-in for Umeng's feedback reply written by the developer (com.umeng.fb.model.DevReply):
// the stand-in's conversations never receive one.
package com.umeng.fb.model;

public class DevReply extends Reply {

	public DevReply(String content) {
		super(content);
	}
}
