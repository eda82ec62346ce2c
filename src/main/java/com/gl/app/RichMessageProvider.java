/*
 * A content provider over one SQLite database with two tables, one per matched URI path. tableOf
 * maps each incoming URI to its table. Queries register their URI for change notification, and
 * insert, update and delete notify observers of that URI when rows change, so cursors returned by
 * query are told of writes.
 */
package com.gl.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 富信息的本地库: content://AppConfig.contentAuthority/rich_message 与 /rich_message_content,
 * 列见 RichMessageStore 与 RichMessageContentStore.
 */
public class RichMessageProvider extends ContentProvider {
	private static final String DB_NAME = "rich_message.db";
	/**
	 * Raising this runs onUpgrade, which drops both tables and recreates them empty, so stored
	 * rows are lost.
	 */
	private static final int DB_VERSION = 1;
	private static final int CODE_MESSAGE = 1;
	private static final int CODE_CONTENT = 2;

	/**
	 * Only the two bare table paths are matched. A path with an appended id, such as
	 * rich_message/5, does not match and tableOf throws for it.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AppConfig.contentAuthority, RichMessageStore.TABLE_NAME, CODE_MESSAGE);
		MATCHER.addURI(AppConfig.contentAuthority, RichMessageContentStore.TABLE_NAME, CODE_CONTENT);
	}

	private DbHelper dbHelper;

	/**
	 * SQLiteOpenHelper calls onCreate the first time the database file is opened and onUpgrade
	 * when DB_VERSION is above the file's stored version.
	 */
	static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Row ids use AUTOINCREMENT, so ids of deleted rows are not handed out again.
			db.execSQL("CREATE TABLE " + RichMessageStore.TABLE_NAME + " ("
					+ RichMessageStore.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ RichMessageStore.COLUMN_MSG_ID + " INTEGER, "
					+ RichMessageStore.COLUMN_MSG_TYPE + " TEXT, "
					+ RichMessageStore.COLUMN_MSG_TYPE_NAME + " TEXT, "
					+ RichMessageStore.COLUMN_MSG_STYLE + " INTEGER, "
					+ RichMessageStore.COLUMN_EFFECT_TIME + " TEXT, "
					+ RichMessageStore.COLUMN_VALID_TIME + " TEXT, "
					+ RichMessageStore.COLUMN_TOP_FLAG + " INTEGER, "
					+ RichMessageStore.COLUMN_CREATE_TIME + " TEXT, "
					+ RichMessageStore.COLUMN_POP_TITLE + " TEXT)");
			db.execSQL("CREATE TABLE " + RichMessageContentStore.TABLE_NAME + " ("
					+ RichMessageContentStore.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ RichMessageContentStore.COLUMN_MSG_ID + " INTEGER, "
					+ RichMessageContentStore.COLUMN_MSG_TITLE + " TEXT, "
					+ RichMessageContentStore.COLUMN_SUMMARY + " TEXT, "
					+ RichMessageContentStore.COLUMN_IMG_URL + " TEXT, "
					+ RichMessageContentStore.COLUMN_JUMP_TYPE + " TEXT, "
					+ RichMessageContentStore.COLUMN_JUMP_BTN_TITLE + " TEXT, "
					+ RichMessageContentStore.COLUMN_JUMP_URL + " TEXT, "
					+ RichMessageContentStore.COLUMN_IMG_INDEX + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + RichMessageStore.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + RichMessageContentStore.TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		// Creating the helper does not open the file. The database opens on the first
		// getReadableDatabase or getWritableDatabase call.
		dbHelper = new DbHelper(getContext());
		return true;
	}

	// uri 对应的表名, 未知的 uri 抛出 IllegalArgumentException
	private static String tableOf(Uri uri) {
		switch (MATCHER.match(uri)) {
		case CODE_MESSAGE:
			return RichMessageStore.TABLE_NAME;
		case CODE_CONTENT:
			return RichMessageContentStore.TABLE_NAME;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Projection, selection and sort come straight from the caller, with no grouping or having
		// clause.
		Cursor cursor = dbHelper.getReadableDatabase().query(tableOf(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Example: a rich_message URI gives vnd.android.cursor.dir/vnd.<authority>.rich_message.
		// Both tables report the dir type.
		return "vnd.android.cursor.dir/vnd." + AppConfig.contentAuthority + "." + tableOf(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(tableOf(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure, and in that case null is returned and no
		// observer is notified.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// The new row id is appended to the URI, e.g. rich_message/12.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
		// Observers are notified only when at least one row was removed. update follows the same
		// rule.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
