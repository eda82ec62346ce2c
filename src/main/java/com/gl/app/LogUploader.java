/*
 * Downloads the files listed by the server at AppConfig.mifiHost and mifiWebPort into a local
 * folder, zips them, and mails the archive. startCollecting runs collectMifiLogs on a
 * LogUploadThread. That method fetches file_list.json, then each directory's list, then each file,
 * writes them under logDir, and reports the outcome to the caller's Handler. sendLogMail later
 * mails the zip at zipPath and removes both the folder and the archive after a successful send.
 */
package com.gl.app;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收集Mifi日志文件并发送至服务器
 */
public class LogUploader
{
	/**
	 * The archive built by collectMifiLogs and attached by sendLogMail; both use this one path.
	 */
	public static String zipPath = Environment.getExternalStorageDirectory() + File.separator + "data"
	        + File.separator + "zipMifiLog.zip";

	private Handler handler;
	private Context context;
	/**
	 * Each remote directory becomes a subfolder here that holds that directory's files.
	 */
	private String logDir = Environment.getExternalStorageDirectory() + File.separator + "data" + File.separator
	        + "mifiLog";

	public final static char COLLECT_FAILED_WHAT = 999;
	public final static char COLLECT_DONE_WHAT = 100;

	/**
	 * Both fields must be set before the thread starts, because collectMifiLogs reads them. The
	 * handler gets COLLECT_DONE_WHAT (100) on success or COLLECT_FAILED_WHAT (999) on failure.
	 */
	public void startCollecting(Handler handler, Context context)
	{
		this.context = context;
		this.handler = handler;
		new LogUploadThread(this).start();
	}

	final void collectMifiLogs()
	{
		// Top-level index whose "files" array names the directories to walk. If it cannot be
		// parsed or has no "files", the outer catch reports COLLECT_FAILED_WHAT.
		String indexJson = NetworkClient.getInstance(context).getRequest("http://" + AppConfig.mifiHost + ":" + AppConfig.mifiWebPort + "/file_list.json");
		// Cleared before parsing, so files from an earlier run never end up in the new zip.
		FileUtils.deleteDirectory(new File(logDir));
		try
		{
			JSONObject indexObj = new JSONObject(indexJson);
			JSONArray dirs = indexObj.getJSONArray("files");
			for (int i = 0; i < dirs.length(); i++)
			{
				JSONObject dir = (JSONObject) dirs.get(i);
				String dirName = dir.getString("name");

				String dirIndexJson = NetworkClient.getInstance(context).getRequest(
				        "http://" + AppConfig.mifiHost + ":" + AppConfig.mifiWebPort + "/file_list.json?dir=" + dirName);
				JSONObject dirIndex;
				try
				{
					// A directory whose listing fails to parse is skipped, and collection carries
					// on with the next one.
					dirIndex = new JSONObject(dirIndexJson);
				} catch (Exception e)
				{
					e.printStackTrace();
					continue;
				}
				JSONArray files = dirIndex.getJSONArray("files");
				for (int j = 0; j < files.length(); j++)
				{
					try
					{
						JSONObject file = files.getJSONObject(j);
						String fileName = file.getString("name");
						// Names are resolved canonically against logDir, and a name such as "../x"
						// that lands outside it is skipped before anything is fetched or written.
						if (!isInsideLogDir(new File(logDir + File.separator + dirName, fileName)))
						{
							continue;
						}

						String logContent = NetworkClient.getInstance(context).getRequest(
						        "http://" + AppConfig.mifiHost + ":" + AppConfig.mifiWebPort + "/" + dirName + "/" + fileName);
						writeTextFile(logContent, logDir + File.separator + dirName, fileName);
					} catch (Exception e)
					{
						// A failure on one file is only printed, so the zip still holds the other
						// files.
						e.printStackTrace();
					}
				}
			}
			// Success is reported whenever the top-level index parsed and the zip call returns,
			// however many files were written.
			ZipUtils.zipDirectory(logDir, zipPath);
			// Sent from this worker thread; the handler processes it on its own looper.
			handler.sendEmptyMessage(COLLECT_DONE_WHAT);
		} catch (Exception e)
		{
			e.printStackTrace();
			handler.sendEmptyMessage(COLLECT_FAILED_WHAT);
		}
	}

	public int sendLogMail(Context context, String clientDesc)
	{
		// Returns -999 when sending throws, 505 when there is no network, and 0 on success.
		int ret = -999;
		if (!NetworkUtil.isNetworkAvailable())
		{
			return 505;
		}
		// true selects the SSL settings in MailSender.
		MailSender sender = new MailSender(AppConfig.mailHost, true);
		try
		{
			String mobile = AppPrefs.getString("PREFS_PHONE_NUMBER");
			String curTimeStr = CzUtil.nowDateTime();
			// The subject joins the stored phone number, a fixed label and the current time.
			sender.sendMail(mobile + ("Mifi日志") + curTimeStr, zipPath, "zipMifiLog.zip", clientDesc, "feedback@mail.example",
			        "feedback@mail.example");
			// Cleanup only follows a successful send, so after a failure the zip remains and
			// zipExists still reports true.
			FileUtils.deleteDirectory(new File(logDir));
			FileUtils.deleteFile(zipPath);
			ret = 0;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	private boolean isInsideLogDir(File file) throws IOException
	{
		// The trailing separator keeps a sibling folder such as "mifiLog2" from passing the prefix
		// test.
		String base = new File(logDir).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	public boolean zipExists()
	{
		return new File(zipPath).exists();
	}

	public void writeTextFile(String text, String filePath, String fileName)
	{
		File file = new File(filePath, fileName);
		final File parentFile = file.getParentFile();
		// Missing parent folders are created first so the stream can open.
		if (null != parentFile && !parentFile.exists())
		{
			parentFile.mkdirs();
		}

		try
		{

			// Existing files are overwritten because FileOutputStream opens without append. The
			// text is written as UTF-8, and every failure is printed and swallowed.
			if (!file.exists())
			{
				file.createNewFile();
			}

			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try
			{
				fileOutputStream.write(text.getBytes("UTF-8"));
			} finally
			{
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
