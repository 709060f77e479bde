/*
 * Holds the UpdateInfo of one update check for FortuneMainActivity and turns it into user
 * feedback. checkUpdate stores the info in the shared updateInfo field and starts a thread. A
 * message with what == 0 on handler later passes that same field to checkUpdateOver, which chooses
 * between the new-version path and a short toast.
 */
package com.galnovel.fortune.extend;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortune.FortuneMainActivity;
import com.galnovel.fortune.R;

public class CheckUpdate {
	
	public FortuneMainActivity activity = null;
	public UpdateInfo updateInfo = null;
	
	public CheckUpdate(FortuneMainActivity activity){
		this.activity = activity;
	}
	
	public UpdateInfo getSelfUpdateInfo(){
		return updateInfo;
	}
	
	public void checkUpdate(final UpdateInfo updateInfo){
		this.updateInfo = updateInfo;
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this CheckUpdate, and handleMessage runs on that thread.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				checkUpdateOver(updateInfo);
				break;
			}
		}
	};
	
	public void checkUpdateOver(UpdateInfo info){
		// The "already latest" toast appears only for a manual check with no error and no newer
		// version; automatic checks and errored checks stay silent.
		if(info != null && !info.isError() && info.haveNewVersion()){
			notifyNewVersion(info);
		}else if(info != null && !info.isError() && info.isShouDong()){
			Toast toast = Toast.makeText(activity, R.string.yijingzuixin, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}
	
	private void notifyNewVersion(UpdateInfo info){
	}
}
