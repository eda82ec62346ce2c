/*
 * Reads and writes a rich message's content items through the app's content provider at the
 * rich_message_content path, keyed by msg_id. RichMessageStore calls the save, clear and delete
 * methods when it stores or removes a message. Its loadRichMessages uses the query to attach each
 * message's items. Deleting by id also drops the matching entry from
 * RichMessageStore.cachedMessages, the shared in-memory list of [UserProfile, item list] pairs.
 */
package com.gl.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class RichMessageContentStore {
	public static final String LOG_TAG = "KcRichMsgContent";
	public static final String TABLE_NAME = "rich_message_content";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_MSG_ID = "msg_id";
	public static final String COLUMN_MSG_TITLE = "msg_title";
	public static final String COLUMN_SUMMARY = "summary";
	public static final String COLUMN_IMG_URL = "img_url";
	public static final String COLUMN_JUMP_TYPE = "jump_type";
	public static final String COLUMN_JUMP_BTN_TITLE = "jump_btn_title";
	public static final String COLUMN_JUMP_URL = "jump_url";
	public static final String COLUMN_IMG_INDEX = "img_index";

    /**
     * 保存富媒体消息内容，属于富媒体消息的一部分
     * 
     * @param richMsgContents
     * @param mContext
     */
    public static void saveRichMessageContents(
            ArrayList<RichMessage> richMsgContents, Context mContext) {
        // A null list or context writes nothing. An empty list only logs a size of 0.
        if (richMsgContents == null || mContext == null)
            return;
        try {
            Logger.info(LOG_TAG,"添加前几条数据===="
                    + richMsgContents.size());
            // Each item becomes its own insert, so n items make n rows sharing their msg_id. The
            // catch sits outside the loop, so one failing insert skips all later items.
            for (RichMessage contents : richMsgContents) {
                Uri uri = Uri.parse("content://" + AppConfig.contentAuthority
                        + "/rich_message_content");
                ContentValues values = new ContentValues();
                values.put(COLUMN_MSG_ID, contents.getMsgId());
                values.put(COLUMN_MSG_TITLE, contents.getName());
                values.put(COLUMN_SUMMARY, contents.getContent());
                values.put(COLUMN_IMG_URL, contents.getImageUrl());
                values.put(COLUMN_JUMP_TYPE, contents.getJumpType());
                values.put(COLUMN_JUMP_BTN_TITLE, contents.getJumpButtonTitle());
                values.put(COLUMN_JUMP_URL, contents.getJumpUrl());
                values.put(COLUMN_IMG_INDEX, contents.getImageIndex());
                mContext.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空当前数据库中富媒体消息内容表中的所有数据
     * 
     * @param mContext
     */
    public static void clearRichMessageContents(Context mContext) {
        // A null context does nothing. A null selection deletes every row in the table, whatever
        // its msg_id.
        if (mContext != null) {
            Uri uri = Uri.parse("content://" + AppConfig.contentAuthority
                    + "/rich_message_content");
            int deleteNum = mContext.getContentResolver().delete(uri, null,
                    null);
            Logger.info(LOG_TAG,"是否清空了数据库消息内容" + deleteNum);
        }
    }

    /**
     * 根据指定的消息的ID删除这条富媒体消息的内容
     * 
     * @param richMsgId
     * @param mContext
     * @return
     */
    public static boolean deleteContentsByMsgId(String richMsgId, Context mContext) {
        boolean flag = false;
        // Returns false for a null id or context, or when no row matched the id.
        if (richMsgId != null && mContext != null) {
            Uri uri = Uri.parse("content://" + AppConfig.contentAuthority
                    + "/rich_message_content");
            int deleteCount = mContext.getContentResolver().delete(uri,
                    COLUMN_MSG_ID + "=?", new String[] { richMsgId });
            if (deleteCount > 0) {
                Logger.info(LOG_TAG,"删除KcRichMsgContent成功");
                flag = true;
                // Runs only after rows were deleted. It removes just the first cached entry whose
                // UserProfile msg id equals the number. Integer.parseInt throws
                // NumberFormatException if richMsgId is not numeric, for example "12a".
                for (int i = 0; i < RichMessageStore.cachedMessages.size(); i++) {
                    if (((UserProfile) RichMessageStore.cachedMessages.get(i).get(0))
                            .getMsgId() == Integer.parseInt(richMsgId)) {
                        RichMessageStore.cachedMessages.remove(i);
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 根据指定的富媒体信息的ID获取消息的内容
     * 
     * @param richMsgId
     * @param mContext
     * @return
     */
    public static ArrayList<RichMessage> queryRichMessageContents(
            String richMsgId, Context mContext) {
        // The result is never null: a null cursor or a cursor with no rows gives an empty list.
        ArrayList<RichMessage> contentList = new ArrayList<RichMessage>();
        Uri uri = Uri.parse("content://" + AppConfig.contentAuthority
                + "/rich_message_content");
        // The id goes straight into the selection text, so it must be a numeric string such as
        // "42" to match msg_id.
        Cursor contentCursor = mContext.getContentResolver().query(uri, null,
                COLUMN_MSG_ID + "=" + richMsgId, null, null);
        if (contentCursor != null) {
            Logger.info(LOG_TAG,"文本内容的大小===" + contentCursor.getCount());
            try {
                // On an empty cursor, isAfterLast is already true, so the loop body never runs.
                contentCursor.moveToFirst();
                while (!contentCursor.isAfterLast()) {
                    RichMessage contentObj = new RichMessage();
                    contentObj
                            .setId(contentCursor.getInt(contentCursor
                                    .getColumnIndex(COLUMN_ID)));
                    contentObj.setMsgId(contentCursor.getInt(contentCursor
                            .getColumnIndex(COLUMN_MSG_ID)));
                    contentObj.setName(contentCursor.getString(contentCursor
                            .getColumnIndex(COLUMN_MSG_TITLE)));
                    contentObj.setContent(contentCursor.getString(contentCursor
                            .getColumnIndex(COLUMN_SUMMARY)));
                    contentObj.setImageUrl(contentCursor.getString(contentCursor
                            .getColumnIndex(COLUMN_IMG_URL)));
                    contentObj.setJumpType(contentCursor.getString(contentCursor
                            .getColumnIndex(COLUMN_JUMP_TYPE)));
                    contentObj
                            .setJumpButtonTitle(contentCursor.getString(contentCursor
                                    .getColumnIndex(COLUMN_JUMP_BTN_TITLE)));
                    contentObj.setJumpUrl(contentCursor.getString(contentCursor
                            .getColumnIndex(COLUMN_JUMP_URL)));
                    contentObj.setImageIndex(contentCursor.getString(contentCursor
                            .getColumnIndex(COLUMN_IMG_INDEX)));
                    contentList.add(contentObj);
                    contentCursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (contentCursor != null) {
                    contentCursor.close();
                }
            }
            Logger.info(LOG_TAG,"内容的大小==========" + contentList.size());
        }
        return contentList;
    }
}
