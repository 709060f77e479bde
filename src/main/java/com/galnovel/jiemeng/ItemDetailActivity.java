/*
 * Shows one entry passed as the serializable extra "mengbean". Its id, title and flag are copied
 * into an ItemDetailBean, and the content is fetched on a background thread by Utils.getMeng while
 * the GETMENG progress dialog shows. Worker threads return only an int code, which the handler
 * turns into dialog removal, toasts and text updates. For the shoucang outcomes, the handler also
 * sets a RESULT_OK intent that carries the id and the current flag. On the first visit, a
 * full-screen tip overlay is added straight to the window manager, and beTouched removes it either
 * on tap or in onDestroy.
 */
package com.galnovel.jiemeng;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.ad.AdUtils;
import com.galnovel.jiemeng.beans.ItemDetailBean;
import com.galnovel.jiemeng.beans.MengBean;
import com.galnovel.jiemeng.utils.Utils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class ItemDetailActivity extends FatherActivity{

	public ItemDetailBean detailBean = null;
	
	public static final int GETMENG = 0;
	public static final int SHOUCANG = 1;
	
	public TextView titleView = null;
	public TextView contentView = null;
	public ScrollView contentScroll = null;
	public ImageButton collectButton = null;
	
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity. This
	 * lets the background threads post their results back to the UI.
	 */
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case Utils.SERVER_MENG_SUCCESS:
				// removeDialog also discards the dialog, so the next showDialog rebuilds it
				// through onCreateDialog.
				removeDialog(GETMENG);
				contentView.setText(detailBean.getNeirong()+"\n\n\n\n\n\n\n\n\n\n");
				if(contentScroll!=null){
					// Resets the scroll to the top before the text size is changed.
					contentScroll.scrollTo(0, 0);
					Utils.changeWordSize(contentView);
				}
			    
			    break;
			case Utils.SHOUCANG_SUCCESS:
				Intent intent = new Intent();
				// The caller receives the id and flag so it can update its own copy. The same
				// extras are set for the delete and storage-error outcomes.
				intent.putExtra("shoucangid",detailBean.getId());
				intent.putExtra("shoucangflag",detailBean.getShoucangFlag());
				setResult(Activity.RESULT_OK, intent);
				removeDialog(SHOUCANG);
				Toast.makeText(ItemDetailActivity.this, R.string.jiemeng_shoucang_success, Toast.LENGTH_SHORT).show();
				updateCollectIcon();
				break;
			case Utils.SHOUCANG_SHANCHU_SUCCESS:
				removeDialog(SHOUCANG);
				Toast.makeText(ItemDetailActivity.this, R.string.jiemeng_shanchu_shoucang_success, Toast.LENGTH_SHORT).show();
				updateCollectIcon();
				Intent intent2 = new Intent();
				intent2.putExtra("shoucangid",detailBean.getId());
				intent2.putExtra("shoucangflag",detailBean.getShoucangFlag());
				setResult(Activity.RESULT_OK, intent2);
				break;
			case Utils.SHOUCANG_STORAGE_ERROR:
				removeDialog(SHOUCANG);
				Toast.makeText(ItemDetailActivity.this, R.string.jiemeng_shoucang_fail, Toast.LENGTH_SHORT).show();
				updateCollectIcon();
				Intent intent3 = new Intent();
				intent3.putExtra("shoucangid",detailBean.getId());
				intent3.putExtra("shoucangflag",detailBean.getShoucangFlag());
				setResult(Activity.RESULT_OK, intent3);
				break;
			// 网络异常
			case Utils.SERVER_NET_ERROR:
				removeDialog(GETMENG);
				Toast.makeText(ItemDetailActivity.this, R.string.jiemeng_net_error, Toast.LENGTH_SHORT).show();
				break;
			// 服务器异常
			case Utils.SERVER_ERROR:
				removeDialog(GETMENG);
				Toast.makeText(ItemDetailActivity.this,R.string.jiemeng_server_error,Toast.LENGTH_SHORT).show();
				break;
			// Shows the same server-error text as SERVER_ERROR.
			case Utils.SERVER_NOT_OPEN:
				removeDialog(GETMENG);
				Toast.makeText(ItemDetailActivity.this,R.string.jiemeng_server_error,Toast.LENGTH_SHORT).show();
				break;
			case Utils.SERVER_MENG_NO:
				removeDialog(GETMENG);
				Toast.makeText(ItemDetailActivity.this, R.string.jiemeng_meng_no,Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Removes the overlay only while it is shown and then clears the flag, so a tap followed by
	 * onDestroy does not remove it twice.
	 */
	public void beTouched(){
		if (tipShowing && tipView != null) {
			getWindowManager().removeView(tipView);
			tipShowing = false;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.jiemeng_detail);
		
		// Only id, title and flag come from the extra; the content is filled in later by
		// Utils.getMeng.
		MengBean mengBean = (MengBean)getIntent().getSerializableExtra("mengbean");
		
		this.detailBean = new ItemDetailBean();
		this.detailBean.setId(mengBean.getId());
		this.detailBean.setBiaoti(mengBean.getBiaoti());
		this.detailBean.setShoucangFlag(mengBean.getShoucangFlag());
		
		initViews();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		
		// Any id other than GETMENG or SHOUCANG returns null.
		switch(id){
		case GETMENG:
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			String tip = getResources().getString(R.string.jiemeng_ing_tip);
			dialog.setMessage(tip);
			break;
		case SHOUCANG:
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			String collectTip = getResources().getString(R.string.jiemeng_shocuang_tip);
			dialog.setMessage(collectTip);
			break;
		}
		
		return dialog;
	}




	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}




	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	@Override
	public void onDestroy() {
		// The overlay was added directly to the window manager, not to the content view, so it has
		// to be removed here before the activity goes away.
		beTouched();
		super.onDestroy();
	}




	public boolean tipShowing = false;
	public View tipView = null;
	/**
	 * The stored flag defaults to true, so the overlay appears only while the flag is unset or
	 * still true. The flag is then written as false every time, so the tip shows at most once.
	 */
	private void showDetailTip() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Utils.JIEMENG_DETAIL_ISTIP = preferences.getBoolean(Utils.JIEMENG_DETAIL_TIP_KEY,
				true);
		if (Utils.JIEMENG_DETAIL_ISTIP) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.x = 0;
			params.y = 0;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.height = WindowManager.LayoutParams.FILL_PARENT;
			// Not focusable, so key events still go to the activity while the translucent overlay
			// covers the screen.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			params.format = PixelFormat.TRANSLUCENT;

			tipView = getLayoutInflater().inflate(
					R.layout.jiemeng_detail_tips_view, null);
			tipView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					beTouched();
				}
			});
			getWindowManager().addView(tipView, params);
			tipShowing = true;
		}
		// commit writes the preference synchronously.
		preferences.edit().putBoolean(Utils.JIEMENG_DETAIL_TIP_KEY, false).commit();
		Utils.JIEMENG_DETAIL_ISTIP = false;
	}



	private void initViews(){
		
		AdUtils.initZyyAdView(ItemDetailActivity.class.getName(), this);
		
		titleView = (TextView)findViewById(R.id.top_title);
		
		ImageButton backButton = (ImageButton)findViewById(R.id.back_imagebutton);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		collectButton = (ImageButton)findViewById(R.id.jiemeng_shoucang);
		collectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens before the thread starts, and the handler removes it for the
				// success, delete and storage-error codes.
				showDialog(SHOUCANG);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The value returned by shouCangAction is used directly as the message's
						// what.
						int handlerType = Utils.shouCangAction(ItemDetailActivity.this,detailBean);
						handler.sendEmptyMessage(handlerType);
					}
				}).start();
			}
		});
		updateCollectIcon();
		
		contentScroll = (ScrollView)findViewById(R.id.contentscrollview);
		
		contentView = (TextView)findViewById(R.id.contenttextview);
		contentView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Tries the android.content ClipboardManager first and falls back to
				// android.text.ClipboardManager on NoClassDefFoundError. A toast reports the
				// outcome, and returning false leaves the long click unconsumed.
				boolean istrue = false;
				if(detailBean!=null){
					try{
						ClipboardManager cp = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
						cp.setText(detailBean.getNeirong());
						istrue = true;
					}catch(NoClassDefFoundError e){
						istrue = true;
						e.printStackTrace();
						try{
							android.text.ClipboardManager cp =(android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
							cp.setText(detailBean.getNeirong());
							istrue = true;
						}catch(NoClassDefFoundError e2){
							istrue = false;
							e2.printStackTrace();
						}
					}
				}
				if(istrue){
					Toast.makeText(ItemDetailActivity.this, R.string.xinwen_add_text_tip, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ItemDetailActivity.this, R.string.xinwen_add_text_error_tip, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		
		titleView.setText(detailBean.getBiaoti());
		
		// The handler removes this dialog on success and on each of the four error codes.
		showDialog(GETMENG);
		new Thread(new Runnable() {
			@Override
			public void run() {
				int handlerType = Utils.getMeng(detailBean);
				handler.sendEmptyMessage(handlerType);
			}
		}).start();
		
		// The tip is shown after the content fetch has started, so it overlays the loading screen.
		showDetailTip();
	}
	
	private void updateCollectIcon(){
		// A flag of 0 shows the uncollected icon, and any other value shows the collected one.
		if(detailBean.getShoucangFlag()==0){
			collectButton.setImageResource(R.drawable.jiemeng_shoucang);
		}else{
			collectButton.setImageResource(R.drawable.jiemeng_yishoucang_icon);
		}
	}
}
