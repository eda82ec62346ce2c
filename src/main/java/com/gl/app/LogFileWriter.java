/*
 * Runnable that appends one text, encoded as UTF-8, to a named file under CrashHandler.logDir,
 * creating the folder first; any error is printed and swallowed, and the stream is always closed.
 */
package com.gl.app;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Appends one crash report to CrashHandler.logDir + fileName, creating the folder.
 */
public class LogFileWriter implements Runnable {
	private final String fileName;
	private final String content;

	public LogFileWriter(String fileName, String content) {
		this.fileName = fileName;
		this.content = content;
	}

	@Override
	public void run() {
		FileOutputStream out = null;
		try {
			File dir = new File(CrashHandler.logDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The true flag opens the file in append mode, so runs with the same fileName add up
			// reports instead of replacing them.
			out = new FileOutputStream(new File(dir, fileName), true);
			out.write(content.getBytes("UTF-8"));
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtil.closeQuietly(out);
		}
	}
}
