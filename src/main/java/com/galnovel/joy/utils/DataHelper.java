/*
 * Converts between MsgItemBean objects and rows of the local MsgDatabase. The two getMsgItems
 * variants walk a cursor and build beans, the save methods pack beans into ContentValues for
 * insert, and the delete and isHave methods pass an id straight to the database. Every method
 * opens its own MsgDatabase and closes it before returning, so no connection is kept between calls
 * and callers only need a Context.
 */
package com.galnovel.joy.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galnovel.joy.beans.MsgItemBean;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class DataHelper {
    /**
     * Builds one bean per row of the unpaged query, mapping cursor columns 1 through 10 in order
     * onto the fields. The display time string is derived from addTime right after it is set. An
     * empty cursor gives an empty list, never null.
     */
    public static ArrayList<MsgItemBean> getMsgItems(Context cx) {
        ArrayList<MsgItemBean> list = new ArrayList<MsgItemBean>();
        MsgDatabase mDB = new MsgDatabase(cx);
        Cursor csr = mDB.query();
        while (csr.moveToNext()) {
            MsgItemBean oneItemBean = new MsgItemBean();
            oneItemBean.setId(csr.getInt(1));
            oneItemBean.setFromUserId(csr.getInt(2));
            oneItemBean.setFromUserName(csr.getString(3));
            oneItemBean.setUserId(csr.getInt(4));
            oneItemBean.setTalkId(csr.getInt(5));
            oneItemBean.setTalkListId(csr.getInt(6));
            oneItemBean.setContent(csr.getString(7));
            oneItemBean.setAddTime(csr.getInt(8));
            oneItemBean.setAddTimeStr(PublicUtils.getPrettyTimeForPHPSimple(oneItemBean.getAddTime()));
            oneItemBean.setIsReplay(csr.getInt(9));
            oneItemBean.setFatherContent(csr.getString(10));
            list.add(oneItemBean);
        }
        // The cursor is closed before the database it reads from.
        csr.close();
        mDB.close();
        return list;
    }
	
	/**
	 * Uses the same mapping as the unpaged version but reads columns 0 through 9.
	 * MsgDatabase.query decides which rows come back for a given pageIndex and pageSize.
	 */
	public static ArrayList<MsgItemBean> getMsgItems(Context cx, int pageIndex, int pageSize){
		ArrayList<MsgItemBean> list = new ArrayList<MsgItemBean>();
        MsgDatabase mDB = new MsgDatabase(cx);
        Cursor csr = mDB.query( pageIndex, pageSize );
        while (csr.moveToNext()) {
            MsgItemBean oneItemBean = new MsgItemBean();
            oneItemBean.setId(csr.getInt(0));
            oneItemBean.setFromUserId(csr.getInt(1));
            oneItemBean.setFromUserName(csr.getString(2));
            oneItemBean.setUserId(csr.getInt(3));
            oneItemBean.setTalkId(csr.getInt(4));
            oneItemBean.setTalkListId(csr.getInt(5));
            oneItemBean.setContent(csr.getString(6));
            oneItemBean.setAddTime(csr.getInt(7));
            oneItemBean.setAddTimeStr(PublicUtils.getPrettyTimeForPHPSimple(oneItemBean.getAddTime()));
            oneItemBean.setIsReplay(csr.getInt(8));
            oneItemBean.setFatherContent(csr.getString(9));
            list.add(oneItemBean);
        }
        csr.close();
        mDB.close();
        return list;
	}
	
	/**
	 * Packs one bean into ContentValues keyed by column name and inserts it. addTime is put as a
	 * Long.
	 */
	public static void saveMsgItem(Context cx, MsgItemBean oneItemBean ){
        MsgDatabase mDB = new MsgDatabase(cx);
        ContentValues cv = new ContentValues();
		cv.put("id", oneItemBean.getId() );
		cv.put("fromUserId", oneItemBean.getFromUserId() );
		cv.put("fromUserName", oneItemBean.getFromUserName());
		cv.put("userId", oneItemBean.getUserId() );
		cv.put("talkId", oneItemBean.getTalkId() );
		cv.put("talkListId", oneItemBean.getTalkListId() );
		cv.put("content", oneItemBean.getContent() );
		cv.put("addTime", Long.valueOf(oneItemBean.getAddTime()) );
		cv.put("isReplay", oneItemBean.getIsReplay() );
		cv.put("fatherContent", oneItemBean.getFatherContent() );
		mDB.insert(cv);
        mDB.close();
	}
	
	/**
	 * Works like saveMsgItem but reuses one open database for every insert in the list. An empty
	 * list opens and closes the database and writes nothing.
	 */
	public static void saveMsgItems(Context cx, ArrayList<MsgItemBean> list ){
        MsgDatabase mDB = new MsgDatabase(cx);
        for( int i=0; i<list.size(); i++ ){
        	MsgItemBean oneItemBean = list.get(i);
	        ContentValues cv = new ContentValues();
			cv.put("id", oneItemBean.getId() );
			cv.put("fromUserId", oneItemBean.getFromUserId() );
			cv.put("fromUserName", oneItemBean.getFromUserName());
			cv.put("userId", oneItemBean.getUserId() );
			cv.put("talkId", oneItemBean.getTalkId() );
			cv.put("talkListId", oneItemBean.getTalkListId() );
			cv.put("content", oneItemBean.getContent() );
			cv.put("addTime", Long.valueOf(oneItemBean.getAddTime()) );
			cv.put("isReplay", oneItemBean.getIsReplay() );
			cv.put("fatherContent", oneItemBean.getFatherContent() );
			mDB.insert(cv);
	        
        }
        mDB.close();
	}
	
    /**
     * Deletes by the bean's id alone; its other fields are ignored.
     */
    public static void delMsgItem(Context cx, MsgItemBean oneItemBean) {
        MsgDatabase mDB = new MsgDatabase(cx);
        mDB.del(oneItemBean.getId());
        mDB.close();

    }
    
    public static void delMsgItem(Context cx, int msgId) {
        MsgDatabase mDB = new MsgDatabase(cx);
        mDB.del(msgId);
        mDB.close();

    }

    /**
     * Removes every stored message in one database call.
     */
    public static void delAllMsgItem(Context cx) {
        MsgDatabase mDB = new MsgDatabase(cx);
        mDB.delAll();
        mDB.close();
    }

    /**
     * Returns true when the id lookup yields at least one row. The count is read before the cursor
     * is closed, because a closed cursor can no longer be queried.
     */
    public static boolean isHave(Context cx, int id) {
        MsgDatabase mDB = new MsgDatabase(cx);
        Cursor csr = mDB.query(id);
        int count = csr.getCount();
        csr.close();
        mDB.close();
        if (count == 0)
            return false;
        return true;
    }
}
