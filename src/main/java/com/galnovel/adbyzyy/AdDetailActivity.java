/*
 * Shows one recommended app, the AdByZyyBean from the "item" extra, and downloads its APK through
 * AdByZyyDowloadService. The screen both starts and binds the service. Once bound, this screen's
 * handler goes to the binder: it is reattached to a download already running for the app id, or
 * passed in when a tap starts one. Progress messages arrive in handleMessage, which shows a
 * percentage or an error text. When the download is done, it opens the package installer and
 * reports the install.
 */
package com.galnovel.adbyzyy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.io.File;

/**
 * 推荐应用详情 (extra "item"): the app's description; its download button fetches the APK through
 * AdByZyyDowloadService, then opens the installer and reports the install to the server.
 */
public class AdDetailActivity extends FatherActivity implements Handler.Callback {

	public AdByZyyBean bean = null;
	public AdByZyyDowloadService.DownloadBinder binder = null;
	public TextView downloadView = null;
	public Handler handler = null;

	/**
	 * On connect, a download already running for this app id gets this screen's handler, so its
	 * progress shows here again.
	 */
	public ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (AdByZyyDowloadService.DownloadBinder) service;
			if (binder.isDownloading(bean.getId())) {
				binder.attach(bean.getId(), handler);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			binder = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adbyzyy_detail);
		bean = (AdByZyyBean) getIntent().getSerializableExtra("item");
		handler = new Handler(this);
		((TextView) findViewById(R.id.public_top_title)).setText(bean.getAppName());
		((TextView) findViewById(R.id.item_text)).setText(bean.getYiJuHua());
		((TextView) findViewById(R.id.item_info)).setText(bean.getXiangXi());
		((ImageButton) findViewById(R.id.public_back_imagebutton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		downloadView = (TextView) findViewById(R.id.adbyzyy_download);
		downloadView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap before the service is bound, or while this id is downloading, does
				// nothing, so a tap cannot start a second download of the same app.
				if (binder != null && !binder.isDownloading(bean.getId())) {
					binder.start2(bean.getId(), bean.getApkPath(), handler);
				}
			}
		});
		Intent intent = new Intent(this, AdByZyyDowloadService.class);
		// The service is started as well as bound, so it is not destroyed when this screen
		// unbinds. A download can therefore go on after the screen closes.
		startService(intent);
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public boolean handleMessage(Message msg) {
		AdByZyyDownLoadInfo info = (AdByZyyDownLoadInfo) msg.obj;
		// Status -1 means failed, 1 running and 2 done. A status 0 start message changes nothing.
		if (info.status == -1) {
			downloadView.setText(R.string.public_neterror_tip);
		} else if (info.status == 1 && info.total > 0) {
			// The long cast keeps current*100 from overflowing int on large files. For example,
			// 30,000,000 of 60,000,000 bytes gives 3,000,000,000 before the division, which is
			// past int's range, and the code prints "50%". The total > 0 check avoids a division
			// by zero.
			downloadView.setText((long) info.current * 100 / info.total + "%");
		} else if (info.status == 2) {
			downloadView.setText(R.string.adbyzyy_download);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(info.path)), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
			AdByZyyUtils.sendInstallInfo(UserInfoUtils.sUserInfo.getUserId(), bean.getId());
		}
		// Returning false also lets the Handler's own handleMessage run; this Handler is not
		// subclassed.
		return false;
	}

	@Override
	public void onDestroy() {
		// binder is null if the service never connected or has disconnected. unbindService still
		// runs, because the bind was made in onCreate.
		if (binder != null) {
			binder.detach(bean.getId());
		}
		unbindService(connection);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}
}
