/*
 * Queries the device's external image store for four image MIME types and groups the file paths by
 * the name of each file's parent directory. scanImages runs the query on the calling thread. It
 * then hands the groups to the given Handler as a list of FolderBean objects. Grouping uses only
 * the directory name, so two directories with the same name under different paths end up in one
 * FolderBean.
 */
package com.galnovel.imagefinder.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import com.galnovel.imagefinder.bean.FolderBean;
import com.galnovel.imagefinder.bean.ImageItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FinderUtils {

	//跳转类型。剪切的时候需要判断
	public static final String FINDER_TYPE = "finder_type";
	public static final int FATIE = 0;
	public static final int CUTTER = 1;
	
	
	/**
	 * 扫描系统中所有的图片，将其按照相册文件夹名称进行分类
	 * @param context
	 * @param handler
	 */
	public static void scanImages(final Context context,final Handler handler){
		
		// Keys are parent-directory names; each value holds that directory's image paths in cursor
		// order.
		final Map<String, ArrayList<ImageItemBean>> imagesMap = new HashMap<String, ArrayList<ImageItemBean>>();
		
		Uri imageUri = Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
	    // A null projection returns every column, but only DATA is read below.
	    final String[] projection = null;
	    // Builds a selection of four "mime_type=?" terms joined by "or", matched in order by the
	    // four selectionArgs.
	    final String selection = new StringBuffer().append(MediaStore.Images.Media.MIME_TYPE).append("=? or ")
        .append(Images.Media.MIME_TYPE).append("=? or ")
        .append(Images.Media.MIME_TYPE).append("=? or ")
        .append(Images.Media.MIME_TYPE).append("=?").toString();
        final String[] selectionArgs = { "image/jpeg", "image/png","image/jpg","image/bmp" };
        // No direction is given, so the sort is ascending and older images come first within each
        // folder list.
        final String sortOrder = Images.Media.DATE_MODIFIED;
		Cursor cursor = cr.query(imageUri,projection,selection,selectionArgs,sortOrder);
		// If the query returns null, nothing is grouped and an empty list is still sent below.
		if(cursor!=null){
			ArrayList<ImageItemBean> imageItemBeans;
			String path;
			String keyName;
	        while(cursor.moveToNext()){
	        	path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
	        	File file = new File(path);
	        	// For example, "/sdcard/DCIM/Camera/a.jpg" yields the key "Camera".
	        	keyName = file.getParentFile().getName();
	        	if(!imagesMap.containsKey(keyName)){
	        		imageItemBeans = new ArrayList<ImageItemBean>();
	        		imageItemBeans.add(new ImageItemBean(path));
	        		imagesMap.put(keyName, imageItemBeans);
	        	}else{
	        		imagesMap.get(keyName).add(new ImageItemBean(path));
	        	}
	        }
	        cursor.close();
		}
		
		final ArrayList<FolderBean> folderBeans = new ArrayList<FolderBean>();
		// HashMap iteration order is unspecified, so the folders are not in any sorted order.
		for(String keyName:imagesMap.keySet()){
			FolderBean bean = new FolderBean();
			bean.setName(keyName);
			bean.setImageItemBeans(imagesMap.get(keyName));
			folderBeans.add(bean);
		}
		
		// The message has what 0 and the folder list as obj, and it is sent even when the list is
		// empty.
		handler.sendMessage(handler.obtainMessage(0, folderBeans));
	}
	
	
	
	
	
}
