/*
 * Downloads rich messages, appends them to the shared cache in RichMessageStore and saves that
 * cache. Request parameters come from AppPrefs: the group id and highest sort id stored by earlier
 * responses. Each message becomes a two-element list holding its UserProfile header and its list
 * of ContactDetail items. On success the handler, if any, receives SUCCESS_WHAT.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import com.ralronia.R;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RichMessageListRequest extends ApiRequest {

	public RichMessageListRequest(Context ctx,Hashtable<String, String> params,Handler hand) {
		super(ctx, params, hand);
	}

	@Override
	public boolean onResponse(JSONObject json, Context ctx) {
		super.onResponse(json, ctx);
		if (JsonUtils.getString(json, "result").equals("0")) {
			
			int groupId = JsonUtils.getInt(json,"group_id");
			// getParams reads this back as the next request's group_id.
			AppPrefs.putString("jkey_richmessage_groupid",groupId + "");
			JSONArray array = JsonUtils.getJsonArray(json, "rn_list");
			int length = array.length();
			if(length>0){
			    AppPrefs.putBoolean("kc_is_new_richmessage", true);
			}else{
			    AppPrefs.putBoolean("kc_is_new_richmessage", false);
			}
			for (int i = 0; i < length; i++) {
				ArrayList<Object> group = new ArrayList<Object>();
				JSONObject jsonObject;
				
				UserProfile profile = new UserProfile();
				try {
					jsonObject = array.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed entry ends the loop: later messages in this response are
					// skipped, but those already parsed are still cached and saved.
					break;
				}
				profile.setMsgId(JsonUtils.getInt(jsonObject, "msg_id"));
				profile.setMsgType(JsonUtils.getString(jsonObject, "rn_type"));
				profile.setMsgTypeName(JsonUtils.getString(jsonObject, "rn_type_name"));// 种类
				profile.setMsgStyle(JsonUtils.getInt(jsonObject, "rn_style"));
				profile.setEffectTime(JsonUtils.getString(jsonObject, "effect_time"));
                profile.setTopFlag(JsonUtils.getInt(jsonObject, "top"));// 置顶
				profile.setValidTime(JsonUtils.getString(jsonObject, "valid_time"));// 有效时间
                profile.setPopTitle(JsonUtils.getString(jsonObject, "pop_title"));// pop标题
				profile.setCreateTime(CzUtil.nowDateTime());//当前时间
				int sortId = JsonUtils.getInt(jsonObject, "sort_id");// 保存排序值，下次传入服务器
				// The stored sort id only grows. With 40 saved, entries with sort ids 35 and 52
				// leave 52 stored, which getParams sends next time.
				int savedSortId = Integer.parseInt(AppPrefs.getStringOrDefault("jkey_richmessage_sortid", "0"));
				if(savedSortId < sortId){
				    AppPrefs.putString("jkey_richmessage_sortid", sortId + "");
				}
				// 封装一条message
				group.add(profile);
				// get content 富媒体内容
				JSONArray array2 = JsonUtils.getJsonArray(jsonObject, "list");
				int length2 = array2.length();
				ArrayList<ContactDetail> detailList = new ArrayList<ContactDetail>();
				JSONObject jsonObject2;
				for (int j = 0; j < length2; j++) {
					try {
						jsonObject2 = array2.getJSONObject(j);
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
					ContactDetail detail = new RichMessage();
					// Each item takes its msg_id from the parent message, which links it to the
					// header profile added above.
					detail.setMsgId(JsonUtils.getInt(jsonObject, "msg_id"));//所属message的id
					detail.setName(JsonUtils.getString(jsonObject2, "title"));
					detail.setContent(JsonUtils.getString(jsonObject2, "summary"));
					detail.setImageUrl(JsonUtils.getString(jsonObject2, "img"));
					detail.setJumpType(JsonUtils.getString(jsonObject2, "jump_type"));
					detail.setJumpButtonTitle(JsonUtils.getString(jsonObject2, "jump_btn_title"));
					detail.setJumpUrl(JsonUtils.getString(jsonObject2, "url"));
					detail.setImageIndex(JsonUtils.getString(jsonObject2, "index"));
					
					detailList.add(detail);

				}

				// The group holds the profile at index 0 and the item list at index 1.
				group.add(detailList);
				// Groups are appended, so the cache also keeps messages from earlier responses.
				RichMessageStore.cachedMessages.add(group);
			}
			// The whole cache is saved once per response, after the loop.
			RichMessageStore.saveRichMessages(RichMessageStore.cachedMessages, ctx);
			
			message.what = SUCCESS_WHAT;
		}
		message.setData(bundle);
		// handler may be null; then the parsed messages are stored without any notification.
		if (handler != null) {
			handler.sendMessage(message);
		}
		return true;
	}

	@Override
	public Hashtable<String, String> getParams() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("package_name", context.getResources().getString(R.string.packagename));
		params.put("group_id", AppPrefs.getStringOrDefault("jkey_richmessage_groupid", "0"));
        params.put("sort_id", AppPrefs.getStringOrDefault("jkey_richmessage_sortid", "0"));
		return params;
	}

	@Override
	protected String getFlag() {
		return "com.kc.logic.query_richmsg_list";
	}

	@Override
	public String getAuthType() {
		return "uid";
	}

	@Override
	public String getApiPath() {
		return "/rnms/msg_list";
	}

}
