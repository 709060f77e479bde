/*
 * Static helpers that read, write and delete message rows in the local MsgDatabase, converting
 * between cursor rows or ContentValues and MsgItemBean. Each method opens its own MsgDatabase,
 * does its work and closes it before returning, so no connection is shared between calls. Reads
 * rebuild addTimeStr from addTime with PublicUtils.getPrettyTimeForPHPSimple, so that string is
 * never stored.
 */
package com.galnovel.msg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galnovel.publicutils.PublicUtils;

import data.local.db.MsgDatabase;

import java.util.ArrayList;

/**
 * 消息数据操作类
 * 
 */
public class DataHelper {
	
	/*
	 * 删除所有本地消息数据
	 */
	public static void delAllMsgItem(Context aContext){
		MsgDatabase aNotifyDB = new MsgDatabase(aContext);
		aNotifyDB.delAll();
		aNotifyDB.close();
	}
	
	/*
	 * 删除本地消息数据
	 */
	public static void delMsgItem(Context aContext, MsgItemBean aItem){
		MsgDatabase aNotifyDB = new MsgDatabase(aContext);
		// Deletes by the bean's id, the same as delMsgItem(Context, int).
		aNotifyDB.del(aItem.getId());
		aNotifyDB.close();
	}
	
	/*
	 * 获取所有消息数据
	 */
	public static ArrayList<MsgItemBean> getMsgItems(Context aContext) {
		ArrayList<MsgItemBean> arr = new ArrayList<MsgItemBean>();
		MsgDatabase aNotifyDB = new MsgDatabase(aContext);
		// Fields are read by column position, here 1 through 11, so the column order returned by
		// query() must match these indexes.
		Cursor cursor = aNotifyDB.query();
		while (cursor.moveToNext()) {
			MsgItemBean otItem = new MsgItemBean();
			otItem.setId(cursor.getInt(1));
			otItem.setFromUserId(cursor.getInt(2));
			otItem.setFromUserName(cursor.getString(3));
			otItem.setUserId(cursor.getInt(4));
			otItem.setTalkId(cursor.getInt(5));
			otItem.setTalkListId(cursor.getInt(6));
			otItem.setContent(cursor.getString(7));
			otItem.setAddTime(cursor.getInt(8));
			// The display time is rebuilt on every read from the stored addTime.
			otItem.setAddTimeStr(PublicUtils.getPrettyTimeForPHPSimple(otItem.getAddTime()));
			otItem.setIsReplay(cursor.getInt(9));
			otItem.setFatherContent(cursor.getString(10));
			otItem.setType(cursor.getInt(11));
			arr.add(otItem);
		}
		// The cursor is closed before the database it came from.
		cursor.close();
		aNotifyDB.close();
		return arr;
	}
	
	/*
	 * 验证指定数据id是否存在
	 */
	public static boolean isHave(Context aContext, int id){
		boolean bool = false;
		MsgDatabase aNotifyDB = new MsgDatabase(aContext);
		Cursor cursor = aNotifyDB.query(id);
		int count = cursor.getCount();
		cursor.close();
		aNotifyDB.close();
		// One or more matching rows counts as present; zero rows gives false.
		bool = count != 0;
		return bool;
	}
	
	/*
	 * 保存指定消息数据
	 */
	public static void saveMsgItem(Context aContext, MsgItemBean aItem) {
		MsgDatabase aNotifyDB = new MsgDatabase(aContext);
		ContentValues values = new ContentValues();
		values.put("id", aItem.getId());
		values.put("fromUserId", aItem.getFromUserId());
		values.put("fromUserName", aItem.getFromUserName());
		values.put("userId", aItem.getUserId());
		values.put("talkId", aItem.getTalkId());
		values.put("talkListId", aItem.getTalkListId());
		values.put("content", aItem.getContent());
		values.put("addTime", aItem.getAddTime());
		values.put("isReplay", aItem.getIsReplay());
		values.put("fatherContent", aItem.getFatherContent());
		values.put("type", aItem.getType());
		// One insert per call; how a duplicate id is handled depends on MsgDatabase.insert.
		aNotifyDB.insert(values);
		aNotifyDB.close();
	}
	
	/*
	 * 保存消息数据
	 */
	public static void saveMsgItems(Context aContext, ArrayList<MsgItemBean> arr) {
		// One database is opened for the whole list; an empty list opens and closes it without
		// inserting anything.
		MsgDatabase aNotifyDB = new MsgDatabase(aContext);
		for (int i = 0; i < arr.size(); i++) {
			MsgItemBean otItem = arr.get(i);
			ContentValues values = new ContentValues();
			values.put("id", otItem.getId());
			values.put("fromUserId", otItem.getFromUserId());
			values.put("fromUserName", otItem.getFromUserName());
			values.put("userId", otItem.getUserId());
			values.put("talkId", otItem.getTalkId());
			values.put("talkListId", otItem.getTalkListId());
			values.put("content", otItem.getContent());
			values.put("addTime", otItem.getAddTime());
			values.put("isReplay", otItem.getIsReplay());
			values.put("fatherContent", otItem.getFatherContent());
			values.put("type", otItem.getType());
			
			aNotifyDB.insert(values);
		}
		aNotifyDB.close();
	}
	
	/*
	 * 删除指定消息数据
	 */
	public static void delMsgItem(Context aContext, int id){
		MsgDatabase aNotifyDB = new MsgDatabase(aContext);
		aNotifyDB.del(id);
		aNotifyDB.close();
	}
	
	/*
	 * 分页获取消息数据
	 */
	public static ArrayList<MsgItemBean> getMsgItems(Context aContext, int sindex, int pageSize) {
		ArrayList<MsgItemBean> arr = new ArrayList<MsgItemBean>();
		MsgDatabase aNotifyDB = new MsgDatabase(aContext);
		// sindex and pageSize are passed unchanged to MsgDatabase.query.
		Cursor cursor = aNotifyDB.query(sindex, pageSize);
		while (cursor.moveToNext()) {
			MsgItemBean otItem = new MsgItemBean();
			
			// Columns of this paged query are read from position 0 through 10.
			otItem.setId(cursor.getInt(0));
			otItem.setFromUserId(cursor.getInt(1));
			otItem.setFromUserName(cursor.getString(2));
			otItem.setUserId(cursor.getInt(3));
			otItem.setTalkId(cursor.getInt(4));
			otItem.setTalkListId(cursor.getInt(5));
			otItem.setContent(cursor.getString(6));
			otItem.setAddTime(cursor.getInt(7));
			otItem.setAddTimeStr(PublicUtils.getPrettyTimeForPHPSimple(otItem.getAddTime()));
			otItem.setIsReplay(cursor.getInt(8));
			otItem.setFatherContent(cursor.getString(9));
			otItem.setType(cursor.getInt(10));
			arr.add(otItem);
		}
		cursor.close();
		aNotifyDB.close();
		return arr;
	}
}
