/*
 * Stream helpers: a close that ignores errors, a full copy, and a drain that runs in the
 * background.
 */
package com.gl.app;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class StreamUtil {

	// 关闭流, 忽略 null 和异常
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 拷贝全部内容, 返回字节数
	public static long copy(InputStream in, OutputStream out) throws java.io.IOException {
		// Reads up to 8 KB at a time until end of stream. Neither stream is closed here, so the
		// caller closes both.
		byte[] buffer = new byte[8192];
		long total = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			total += n;
		}
		out.flush();
		return total;
	}

	// 后台读完并丢弃, 写它的子进程不会因管道写满而卡住
	public static void drainInBackground(final InputStream in) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[8192];
				try {
					// Each call starts its own thread. The stream is closed once reading ends or
					// fails.
					while (in.read(buffer) != -1) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeQuietly(in);
				}
			}
		}).start();
	}
}
