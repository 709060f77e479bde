/*
 * Shared static state and helpers for the mall screens: read mode and night brightness, the
 * favourites list, the storage directory and the app tag. shouCang toggles an item id in the
 * in-memory favourites list and rewrites the whole list to a per-app text file through
 * writeToFile, returning one of four favourite result codes.
 */
package com.galnovel.zyytaobao;

import android.content.Context;
import android.util.Log;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytaobao.bean.TaoBaoBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class Utils {

	public static final boolean isTest = false;
	public static final int WRITEFILE_SUCCESS = 3;
	public static final int WRITEFILE_ERROR = 4;

	/**
	 * Result codes from shouCang, delivered as Message.what to TaoBaoActivity's handler.
	 */
	public static final int SHOUCANG_CHENGGONG = 0x01;
	public static final int SHOUCANG_ERROR = 0x02;
	public static final int SHANCHU_CHENGGONG = 0x05;
	public static final int SHANCHU_ERROR = 0x06;
	
	public static String APP_TAG = "";
	
	public static final String READMODE_KEY = "readmodekey";
	public static final int NIGHT_MODE = 0;
	public static final int DAY_MODE = 1;
	
	public static int sReadMode = DAY_MODE;
	public static int sNightModeBrightNess = 30;
	/**
	 * Item ids as strings; shouCang compares against String.valueOf(bean.getId()), so entries must
	 * be stored in that form.
	 */
	public static ArrayList sAllShouCang = new ArrayList();
	public static String sStorageDir = "";

    /**
     * Overwrites dir/filename with content, copying it in 2048-char chunks; mkdir creates only the
     * last directory level. On an IOException the writer is closed, the partial file is deleted
     * and WRITEFILE_ERROR is returned.
     */
    private static int writeToFile(String dir, String filename, String content) {
    	File storageDir = new File(dir);
    	if (!storageDir.exists()) storageDir.mkdir();
    	StringBuffer path = new StringBuffer(dir);
    	path.append(File.separator).append(filename);
		File file = new File(path.toString());
		if(file.exists()) {
		}
		BufferedReader bufferedReader = null;
		BufferedWriter writer = null;

        try {
            char[] buf = new char[2048];
            int count;

            bufferedReader = new BufferedReader(new StringReader(content));
            writer = new BufferedWriter(new FileWriter(path.toString(), false));

            while((count = bufferedReader.read(buf)) != -1) {
            	writer.write(new String(buf, 0, count));
            }
            writer.flush();
            writer.close();
            return Utils.WRITEFILE_SUCCESS;
        } catch (IOException e) {
            e.printStackTrace();
            if(writer != null) {
            	try {
            		writer.close();
            	} catch (IOException closeException) {
            		closeException.printStackTrace();
            	}
            }
            if(file.exists()) {
            	file.delete();
            }
            return Utils.WRITEFILE_ERROR;
        }
    }
	
	/**
	 * Logs under tag vtest only when isTest is true.
	 */
	public static void vlog(String logstr) {
		if(isTest)Log.v("vtest", logstr);
	}
	
	public static void checkDir(Context context) {
		sStorageDir = PublicUtils.getFilePath(context, "databasesm");
	}
	
	/**
	 * Removes the id if present, otherwise adds it, then writes all ids joined by '#', with no
	 * trailing separator, to mallsc + APP_TAG + .txt. Example: ids 12 and 34 plus id 56 write
	 * 12#34#56, and removing the only id writes an empty file.
	 */
	public static int shouCang(final TaoBaoBean bean) {
		if(sAllShouCang.contains(String.valueOf(bean.getId()))){
			sAllShouCang.remove(String.valueOf(bean.getId()));
			StringBuffer writer = new StringBuffer();
			for(int i = 0; i < sAllShouCang.size(); i++){
				writer.append((String)sAllShouCang.get(i));
				if(i != sAllShouCang.size() - 1){
					writer.append("#");
				}
			}
			if (writeToFile(sStorageDir, "mallsc"+APP_TAG+".txt", writer.toString()) == Utils.WRITEFILE_SUCCESS) {
				return Utils.SHANCHU_CHENGGONG;
			} else {
				return Utils.SHANCHU_ERROR;
			}
		} else {
			sAllShouCang.add(String.valueOf(bean.getId()));
			StringBuffer writer = new StringBuffer();
			for(int i = 0; i < sAllShouCang.size(); i++){
				writer.append((String)sAllShouCang.get(i));
				if(i != sAllShouCang.size() - 1){
					writer.append("#");
				}
			}
			if (writeToFile(sStorageDir, "mallsc"+APP_TAG+".txt", writer.toString()) == Utils.WRITEFILE_SUCCESS) {
				return Utils.SHOUCANG_CHENGGONG;
			} else {
				return Utils.SHOUCANG_ERROR;
			}
		}
	}
}
