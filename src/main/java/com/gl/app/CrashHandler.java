/*
 * Installs itself as the process-wide handler for uncaught exceptions and writes each crash as a
 * text report. The report holds the device id, SDK level, device name, stack trace and, when one
 * is stored, the user id. After writing, the crash goes on to the previously installed handler, or
 * the process is killed when there was none. init must run before any crash is caught, as it saves
 * that earlier handler and the device id. recordError can also be called on its own to write any
 * text with a level, and it blocks until the file writer thread ends.
 */
package com.gl.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ralronia.R;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat") 
public class CrashHandler implements Thread.UncaughtExceptionHandler {	
    public static final String TAG = "CrashHandler";
    private static CrashHandler instance; 
    private String deviceInfo; 
    private Thread.UncaughtExceptionHandler defaultHandler;  
    /**
     * These are built when the class is first loaded, so AppConfig.context must already be set by
     * then, or getString throws and class loading fails.
     */
    private static String logDirSuffix=AppConfig.context.getString(R.string.brandid)+"TDLog";
    public static String logDir=FileUtils.getBaseDir()+logDirSuffix +File.separator;
   
    public static CrashHandler getInstance() {   
        if (instance == null) { 
            instance = new CrashHandler();   
        }   
        return instance;     
    }     
    
    /**
     * Saves the current default handler before replacing it, so crashes can still reach it; ctx is
     * not used here.
     */
    public void init(Context ctx,String deviceId) {
    	this.deviceInfo=deviceId;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
        Thread.setDefaultUncaughtExceptionHandler(this);  
    } 
    
    /**
     * buildCrashReport writes the report and returns false, so a crash goes to the saved handler
     * whenever one exists. Only with no saved handler does the process sleep, then kill itself.
     */
    @Override  
    public void uncaughtException(Thread thread, Throwable ex) {  
    	try {
    		if (!buildCrashReport(ex) && defaultHandler != null) {
        		defaultHandler.uncaughtException(thread, ex);  
           	 } else {  
                try {  
                     // The report is already saved; waits three seconds before the process is killed.
                     Thread.sleep(3000);  
                } catch (InterruptedException e) {  
                     e.printStackTrace();  
                }   
                android.os.Process.killProcess(android.os.Process.myPid());  
                System.exit(0);  
           	 } 
		} catch (IOException e) {
			e.printStackTrace();
		}
    }     
    
    private boolean buildCrashReport(Throwable ex) throws IOException{  
		if (ex == null) {  
		     return false; 
		 }
		 StringBuffer buffer = new StringBuffer();  
		 // deviceInfo is null, and prints as "null", if init was never called.
		 buffer.append("device:"+this.deviceInfo+"\n");
		 buffer.append("SDK_INT:"+ android.os.Build.VERSION.SDK_INT+"\n");
		 buffer.append("Build.DEVICE:"+android.os.Build.DEVICE+"\n");
		 Writer writer = new StringWriter();    
		 PrintWriter printWriter = new PrintWriter(writer); 
		 ex.printStackTrace(printWriter);  
		 printWriter.close();  
		 buffer.append("\n" + writer.toString()+"\n");  
		 writer.close();  
		 String uid = AppPrefs.getString("jkey_user_id");
		 // "".endsWith(uid) is true only for an empty uid, so the uid line is added only for a
		 // non-empty stored id.
		 if(uid == null || "".endsWith(uid)){
			 CrashHandler.recordError(buffer.toString(), "error");  
		 }else{
			 CrashHandler.recordError("uid:"+ uid+"\n"+buffer.toString(), "error");  
		 }
		 return false;
	}
	
	/**
	 * Logs the report to Logcat, then writes it to file with a "level = <level>" tag line before
	 * it.
	 */
	public static void recordError(String data,String level) {
		   Log.e("CrashHandler", "assembleError = "+data);
		   String osVersion=Build.VERSION.RELEASE+"";
		   if (osVersion.length() > 3) {
				osVersion = osVersion.substring(0, 3);
		   }
		   String tag="level = "+level+"\n";
		   writeToFile(tag, data);
	}
	
	private static void writeToFile(final String tag, final String data) {

		  // The file name has second resolution, so each call in a different second gets its own
		  // file name.
		  String time = (new SimpleDateFormat("yy-MM-dd_HH-mm-ss")).format(new Date(System.currentTimeMillis()));
		  String filename = time + ".txt";
		  // Content is the time, the tag and the data, joined with three spaces on each side of
		  // the tag.
		  final String content = time + "   "+tag+"   " + data + "\n";
		  Thread writer = new Thread(new LogFileWriter(filename, content));
		  writer.start();
		  try {
			  // The crash is handed on only once the report is saved, as the handler it goes to may
			  // end the process.
			  writer.join();
		  } catch (InterruptedException e) {
			  e.printStackTrace();
		  }
	}
}
