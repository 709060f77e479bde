package data.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local message cache of com.galnovel.msg.DataHelper: one row a message, keyed by the
 * server's message id (a message saved again replaces its row).
 */
public class MsgDatabase extends SQLiteOpenHelper {

	public static final String DB_NAME = "fortune_msg.db";
	public static final String TABLE = "msg";
	// The columns after _id, in the order DataHelper reads them
	public static final String COLUMNS = "id, fromUserId, fromUserName, userId, talkId, talkListId, content, addTime, isReplay, fatherContent, type";

	public MsgDatabase(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE, fromUserId INTEGER,"
				+ " fromUserName TEXT, userId INTEGER, talkId INTEGER, talkListId INTEGER, content TEXT, addTime INTEGER,"
				+ " isReplay INTEGER, fatherContent TEXT, type INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Every message, _id first, newest first. */
	public Cursor query() {
		return getReadableDatabase().rawQuery("SELECT _id, " + COLUMNS + " FROM " + TABLE + " ORDER BY id DESC", null);
	}

	/** The message of this id (no row if none). */
	public Cursor query(int id) {
		return getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE id = ?",
				new String[] { String.valueOf(id) });
	}

	/** A page of messages, newest first, starting at id: limit rows after the first offset. */
	public Cursor query(int offset, int limit) {
		return getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " ORDER BY id DESC LIMIT ? OFFSET ?",
				new String[] { String.valueOf(limit), String.valueOf(offset) });
	}

	public long insert(ContentValues values) {
		return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public int del(int id) {
		return getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}

	public int delAll() {
		return getWritableDatabase().delete(TABLE, null, null);
	}
}
