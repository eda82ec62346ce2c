/*
 * Keeps rich messages in the content provider's rich_message table and mirrors loaded ones in
 * cachedMessages. Each cache entry is a two-element list: a UserProfile header and an ArrayList of
 * RichMessage items. saveRichMessages inserts new headers and their items through
 * RichMessageContentStore and then clears the cache. loadRichMessages reads every header with its
 * items into the cache and reports the outcome to a Handler. deleteRichMessage removes one message
 * and its items. A counter under jkey_richmessage_all_no in AppPrefs rises by one per inserted
 * message and falls by one per deleted one.
 */
package com.gl.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.dorlevel.me.CzInformationActivity;

import java.util.ArrayList;

public class RichMessageStore {
	public static final String LOG_TAG = "KcRichMessage";
	public static final String TABLE_NAME = "rich_message";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_MSG_ID = "msg_id";
	public static final String COLUMN_MSG_TYPE = "msg_type";
	public static final String COLUMN_MSG_TYPE_NAME = "msg_type_name";
	public static final String COLUMN_MSG_STYLE = "msg_style";
	public static final String COLUMN_EFFECT_TIME = "effect_time";
	public static final String COLUMN_VALID_TIME = "valid_time";
	public static final String COLUMN_TOP_FLAG = "top_flag";
	public static final String COLUMN_CREATE_TIME = "create_time";
	public static final String COLUMN_POP_TITLE = "pop_title";
	public static final char LINE_BREAK_CHAR = '\n';
	public static final char MARK_D_CHAR = 'd';
	public static final char MARK_N_CHAR = 'n';
	/**
	 * These hold the same values, 200 and 210, that deleteRichMessage sends as Handler what codes.
	 */
	public static final char CODE_SUCCESS_CHAR = 200;
	public static final char CODE_FAILURE_CHAR = 210;
	public static final String PREF_IS_NEW_RICHMESSAGE = "kc_is_new_richmessage";
	public static final String ACTION_CLICK_STATISTICS = "kc_action_click_statistics";
	public static final String ACTION_QUERY_RICHMSG_NO = "com.kc.logic.query_richmsg_no";
    public static final String ACTION_QUERY_RICHMSG_LIST = "com.kc.logic.query_richmsg_list";
    public static final String ACTION_INFORMATION_OK = "com.tellatra.action_information_ok";
    // 缓存的富信息
    public static ArrayList<ArrayList<Object>> cachedMessages = new ArrayList<ArrayList<Object>>();

	/**
	 * 保存富媒体消息及其内容
	 * 
	 * @param list
	 * @param mContext
	 * */
	@SuppressWarnings("unchecked")
	public static void saveRichMessages(ArrayList<ArrayList<Object>> list,
			Context mContext) {
		// A null list or context returns before anything else, so in that case the cache is not
		// cleared.
		if (list == null || mContext == null)
			return;
		try {
			Logger.info(LOG_TAG,"添加前的數量======" + list.size());
			// Walks from the last element to the first, so a list [A, B, C] is inserted as C, B,
			// A. An element whose msg id already has a row is skipped, so saving the same list
			// twice adds nothing and leaves the counter unchanged.
			for (int i = list.size() - 1; i >= 0; i--) {
				UserProfile userProfile = (UserProfile) list.get(i).get(0);
				if (!existsRichMessage(userProfile.getMsgId() + "", mContext)) {
					// 当前的置顶标记是1的时候，我需要把数据表里冠以置顶标记所有的数据进行置顶标志的删除
					if (userProfile.getTopFlag() == 1) {
						resetTopFlags(mContext);
					}
					Uri uri = Uri.parse("content://" + AppConfig.contentAuthority
							+ "/rich_message");
					ContentValues values = new ContentValues();
					values.put(COLUMN_MSG_ID, userProfile.getMsgId());
					values.put(COLUMN_MSG_TYPE, userProfile.getMsgType());
					values.put(COLUMN_MSG_TYPE_NAME, userProfile.getMsgTypeName());
					values.put(COLUMN_MSG_STYLE, userProfile.getMsgStyle());
					values.put(COLUMN_EFFECT_TIME, userProfile.getEffectTime());
					values.put(COLUMN_TOP_FLAG, userProfile.getTopFlag());
					values.put(COLUMN_CREATE_TIME, userProfile.getCreateTime());
					values.put(COLUMN_VALID_TIME, userProfile.getValidTime());
					values.put(COLUMN_POP_TITLE, userProfile.getPopTitle());
					// The header row is inserted before its items, and the counter is bumped only
					// after both calls return. An exception ends the whole loop, and elements
					// already handled stay saved.
					mContext.getContentResolver().insert(uri, values);
					// 添加信息内容
					RichMessageContentStore.saveRichMessageContents(
							(ArrayList<RichMessage>) list.get(i).get(1), mContext);
					// 将取回来的消息的条数保存在全局变量里
					AppPrefs.putInt("jkey_richmessage_all_no",
							AppPrefs.getIntOrDefault("jkey_richmessage_all_no",
									0) + 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any call past the null check empties the cache, even when nothing was inserted, so the
		// next loadRichMessages rebuilds it from the table.
		cachedMessages.clear();
	}

	/**
	 * 重写置顶标志
	 * 
	 * @param mContext
	 */
	public static void resetTopFlags(Context mContext) {
		Uri uri = Uri.parse("content://" + AppConfig.contentAuthority + "/rich_message");
		if (mContext != null) {
			ContentValues values = new ContentValues();
			// Sets every row whose top_flag is 1 back to 0. A null context skips the update.
			values.put(COLUMN_TOP_FLAG, "0");
			int updates = mContext.getContentResolver().update(uri, values,
					COLUMN_TOP_FLAG + "=1", null);
			Logger.info(LOG_TAG,"修改成功了沒有" + updates);
		}
	}

	/**
	 * 判断富媒体消息在本地数据库中是否已经存在了
	 * 
	 * @param richMsgId
	 * @param mContext
	 * @return
	 */
	public static boolean existsRichMessage(String richMsgId,
			Context mContext) {
		// Returns true only when the query yields a cursor with at least one row. A null id, null
		// context or null cursor gives false.
		boolean flag = false;
		if (richMsgId != null && mContext != null) {
			Uri uri = Uri.parse("content://" + AppConfig.contentAuthority
					+ "/rich_message");
			Cursor mCursor = mContext.getContentResolver().query(uri, null,
					COLUMN_MSG_ID + "=" + richMsgId, null, null);
			if (mCursor == null) {
				flag = false;
			} else {
				Logger.info(LOG_TAG,"mCursor.getCount()======" + mCursor.getCount());
				if (mCursor.getCount() > 0) {
					if (mCursor != null) {
						mCursor.close();
					}
					flag = true;
				} else if (mCursor.getCount() == 0) {
					if (mCursor != null) {
						mCursor.close();
					}
					flag = false;
				}
			}
		}
		return flag;

	}

    /**
     * 清空当前的数据库中存储的所有富媒体消息和消息内容
     * 
     * @param mContext
     */
    public static void clearAllRichMessages(Context mContext) {
        // Deletes every header row, then every content row through RichMessageContentStore.
        // cachedMessages is not touched here.
        if (mContext != null) {
            Uri uri = Uri.parse("content://" + AppConfig.contentAuthority
                    + "/rich_message");
            int deleteNum = mContext.getContentResolver().delete(uri, null,
                    null);
            Logger.info(LOG_TAG,"是否清空了数据库" + deleteNum);
            RichMessageContentStore.clearRichMessageContents(mContext);
        }
    }
    /**
     * 删除指定的富媒体消息及其内容，删除成功则更新现在显示的list和保存的消息条数
     * @param richMsgId
     * @param mHandler
     * @param mContext
     */
	public static void deleteRichMessage(String richMsgId, Handler mHandler,
			Context mContext) {
		// A null id or context does nothing and sends no message. Otherwise the header delete and
		// then the item delete decide the reply. If both succeed, the cached entry is dropped and
		// 200 is sent; if either fails, 210 is sent.
		if (richMsgId != null && mContext != null) {
			Uri uri = Uri.parse("content://" + AppConfig.contentAuthority
					+ "/rich_message");
			Logger.info(LOG_TAG,"删除前id===" + richMsgId);
			// The id is placed in the selection text, so it must be numeric, as the parseInt below
			// also requires.
			int deleteCount = mContext.getContentResolver().delete(uri,
					COLUMN_MSG_ID + "=" + richMsgId, null);
			if (deleteCount > 0) {
				// The counter drops as soon as the header row is gone, even if deleting the items
				// then fails.
				AppPrefs.putInt("jkey_richmessage_all_no", AppPrefs
						.getIntOrDefault("jkey_richmessage_all_no", 0) - 1);
				boolean deleteResult = RichMessageContentStore
						.deleteContentsByMsgId(richMsgId, mContext);
				if (deleteResult) {
					for (int i = 0; i < cachedMessages.size(); i++) {
						if (((UserProfile) cachedMessages.get(i).get(0)).getMsgId() == Integer
								.parseInt(richMsgId)) {
							cachedMessages.remove(i);
							break;
						}
					}
					// 删除成功，通知刷新列表
					if (mHandler != null) {
						mHandler.sendEmptyMessage(200);
					}
				} else {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(210);
					}
				}
			} else {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(210);
				}
			}
		}
	}
    /**
     * 加载所有的富媒体消息,查询的是本地数据库
     * 
     * @param mContext
     * @return 读取的条数加1
     */
	public static int loadRichMessages(Context mContext, Handler mHandler,
			int cachedCount, int page) {
		// count starts at 1 and grows by one per row read, so the return value is rows read plus
		// one. A return of 1 means a null cursor, an empty table, or a failure on the first row.
		int count = 1;
		// pageStatus is incremented on every call, including calls that return early.
		CzInformationActivity.pageStatus++;
		Uri uri = Uri.parse("content://" + AppConfig.contentAuthority + "/rich_message");
		int numberofdata = (page - 1) * 4;
		// The query has no limit, so each call reads the whole table, ordered by top_flag and then
		// effect_time, both ascending.
		Cursor mCursor = mContext.getContentResolver().query(uri, null, null,
				null, COLUMN_TOP_FLAG + " asc," + COLUMN_EFFECT_TIME + " asc");
		// A null cursor returns without sending any Handler message.
		if (mCursor == null) {
			return 1;
		}
		Logger.info(LOG_TAG,"mCursor====" + mCursor.getCount() + "num===" + numberofdata);
		try {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				count++;
				ArrayList<Object> list = new ArrayList<Object>();
				UserProfile user = new UserProfile();
				user.setId(mCursor.getInt(mCursor
						.getColumnIndex(COLUMN_ID)));
				user.setMsgId(mCursor.getInt(mCursor
						.getColumnIndex(COLUMN_MSG_ID)));
				user.setMsgType(mCursor.getString(mCursor
						.getColumnIndex(COLUMN_MSG_TYPE)));
				user.setMsgTypeName(mCursor.getString(mCursor
						.getColumnIndex(COLUMN_MSG_TYPE_NAME)));
				user.setMsgStyle(mCursor.getInt(mCursor
						.getColumnIndex(COLUMN_MSG_STYLE)));
				user.setEffectTime(mCursor.getString(mCursor
						.getColumnIndex(COLUMN_EFFECT_TIME)));
				user.setTopFlag(mCursor.getInt(mCursor
						.getColumnIndex(COLUMN_TOP_FLAG)));
				user.setCreateTime(mCursor.getString(mCursor
						.getColumnIndex(COLUMN_CREATE_TIME)));
				user.setValidTime(mCursor.getString(mCursor
						.getColumnIndex(COLUMN_VALID_TIME)));
				user.setPopTitle(mCursor.getString(mCursor
						.getColumnIndex(COLUMN_POP_TITLE)));
				Logger.info(LOG_TAG,"id============" + user.getId()
						+ "top_flag============" + user.getTopFlag());
				list.add(user);
				ArrayList<RichMessage> contentList = RichMessageContentStore
						.queryRichMessageContents(user.getMsgId() + "",
								mContext);
				list.add(contentList);
				// Each entry is inserted at index 0, so the cache ends up in reverse query order:
				// the row with the highest top_flag and largest effect_time comes first. Entries
				// are added on top of whatever the cache already holds.
				cachedMessages.add(0, list);
				mCursor.moveToNext();
			}
			Logger.info(LOG_TAG,"list中富媒体消息的条数====" + cachedMessages.size() + "count==="
					+ count);
			// If rows were read and the cache is non-empty, page is incremented and 100 is sent.
			// If no rows were read but cachedCount > 0, only a log line is written. Otherwise 110
			// is sent. For example, 3 rows give count 4, so 100 is sent.
			if (count > 1) {
				if (cachedMessages.size() > 0) {
					CzInformationActivity.page++;
					mHandler.sendEmptyMessage(100);
				} else {
					mHandler.sendEmptyMessage(110);
				}
			} else {
				if (count <= 1 && cachedCount > 0) {
					Logger.info(LOG_TAG,"走到了这里");
				} else {
					mHandler.sendEmptyMessage(110);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return count;
	}
}
