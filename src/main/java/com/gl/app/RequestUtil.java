/*
 * Builds the signed query string carried by API calls, plus helpers for encoding parameters,
 * reading streams, plain GET requests and picking fields out of JSON. buildSignedQuery gathers the
 * common fields into a sorted map, signs them with sign and serializes them with toQueryString.
 * Both walk the same TreeMap, so the signed text and the sent query follow the same key order.
 */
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
	
	public static String buildSignedQuery(Context context, Hashtable<String, String> params, String authType) {
		String userId = AppPrefs.getString("jkey_user_id");
		String userPwd = Md5Util.md5(AppPrefs.getString("jkey_user_password"));
		// With "auto", a stored user id and password hash select "uid"; otherwise "key" is used.
		// Any other authType is kept as given.
		if(authType.equals("auto") && userId.length() > 0 && userPwd.length() > 0){
			authType = "uid";
		}else if(authType.equals("auto")){
			authType = "key";
		}
		Long ts = System.currentTimeMillis() / 1000;
		TreeMap<String, String> query = new TreeMap<String, String>();
		query.put("uid", userId);
		query.put("pv", "android"); // 平台标识 
		query.put("v", AppConfig.versionName);// 版本号
		query.put("ts", ts.toString());
		query.put("invitedby", AppPrefs.getStringOrDefault("invited", AppConfig.defaultInviter));
		query.put("invitedway", AppPrefs.getStringOrDefault("invitedway", "ad"));
		query.put("auth_type", authType);
		// The nonce is 16 characters, positions 8 through 23 of the MD5 string of a random UUID.
		query.put("nonce", Md5Util.md5(UUID.randomUUID().toString()).substring(8, 24));
		String data = null;
		if (params != null) {
			// Parameters are encoded once here and encoded again by toQueryString, so data is sent
			// doubly encoded, while the signature covers the singly encoded form.
			data = encodeParams(params);
			query.put("data", data);	
		}
		
		String sign = "";
		// Only uid auth mixes the password hash into the signature; key auth signs with an empty
		// secret.
		if(authType.equals("uid")){ 
			sign = sign(query, userPwd, context);
		}else{
			sign = sign(query, "", context);
		}
		
		query.put("sign", sign);
		return toQueryString(query);
	}
	
	private static String sign(TreeMap<String, String> query, String apiSecret, Context context) {
		StringBuffer sb = new StringBuffer();
		Iterator<Entry<String, String>> i = query.entrySet().iterator();
		while (i.hasNext()) {
			Entry<String, String> entry = i.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			// Empty values are left out, and pairs are joined with no separator. Example: {a=1,
			// b=, c=x} with secret s gives a=1c=xs, which is then hashed twice with a fixed salt.
			if (value.toString().length() > 0)
				sb.append(key).append("=").append(value);
		}
		sb = sb.append(apiSecret);
		return Md5Util.md5(Md5Util.md5(sb.toString()+"9876543210!@#$%^")+"9876543210!@#$%^");
	}
	
	public static String toQueryString(TreeMap<String, String> map) {
		StringBuffer sb = null;
		try {
			Iterator<Entry<String, String>> i = map.entrySet().iterator();
			while (i.hasNext()) {
				Entry<String, String> entry = i.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				// Empty values are skipped here too, matching sign; values are URL-encoded but
				// keys are not. Example: {pv=android, ts=100} gives pv=android&ts=100.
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
			// Hashtable enumeration order is not defined, so the pairs may come out in any order;
			// an empty map gives an empty string.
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
	public static byte[] readStream(InputStream input) throws Exception {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = input.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		input.close();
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
		// Only a 200 reply is read, and its body is decoded with the platform default charset; any
		// other status returns null.
		if (conn.getResponseCode() == 200) {
			InputStream input = conn.getInputStream();
			byte[] data = readStream(input);
			return new String(data);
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
			// jo.getString throws on a missing key, so one absent field makes the method return
			// null rather than a partial map.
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
