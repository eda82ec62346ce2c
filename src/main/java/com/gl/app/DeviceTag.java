/*
 * Bean for a device tag with creation time, device id, online flag and tag, plus a static parser
 * that turns a JSON array string into a list of these beans.
 */
package com.gl.app;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceTag {
	public String ctime;
	public String deviceId;

	/**
	 * Only the three-argument constructor sets this; parseList leaves it false.
	 */
	public boolean online;
	public String tag;

	public DeviceTag() {
	}

	public DeviceTag(String deviceId, boolean online, String tag) {
		this.deviceId = deviceId;
		this.online = online;
		this.tag = tag;
	}
	
	/**
	 * 解析json数组格式数据
	 * @param jsonStr
	 * @return
	 */
	public static ArrayList<DeviceTag> parseList(String jsonStr){
		ArrayList<DeviceTag> result = new ArrayList<DeviceTag>();
		try {
			JSONArray obj = new JSONArray(jsonStr);
			int len = obj.length();
			if(len == 0){
				return result;
			}
			JSONObject temp = null;
			DeviceTag bean = null;
			for (int i = 0; i < len; i++) {
				temp = obj.getJSONObject(i);
				if(temp!=null){
					bean = new DeviceTag();
					bean.ctime = JsonUtils.getString(temp, "ctime");
					// The device id is taken from the devid_16 key.
					bean.deviceId = JsonUtils.getString(temp, "devid_16");
					bean.tag = JsonUtils.getString(temp, "tag");
					result.add(bean);
				}
			}
		} catch (Exception e) {
			// Any parse failure is printed and whatever was parsed so far is returned, so callers
			// get a list, possibly empty, never null.
			e.printStackTrace();
		}
		return result;
	}
}
