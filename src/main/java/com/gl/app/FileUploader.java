/*
 * Uploads files as a multipart POST and reports the outcome to a Handler. upload builds the
 * endpoint URL from the current host, the configured directories and a signed query carrying no
 * request data, then hands everything to an UploadThread. postMultipart does the network work
 * itself and, unless it throws first, ends by sending one Message whose what is successCode,
 * failureCode or networkErrorCode.
 */
package com.gl.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.json.JSONObject;

/*
 * 文件异步上传工具
 */
public class FileUploader {
	
	//上传成功
	public static final int successCode = 9875; 
	/**
	 * Message what codes sent by postMultipart; the bundle carries "reason", and on success also
	 * "imgs".
	 */
	public static final int failureCode = 9505; 
	public static final int networkErrorCode = 9404;
	
	/*
	 * 上传文件
	 * 
	 * @path 			上传文件路径
	 * @param			上传附加的参数
	 * @files			上传的文件参数
	 * @handler			Handler句柄
	 */
	public static void upload(Context context, String path, Hashtable<String, String> param, Map<String, File> files, Handler handler){
		try{
			// Exceptions while building the URL or starting the thread are only printed, so in
			// that case the handler gets no message.
			String url = NetworkClient.getInstance(context).getCurrentHost()+"/"+AppConfig.urlDirectory+"/"+AppConfig.urlSubDirectory+
					path+"?"+RequestUtil.buildSignedQuery(context, null, "auto");
			UploadThread uploadThread = new UploadThread(url, param, files, handler);
			uploadThread.start();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 上传文件
	 */
	public static void postMultipart(String uploadUrl, Hashtable<String, String> param, Map<String, File> files, Handler handler) throws Exception{ 	
		Message msg   = new Message();
		Bundle bundle = new Bundle();
		
		// Probes the network first; on failure the handler gets networkErrorCode with the reason
		// taken from the fixed -99 reply, and nothing is posted.
		if (!isNetworkAvailable()){
			String reason = JsonUtils.getString(new JSONObject("{\"result\":-99,\"reason\":\"\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc!\"}"), "reason");
			bundle.putString("reason", reason);
			msg.what = networkErrorCode;
			msg.setData(bundle);
			handler.sendMessage(msg);
			return;
		}
		
        // A random UUID serves as the boundary, so it is unlikely to occur inside any part.
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";   //内容类型
        
        URL url = new URL(uploadUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Short limits: two seconds to connect, three to read.
        conn.setConnectTimeout(2 * 1000);
        conn.setReadTimeout(3 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");  
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
        
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        // Each text field becomes its own part: boundary line, headers, blank line, value, line
        // end. All text parts are written in one go after the loop.
        if (param != null){
        	StringBuilder sb = new StringBuilder();

        	Iterator<Entry<String, String>> iter = param.entrySet().iterator();
        	while (iter.hasNext()) {
        		Entry<String, String> entry = iter.next();
        		sb.append(PREFIX);
        		sb.append(BOUNDARY);
        		sb.append(LINE_END);
        		sb.append("Content-Disposition: form-data; name=\""+entry.getKey()+"\"" + LINE_END);//不是文件参数
        		sb.append("Content-Type: text/plain; charset=" + "UTF-8" + LINE_END);
        		sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
        		sb.append(LINE_END);
        		sb.append(entry.getValue());
        		sb.append(LINE_END);
        	}
        	
        	outStream.write(sb.toString().getBytes());
        }
        
        //2、上传文件
        if(files != null){
        	for (Entry<String, File> entry : files.entrySet()) {
        		if(entry == null) break;
        		String fileName = entry.getValue().getName();
        		StringBuilder fileSb = new StringBuilder();
        		fileSb.append(PREFIX);
        		fileSb.append(BOUNDARY);
        		fileSb.append(LINE_END);
        		/**
        		 * 这里重点注意： name里面的值为服务器端需要key   文件：key
        		 * filename是文件的名字，包含后缀名
        		 */
        		fileSb.append("Content-Disposition: form-data; name=\"file\"; filename=\""+fileName+"\"" + LINE_END);
        		fileSb.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + LINE_END);
        		fileSb.append(LINE_END);
        		outStream.write(fileSb.toString().getBytes());
        		//写入文件
        		InputStream fileStream = new FileInputStream(entry.getValue());
        		byte[] buf = new byte[1024];
        		int len = 0;
        		while((len = fileStream.read(buf))!=-1){
        			outStream.write(buf, 0, len);
        		}
        		fileStream.close();
        		outStream.write(LINE_END.getBytes());
        	}
        }
        
        // 请求结束标志
        byte[] endData = (PREFIX+BOUNDARY+PREFIX+LINE_END).getBytes();
        outStream.write(endData);
        outStream.flush();
        int responseCode = conn.getResponseCode();
        Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
        StringBuilder sb2 = new StringBuilder();
        // Stays the -99 failure reply unless the status is 200, in which case the body read
        // character by character replaces it.
        String responseData = "{\"result\":-99,\"reason\":\"\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc!\"}"; 
        if (responseCode == 200) {
        	int ch;
        	while ((ch = in.read()) != -1) {
        		sb2.append((char) ch);
        	}
        	responseData = sb2.toString();
        }
        Logger.info("FilePost", "FilePost:url="+uploadUrl+"\t\timgs_upload" +sb2.toString());
        outStream.close();
        conn.disconnect();
        // A body without the text "result" counts as failure with no reason in the bundle. For
        // result "0", the reply's fileurl is passed on as "imgs".
        if(responseData.contains("result")){
        	JSONObject jsonObject = new JSONObject(responseData);
        	if("0".equals(JsonUtils.getString(jsonObject, "result"))){
        		bundle.putString("imgs", JsonUtils.getString(jsonObject, "fileurl"));
        		bundle.putString("reason", JsonUtils.getString(jsonObject, "reason"));
        		msg.what = successCode;
        	}else{
        		bundle.putString("reason", JsonUtils.getString(jsonObject, "reason"));
        		msg.what = failureCode;
        	}
        }else{
        	msg.what = failureCode;
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
	}
	
	/**
	 * 判断是否有网络连接
	 */
	public static boolean isNetworkAvailable() { 
        // Reachability means the probe URL could be opened; any exception gives false. The timeout
        // properties are set only after a successful probe, so a first probe runs without them.
        boolean available = true; 
        URL url = null; 
        try { 
            url = new URL(AppConfig.probeUrl); 
            url.openStream().close(); 
            System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(10 * 1000));// （单位：毫秒） 
            System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(10 * 1000));// （单位：毫秒） 
        } catch (Exception e) { 
            e.printStackTrace(); 
            available = false; 
        } 
        return available; 
    } 
}
