package com.gl.app;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

public class RequestUtil {
	
	public static String buildSignedQuery(Context activity, Hashtable<String, String> str, String authType) {
		String userId = AppPrefs.getString2("jkey_user_id");
		String userPwd = Md5Util.md5(AppPrefs.getString2("jkey_user_password"));
		if(authType.equals("auto") && userId.length() > 0 && userPwd.length() > 0){
			authType = "uid";
		}else if(authType.equals("auto")){
			authType = "key";
		}
		Long ts = System.currentTimeMillis() / 1000;
		TreeMap<String, String> hashMap = new TreeMap<String, String>();
		hashMap.put("uid", userId);
		hashMap.put("pv", "android"); // 平台标识 
		hashMap.put("v", AppConfig.versionName);// 版本号
		hashMap.put("ts", ts.toString());
		hashMap.put("invitedby", AppPrefs.getStringOrDefault("invited", AppConfig.defaultInviter));
		hashMap.put("invitedway", AppPrefs.getStringOrDefault("invitedway", "ad"));
		hashMap.put("auth_type", authType);
		hashMap.put("nonce", Md5Util.md5(UUID.randomUUID().toString()).substring(8, 24));
		String data = null;
		if (str != null) {
			data = encodeParams(str);
			hashMap.put("data", data);	
		}
		
		String sign = "";
		if(authType.equals("uid")){ 
			sign = sign(hashMap, userPwd, activity);
		}else{
			sign = sign(hashMap, "", activity);
		}
		
		hashMap.put("sign", sign);
		return toQueryString(hashMap);
	}
	
	private static String sign(TreeMap<String, String> hashTable, String apiSecret, Context activity) {
		StringBuffer sb = new StringBuffer();
		Iterator<Entry<String, String>> i = hashTable.entrySet().iterator();
		while (i.hasNext()) {
			Entry<String, String> entry = i.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			if (value.toString().length() > 0)
				sb.append(key).append("=").append(value);
		}
		sb = sb.append(apiSecret);
		String res = Md5Util.md5(Md5Util.md5(sb.toString()+"9876543210!@#$%^")+"9876543210!@#$%^");
		return res;
	}
	
	public static String toQueryString(TreeMap<String, String> map) {
		StringBuffer sb = null;
		try {
			Iterator<Entry<String, String>> i = map.entrySet().iterator();
			while (i.hasNext()) {
				Entry<String, String> entry = i.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				if (value.toString().length() > 0) {
					if (sb == null) {
						sb = new StringBuffer();
						sb.append(key).append("=").append(URLEncoder.encode(value.toString(), "UTF-8"));
					} else {
						sb.append("&").append(key).append("=").append(URLEncoder.encode(value.toString(), "UTF-8"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	public static String encodeParams(Hashtable<String, String> map) {
		StringBuffer sb = null;
		try {
			Enumeration<String> keys = map.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				if (sb == null) {
					sb = new StringBuffer();
					sb.append(key).append("=").append(URLEncoder.encode(map.get(key), "UTF-8"));
				} else {
					sb.append("&").append(key).append("=").append(URLEncoder.encode(map.get(key), "UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb == null ? "" : sb.toString();
	}
	
	/**
	 * 读取输入流的全部内容
	 */
	public static byte[] readStream(InputStream output) throws Exception {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = output.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		output.close();
		bos.close();
		return bos.toByteArray();
	}
	
	/**
	 * get方式请求网络
	 */
	public String httpGet(String path) throws Exception{
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(6000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			InputStream output = conn.getInputStream();
			byte[] data = readStream(output);
			String strdata = new String(data);
			return strdata;
		}
		return null;
	}
	
	/**
	 * 区分数据
	 * @param fields 要解析属性的name
	 * @param json 要解析的数据
	 */
	public Map<String, String> parseJsonFields(String[] fields, String json){
		try {
			JSONObject jo = new JSONObject(json);
			int size = fields.length;
			Map<String, String>map = new HashMap<String, String>();
			for(int i = size - 1; i >= 0; i--){
				map.put(fields[i], jo.getString(fields[i]));
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
