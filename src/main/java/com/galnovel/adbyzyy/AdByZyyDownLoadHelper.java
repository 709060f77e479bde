package com.galnovel.adbyzyy;

import android.os.Handler;

/**
 * One download task of AdByZyyDowloadService: whether a screen follows it, and the handler it tells.
 */
public class AdByZyyDownLoadHelper {
	public int taskId;
	public boolean isActived;
	public Handler handler = null;

	public AdByZyyDownLoadHelper(int taskId, boolean isActived) {
		this.taskId = taskId;
		this.isActived = isActived;
	}
}
