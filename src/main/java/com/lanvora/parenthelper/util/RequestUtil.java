package com.lanvora.parenthelper.util;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvora.parenthelper.model.MsgModel;
import com.lanvora.parenthelper.model.StudentModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.ToastUtil;

/**
 * 服务器返回 {"status":1,"desc":"","data":…} 的解析
 */
public class RequestUtil {

	/**
	 * status为1返回true，否则提示desc
	 */
	public static boolean isSuccess(String url, String content, Context context) {
		try {
			JSONObject obj = new JSONObject(content);
			if (obj.getInt("status") == 1) {
				return true;
			}
			ToastUtil.toastShort(context, obj.getString("desc"), Toast.LENGTH_SHORT);
		} catch (JSONException e) {
			// 只记录地址，参数中可能含有密码
			MobclickAgent.reportError(context, "zidingyi----RequestUtil  url :" + url.split("\\?")[0] + " message:" + content);
		}
		return false;
	}

	/**
	 * data.students：绑定的学生
	 */
	public static List<StudentModel> getSudents(String content) {
		try {
			JSONObject data = new JSONObject(content).getJSONObject("data");
			return new Gson().fromJson(data.getString("students"), new TypeToken<List<StudentModel>>() {}.getType());
		} catch (JSONException e) {
			return new ArrayList<StudentModel>();
		}
	}

	/**
	 * data：消息列表
	 */
	public static List<MsgModel> getMsgs(String content) {
		try {
			String data = new JSONObject(content).getString("data");
			return new Gson().fromJson(data, new TypeToken<List<MsgModel>>() {}.getType());
		} catch (JSONException e) {
			return new ArrayList<MsgModel>();
		}
	}
}
