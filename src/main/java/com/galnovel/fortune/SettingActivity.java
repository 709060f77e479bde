/*
 * Builds a settings screen of three lists whose rows are HashMaps with "tip1" and "tip2" text.
 * Each tap is handled by the row's position. bindSettingLayout, called once from onCreate, fills
 * the lists and attaches the click listeners. Preference taps change static fields in PublicUtils
 * and PusherUtils, save them to the default SharedPreferences, write a new label into the row's
 * map and call notifyDataSetChanged. Cache clearing deletes files on a worker thread and sends
 * progress codes to messageHandler, which shows, advances and dismisses the clear dialog on the
 * thread that created the activity. The static fuwu and yinsi methods open WebAcvitity pages and
 * can also be called from outside this class.
 */
package com.galnovel.fortune;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.fortune.util.DataUtils;
import com.galnovel.fortune.util.Utils;
import com.galnovel.fortune.views.CornerListView;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicDialogListener;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.pusher.PusherUtils;
import com.galnovel.webpage.WebAcvitity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Calls switchToNightMode and switchToDayMode, which are not defined in this class and so come
 * from its superclass chain.
 */
public class SettingActivity extends FatherActivity{
	/**
	 * Rows of the first list. A row's index in this list is the value the click switch tests, so
	 * reordering the add calls changes which action a row triggers.
	 */
	public ArrayList<HashMap<String,String>> settingsItems = new ArrayList<HashMap<String,String>>();
	/**
	 * Index order that the preference click switch depends on: 0 word size, 1 YUYAN_SHOUDONG, 2
	 * sTuiSong, 3 sReadMode, 4 cache clearing, 5 YUNSHI_TUISONG.
	 */
	public ArrayList<HashMap<String,String>> preferenceItems = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> aboutItems = new ArrayList<HashMap<String,String>>();
	/**
	 * Adapters are kept as fields so that click callbacks and dialog listeners can call
	 * notifyDataSetChanged after they edit a row map.
	 */
	public SimpleAdapter settingsAdapter = null;
	public SimpleAdapter preferenceAdapter = null;
	public SimpleAdapter aboutAdapter = null;
	/**
	 * Used both as a handler code and as the onCreateDialog id.
	 */
	public static final int PROGRESS = 0;
	public static final int PROGRESS_BEGIN = 2,PROGRESS_NOT = 3;
	/**
	 * PROGRESS_ONE has the same value as PROGRESS (0), so each per-file message from the worker is
	 * handled by the PROGRESS case.
	 */
	public static final int PROGRESS_ONE = 0,PROGRESS_OVER = 1;
	/**
	 * The clear dialog and its views are rebuilt on every call to clearHuanCunAction, and the
	 * handler always uses the latest ones.
	 */
	public ProgressBar clearProgressBar = null;
	/**
	 * clearProgress is reset to 0 by the worker thread and increased by the handler. clearTotal is
	 * set by the worker before any per-file message is sent, so the handler's "n/total" text has a
	 * denominator.
	 */
	public int clearProgress = 0,clearTotal = 0;
	public Dialog clearDialog = null;
	public TextView clearContent = null;

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity.
	 * Messages posted from the cleanup thread therefore touch views on that thread.
	 */
	public Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case PROGRESS:
				// one file deleted: show the count, then advance the bar
				if(clearContent != null){
					clearContent.setText(clearProgress+"/"+clearTotal);
				}
				clearProgressBar.setProgress(++clearProgress);
				break;
			// Sent once after every file has been processed. It closes the dialog and shows a
			// centred toast.
			case PROGRESS_OVER:
				if(clearDialog != null){
					clearDialog.dismiss();
				}
				Toast toast = Toast.makeText(SettingActivity.this, R.string.clear_pics_over,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
				toast.show();
				break;
			// Sent only when there is at least one temp file, so an empty cache never opens the
			// progress dialog.
			case PROGRESS_BEGIN:
				if(clearDialog != null){
					clearDialog.show();
				}
				break;
				
			// The empty-cache path: only a toast, with no dialog.
			case PROGRESS_NOT:
				Toast wtoast = Toast.makeText(SettingActivity.this, R.string.clear_pics_already,
						Toast.LENGTH_SHORT);
				wtoast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
				wtoast.show();
				break;
				
			default:
				break;
			}
		};
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView. bindSettingLayout must
		// come after setContentView because it looks views up in that layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fortune_setting);
		bindSettingLayout();
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case PROGRESS:
			ProgressDialog pdialog = new ProgressDialog(this);
			pdialog.setMessage(getResources().getString(R.string.qingqiuzhong));
			dialog = pdialog;
			break;
			
		default:
			break;
		}
		return dialog;
	}
	
	/**
	 * commit writes synchronously, so the stored read mode matches PublicUtils.sReadMode before
	 * the row is refreshed.
	 */
	private void saveReadMode(){
		PreferenceManager.getDefaultSharedPreferences(this).edit()
		.putInt("readmodekey", PublicUtils.sReadMode).commit();
	}
	
	/**
	 * Saves the current PublicUtils.wordSize under "worldsizekey905". It is called from the font
	 * dialog's dismiss listener, so every way of closing that dialog saves the size.
	 */
	private void saveTimeSumSaved(){
		PreferenceManager.getDefaultSharedPreferences(this).edit()
		.putFloat("worldsizekey905", PublicUtils.wordSize).commit();
	}

	/**
	 * Fills the three CornerListViews in turn: share/rate, preferences, then about. Each list gets
	 * its own adapter over its own list of maps and its own position-based click listener.
	 */
	private void bindSettingLayout(){
		TextView titleview = (TextView)findViewById(R.id.top_title);
		titleview.setText(R.string.gengduo_xitongshezhi);
		
		Button action_button = (Button)findViewById(R.id.action_button);
		action_button.setVisibility(View.GONE);
		
		ImageButton back_imagebutton = (ImageButton)findViewById(R.id.back_imagebutton);
		back_imagebutton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		
		// All three lists use the same R.id.listview, so each lookup goes through its container
		// view (item01, item02, item03) first to get the right one.
		final ListView listview01 = (CornerListView)findViewById(R.id.item01)
				.findViewById(R.id.listview);
		
		HashMap<String,String> item01 = new HashMap<String,String>();
		HashMap<String,String> item02 = new HashMap<String,String>();
		
		item01.put("tip1", getResources().getString(R.string.haopingqing));
		item01.put("tip2", "");
		item02.put("tip1", getResources().getString(R.string.fengxiangapptip));
		item02.put("tip2", "");
		settingsItems.add(item01);
		settingsItems.add(item02);
		// SimpleAdapter copies "tip1" and "tip2" of each map into R.id.tip1 and R.id.tip2 of an
		// R.layout.setting_item row.
		settingsAdapter = new SimpleAdapter(this, settingsItems, R.layout.setting_item, 
				new String[]{"tip1","tip2"}, new int[]{R.id.tip1,R.id.tip2});
		listview01.setAdapter(settingsAdapter);
		listview01.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("deprecation")
			public void onItemClick(AdapterView<?> arg0, View arg1, int which,
					long arg3) {
				switch(which){
				case 0:
					PublicUtils.gotoMarketAction(SettingActivity.this);
					break;
				case 1:
					// The shared text is the share string followed by an http link built from
					// HttpUtils.sDomainName with apptype "fortunegn". It goes out as text/plain
					// with a subject, through a chooser titled with this activity's title.
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					StringBuffer sb = new StringBuffer();
					sb.append(getResources().getString(R.string.fengxiangcontent_share));
					sb.append("http://").append(HttpUtils.sDomainName)
					.append("/index.php?main_page=appsharejumper&apptype=").append("fortunegn");
					
					sendIntent.setType("text/plain");
					sendIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.fengxiangtitle));
					sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());

					startActivity(Intent.createChooser(sendIntent, getTitle()));
					break;
				default:
					
					break;
				}
			}});
		
		
		final ListView listview02 = (CornerListView)findViewById(R.id.item02).
				findViewById(R.id.listview);
		
		HashMap<String,String> item001 = new HashMap<String,String>();
		HashMap<String,String> item003 = new HashMap<String,String>();
		HashMap<String,String> item011 = new HashMap<String,String>();
		HashMap<String,String> item012 = new HashMap<String,String>();
		HashMap<String,String> item013 = new HashMap<String,String>();
		HashMap<String,String> item014 = new HashMap<String,String>();
		
		item001.put("tip1", getResources().getString(R.string.zititip));
		// The size is cast to int before the "像素" suffix is added, so 23.7 is shown as "23像素".
		item001.put("tip2", (int)PublicUtils.wordSize+"像素");
		// -1 selects the R.string.xitongmoren label and 0 selects R.string.fantizi. Any other
		// value is compared with PusherUtils.TUISONG_OPEN, and if nothing matches, no "tip2" is
		// put.
		int yuyanoption = PublicUtils.YUYAN_SHOUDONG;
		item003.put("tip1", getResources().getString(R.string.yuyanqiehuan));
		if(yuyanoption == -1){
			item003.put("tip2", getResources().getString(R.string.xitongmoren));
		}else if(yuyanoption == PusherUtils.TUISONG_OPEN){
			item003.put("tip2", getResources().getString(R.string.jiantizi));
		}else if (yuyanoption == 0) {
			item003.put("tip2", getResources().getString(R.string.fantizi));
		}
		
		// Maps the stored push mode onto one of five labels. A value matching none of the
		// constants leaves "tip2" unset.
		int option = PusherUtils.sTuiSong;
		item011.put("tip1", getResources().getString(R.string.fotune_tuisong_itemtip));
		if(option == PusherUtils.TUISONG_OPEN){
			item011.put("tip2", getResources().getString(R.string.fotune_tuisong_open));
		}else if (option == PusherUtils.TUISONG_NODIS) {
			item011.put("tip2", getResources().getString(R.string.fotune_tuisong_nodis_tip));
		}else if (option == PusherUtils.TUISONG_MUTE) {
			item011.put("tip2", getResources().getString(R.string.fotune_tuisong_mute));
		}else if (option == PusherUtils.TUISONG_VIBRATE) {
			item011.put("tip2", getResources().getString(R.string.fotune_tuisong_vibrate));
		}else if (option == PusherUtils.TUISONG_CLOSE) {
			item011.put("tip2", getResources().getString(R.string.fotune_tuisong_close));
		}
		
		item012.put("tip1", getResources().getString(R.string.read_mode));
		// Only a value of 1 selects the night label. Every other value, including unexpected ones,
		// shows the day label.
		if(PublicUtils.sReadMode == 1){
			item012.put("tip2", getResources().getString(R.string.read_night_mode));
		}else{
			item012.put("tip2", getResources().getString(R.string.read_day_mode));
		}
		
		item013.put("tip1", getResources().getString(R.string.clear_huancun));
		item013.put("tip2", "");
		
		item014.put("tip1", getResources().getString(R.string.fortune_yunshi_tuisong_tip));
		if(PusherUtils.YUNSHI_TUISONG){
			item014.put("tip2", getResources().getString(R.string.fortune_yunshi_tuisong_open));
		}else{
			item014.put("tip2", getResources().getString(R.string.fortune_yunshi_tuisong_close));
		}
		
		preferenceItems.add(item001);
		preferenceItems.add(item003);
		preferenceItems.add(item011);
		preferenceItems.add(item012);
		preferenceItems.add(item013);
		preferenceItems.add(item014);
		
		preferenceAdapter = new SimpleAdapter(this, preferenceItems, R.layout.setting_item, 
				new String[]{"tip1","tip2"}, new int[]{R.id.tip1,R.id.tip2});
		listview02.setAdapter(preferenceAdapter);
		
		listview02.setOnItemClickListener(new OnItemClickListener() {
			
			// which is final so that the dialog and confirm callbacks created below can use it
			// later to find the same row map.
			public void onItemClick(AdapterView<?> arg0, View arg1, final int which,
					long arg3) {
				switch(which){
				// Flips sReadMode between 1 and 0 and calls the matching superclass switch. The
				// label is set the same way the initial build sets it for the new value. It is
				// saved before the list refresh.
				case 3:
				{
					if(PublicUtils.sReadMode == 1){
						switchToNightMode();
						preferenceItems.get(which).put("tip2", getResources().
								getString(R.string.read_day_mode));
						PublicUtils.sReadMode = 0;
					}else{
						switchToDayMode();
						preferenceItems.get(which).put("tip2", getResources().
								getString(R.string.read_night_mode));
						PublicUtils.sReadMode = 1;
					}
					

					saveReadMode();
					preferenceAdapter.notifyDataSetChanged();
				}
				break;
					
				case 4:
					clearHuanCunAction();
					break;
					
				// Language picker. The three rows set YUYAN_SHOUDONG to -1, 1 or 0, and the
				// checkmark shown on opening comes from the current value.
				case 1:
				{
					final Dialog xdailog = new Dialog(SettingActivity.this, R.style.public_dialog_style);
					xdailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					xdailog.setContentView(R.layout.fortune_yuyan_dialog);
					xdailog.setCanceledOnTouchOutside(true);
					// The dialog is made 19/20 of the screen width: a 1080-pixel screen gives
					// 1080*19/20 = 1026.
					xdailog.getWindow().getAttributes().width =
							PublicUtils.screenWidth * 19 / 20;
					
					LinearLayout item1 = (LinearLayout)xdailog.findViewById(R.id.item1);
					LinearLayout item2 = (LinearLayout)xdailog.findViewById(R.id.item2);
					LinearLayout item3 = (LinearLayout)xdailog.findViewById(R.id.item3);
					
					ImageView imageview1 = (ImageView)xdailog.findViewById(R.id.imageview1);
					ImageView imageview2 = (ImageView)xdailog.findViewById(R.id.imageview2);
					ImageView imageview3 = (ImageView)xdailog.findViewById(R.id.imageview3);
					
					// Every mark is reset to not_checked first, so at most one row ends up
					// checked.
					imageview1.setBackgroundResource(R.drawable.not_checked);
					imageview2.setBackgroundResource(R.drawable.not_checked);
					imageview3.setBackgroundResource(R.drawable.not_checked);
					
					int yuyoption = PublicUtils.YUYAN_SHOUDONG;
					if(yuyoption == -1){
						imageview1.setBackgroundResource(R.drawable.checked);
					}else if(yuyoption == PusherUtils.TUISONG_OPEN){
						imageview2.setBackgroundResource(R.drawable.checked);
					}else if (yuyoption == 0) {
						imageview3.setBackgroundResource(R.drawable.checked);
					}
					item1.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							// Each option raises sIsChangedYuYan, saves the choice under "yyk" at
							// once and dismisses. The row label is not updated here; the dismiss
							// listener reads the new value and relabels the row.
							PublicUtils.sIsChangedYuYan = true;
							PublicUtils.YUYAN_SHOUDONG = -1;
							
							PreferenceManager.getDefaultSharedPreferences(SettingActivity.this)
							.edit().putInt("yyk", -1).commit();
							
							xdailog.dismiss();
							
							Toast toast = Toast.makeText(SettingActivity.this, R.string.qiehuantishi,
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
							toast.show();
						}
					});
					
					item2.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							PublicUtils.sIsChangedYuYan = true;
							PublicUtils.YUYAN_SHOUDONG = 1;
							
							PreferenceManager.getDefaultSharedPreferences(SettingActivity.this)
							.edit().putInt("yyk", 1).commit();

							xdailog.dismiss();
							
							Toast toast = Toast.makeText(SettingActivity.this, R.string.qiehuantishi,
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
							toast.show();
						}
					});
					
					item3.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							PublicUtils.sIsChangedYuYan = true;
							PublicUtils.YUYAN_SHOUDONG = 0;
							
							PreferenceManager.getDefaultSharedPreferences(SettingActivity.this)
							.edit().putInt("yyk", 0).commit();

							xdailog.dismiss();
							
							Toast toast = Toast.makeText(SettingActivity.this, R.string.qiehuantishi,
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
							toast.show();
						}
					});
					
					// Also runs when the dialog is cancelled by touching outside it. In that case
					// YUYAN_SHOUDONG is unchanged and the row just gets its current label again.
					xdailog.setOnDismissListener(new OnDismissListener() {
						
						public void onDismiss(DialogInterface arg0) {
							int option = PublicUtils.YUYAN_SHOUDONG;
							if(option == -1){
								preferenceItems.get(which).put("tip2", getResources().
										getString(R.string.xitongmoren));
							}else if(option == PusherUtils.TUISONG_OPEN){
								preferenceItems.get(which).put("tip2", getResources()
										.getString(R.string.jiantizi));
							}else if (option == 0) {
								preferenceItems.get(which).put("tip2", getResources().
										getString(R.string.fantizi));
							}

							preferenceAdapter.notifyDataSetChanged();
						}
					});
					
					xdailog.show();
				}
				
				break;
				case 2:
				{
					// Push-mode picker with five choices. Only the dismiss listener saves the mode
					// and relabels the row.
					final Dialog xdailog = new Dialog(SettingActivity.this, R.style.public_dialog_style);
					xdailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					xdailog.setContentView(R.layout.fortune_tuisong_dialog);
					xdailog.setCanceledOnTouchOutside(true);
					xdailog.getWindow().getAttributes().width =
							PublicUtils.screenWidth * 19 / 20;
					
					LinearLayout item1 = (LinearLayout)xdailog.findViewById(R.id.item1);
					LinearLayout item2 = (LinearLayout)xdailog.findViewById(R.id.item2);
					LinearLayout item3 = (LinearLayout)xdailog.findViewById(R.id.item3);
					LinearLayout item4 = (LinearLayout)xdailog.findViewById(R.id.item4);
					LinearLayout item5 = (LinearLayout)xdailog.findViewById(R.id.item5);
					
					ImageView imageview1 = (ImageView)xdailog.findViewById(R.id.imageview1);
					ImageView imageview2 = (ImageView)xdailog.findViewById(R.id.imageview2);
					ImageView imageview3 = (ImageView)xdailog.findViewById(R.id.imageview3);
					ImageView imageview4 = (ImageView)xdailog.findViewById(R.id.imageview4);
					ImageView imageview5 = (ImageView)xdailog.findViewById(R.id.imageview5);
					
					imageview1.setBackgroundResource(R.drawable.not_checked);
					imageview2.setBackgroundResource(R.drawable.not_checked);
					imageview3.setBackgroundResource(R.drawable.not_checked);
					imageview4.setBackgroundResource(R.drawable.not_checked);
					imageview5.setBackgroundResource(R.drawable.not_checked);
					
					// The checkmark is chosen by the literal values 1 to 5, while the rows below
					// assign the named PusherUtils constants.
					int option2 = PusherUtils.sTuiSong;
					if(option2 == 1){
						imageview1.setBackgroundResource(R.drawable.checked);
					}else if (option2 == 2) {
						imageview2.setBackgroundResource(R.drawable.checked);
					}else if (option2 == 3) {
						imageview3.setBackgroundResource(R.drawable.checked);
					}else if (option2 == 4) {
						imageview4.setBackgroundResource(R.drawable.checked);
					}else if (option2 == 5) {
						imageview5.setBackgroundResource(R.drawable.checked);
					}
					
					// Each of the first four rows calls resumePush only when the previous mode was
					// TUISONG_CLOSE, so the pusher is restarted only on a closed-to-open change.
					item1.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							if(PusherUtils.sTuiSong == PusherUtils.TUISONG_CLOSE){
								PusherUtils.resumePush(SettingActivity.this);
							}
							PusherUtils.sTuiSong = PusherUtils.TUISONG_OPEN;
							xdailog.dismiss();
						}
					});
					
					item2.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							if(PusherUtils.sTuiSong == PusherUtils.TUISONG_CLOSE){
								PusherUtils.resumePush(SettingActivity.this);
							}
							PusherUtils.sTuiSong = PusherUtils.TUISONG_NODIS;
							xdailog.dismiss();
							
						}
					});
					
					item3.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							if(PusherUtils.sTuiSong == PusherUtils.TUISONG_CLOSE){
								PusherUtils.resumePush(SettingActivity.this);
							}
							PusherUtils.sTuiSong = PusherUtils.TUISONG_MUTE;
							xdailog.dismiss();
							
						}
					});
					
					item4.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							if(PusherUtils.sTuiSong == PusherUtils.TUISONG_CLOSE){
								PusherUtils.resumePush(SettingActivity.this);
							}
							PusherUtils.sTuiSong = PusherUtils.TUISONG_VIBRATE;
							xdailog.dismiss();
							
						}
					});
					
					// stopPush is called only when push was not already closed, so choosing
					// "close" twice does not stop it twice.
					item5.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							if(PusherUtils.sTuiSong != PusherUtils.TUISONG_CLOSE){
								PusherUtils.stopPush(SettingActivity.this);
							}
							PusherUtils.sTuiSong = PusherUtils.TUISONG_CLOSE;
							xdailog.dismiss();
							
						}
					});
					
					// Runs on every dismissal, including an outside-touch cancel. It saves
					// sTuiSong under PusherUtils.TUISONG_KEY and refreshes the row, even if no
					// choice was made.
					xdailog.setOnDismissListener(new OnDismissListener() {
						
						public void onDismiss(DialogInterface arg0) {
							int option = PusherUtils.sTuiSong;
							if(option == PusherUtils.TUISONG_OPEN){
								preferenceItems.get(which).put("tip2", getResources().
										getString(R.string.fotune_tuisong_open));
							}else if (option == PusherUtils.TUISONG_NODIS) {
								preferenceItems.get(which).put("tip2", getResources().
										getString(R.string.fotune_tuisong_nodis_tip));
							}else if (option == PusherUtils.TUISONG_MUTE) {
								preferenceItems.get(which).put("tip2", getResources().
										getString(R.string.fotune_tuisong_mute));
							}else if (option == PusherUtils.TUISONG_VIBRATE) {
								preferenceItems.get(which).put("tip2", getResources().
										getString(R.string.fotune_tuisong_vibrate));
							}else if (option == PusherUtils.TUISONG_CLOSE) {
								preferenceItems.get(which).put("tip2", getResources().
										getString(R.string.fotune_tuisong_close));
							}
							
							PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit()
							.putInt(PusherUtils.TUISONG_KEY, PusherUtils.sTuiSong).commit();

							preferenceAdapter.notifyDataSetChanged();
						}
					});
					
					xdailog.show();
				
				}
				break;
				// Turning this on happens at once. Turning it off first shows a confirm dialog,
				// and only confirmAction flips the flag; cancel leaves it unchanged.
				case 5:
					if(PusherUtils.YUNSHI_TUISONG){
						PublicUtils.infoTipDialog(SettingActivity.this, R.string.public_tishi,
								R.string.fortune_yunshi_tuisong_close_tip, new PublicDialogListener() {
									
									public void confirmAction() {
										yunshiTuiSongAction(which);
									}
									
									public void cancelAction() {
										
									}
								});
					}else{
						yunshiTuiSongAction(which);
					}
					break;
				case 0:
					// Word-size dialog. The seek bar changes PublicUtils.wordSize live, the
					// confirm button only dismisses, and the dismiss listener saves the value.
					final Dialog dialog = new Dialog(SettingActivity.this, R.style.public_dialog_style);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.setting_ziti);
					dialog.setCanceledOnTouchOutside(true);
					
					final TextView content = (TextView)dialog.findViewById(R.id.zitishili);
					TextView btn_queding = (TextView)dialog.findViewById(R.id.queding);
					TextView chongzhiview = (TextView)dialog.findViewById(R.id.chongzhi);
					
					btn_queding.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					// Resets wordSize to wordSizeDefault, updates the row text and dismisses,
					// which saves the default through the dismiss listener.
					chongzhiview.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							PublicUtils.wordSize = PublicUtils.wordSizeDefault;
							preferenceItems.get(which).put("tip2", (int)PublicUtils.wordSize+"像素");
							preferenceAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});
					
					content.setTextSize(TypedValue.COMPLEX_UNIT_PX, PublicUtils.wordSize);
					content.setText(getResources().getString(R.string.xing)
							+"("+(int)PublicUtils.wordSize+")");
					
					SeekBar seekbar = (SeekBar)dialog.findViewById(R.id.seekbar);
					// This is the reverse of the listener's formula: progress = (size - MIN) / DIS
					// * 100. For example, with MIN 20 and DIS 30, a size of 35 gives progress 50.
					seekbar.setProgress((int)(((PublicUtils.wordSize-PublicUtils.wordSizeMIN)
							/PublicUtils.wordSizeDIS)*100));
					dialog.setOnDismissListener(new OnDismissListener() {
						
						public void onDismiss(DialogInterface arg0) {
							saveTimeSumSaved();
						}
					});
					
					seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						// The size is updated on every progress change, so the sample text resizes
						// while the user drags. Progress p gives MIN + DIS * p/100, so p=0 gives
						// MIN and p=100 gives MIN + DIS.
						public void onProgressChanged(SeekBar arg0, int arg1,
								boolean arg2) {
							PublicUtils.wordSize = PublicUtils.wordSizeMIN
									+ PublicUtils.wordSizeDIS * ((float)arg1 / 100f);
							updateTipTime(content, arg1);
						}

						public void onStartTrackingTouch(SeekBar arg0) {
							
						}

						// On release the size is worked out again from the final progress, and the
						// list row is relabelled too. That relabel happens only here, not on each
						// drag step.
						public void onStopTrackingTouch(SeekBar arg0) {
							int progress = arg0.getProgress();
							PublicUtils.wordSize = PublicUtils.wordSizeMIN
									+ PublicUtils.wordSizeDIS * ((float)progress / 100f);
							
							updateTipTime(content, progress);
							preferenceItems.get(which).put("tip2", (int)PublicUtils.wordSize+"像素");
							preferenceAdapter.notifyDataSetChanged();
						}
					});
					
					Window window = dialog.getWindow();
					window.getAttributes().width = PublicUtils.screenWidth * 19 / 20;
					dialog.show();
					break;
				default:
					
					break;
				}
			}

			

		});
		
		
		// About list. Positions 0 to 4 follow the add order below: update check, feedback page,
		// fuwu, yinsi, then FortuneGuanYuActivity.
		final ListView listview03 = (CornerListView)findViewById(R.id.item03).
				findViewById(R.id.listview);
		
		HashMap<String,String> item03001 = new HashMap<String,String>();
		HashMap<String,String> item03002 = new HashMap<String,String>();
		HashMap<String,String> item03003 = new HashMap<String,String>();
		HashMap<String,String> item03004 = new HashMap<String,String>();
		HashMap<String,String> item03005 = new HashMap<String,String>();
		
		item03001.put("tip1", getResources().getString(R.string.gengduo_jianchagengxin));
		item03001.put("tip2", "");
		aboutItems.add(item03001);
		
		item03002.put("tip1", getResources().getString(R.string.gengduo_yijianfankui));
		item03002.put("tip2", "");
		aboutItems.add(item03002);
		
		item03003.put("tip1", getResources().getString(R.string.gengduo_fuwu));
		item03003.put("tip2", "");
		aboutItems.add(item03003);
		
		item03004.put("tip1", getResources().getString(R.string.gengduo_yinsi));
		item03004.put("tip2", "");
		aboutItems.add(item03004);
		
		item03005.put("tip1", getResources().getString(R.string.gengduo_guanyu));
		item03005.put("tip2", "");
		aboutItems.add(item03005);

		aboutAdapter = new SimpleAdapter(this, aboutItems, R.layout.setting_item, 
				new String[]{"tip1","tip2"}, new int[]{R.id.tip1,R.id.tip2});
		listview03.setAdapter(aboutAdapter);
		listview03.setOnItemClickListener(new OnItemClickListener() {


			public void onItemClick(AdapterView<?> arg0, View arg1, int which,
					long arg3) {
				Intent intent;
				switch(which){
				case 0:
					// Shows the "checking" toast before calling checkUpdate, so the user sees
					// feedback first.
					PublicUtils.toastInfo(SettingActivity.this,
							R.string.public_checkingnewversion_tip);
					PublicUtils.checkUpdate(SettingActivity.this);
					break;
				case 1:
					intent = new Intent();
					intent.setClass(SettingActivity.this, WebAcvitity.class);
					// WebAcvitity receives the page address in "weburl_tag" and its query
					// parameters in "extra_info_tag".
					intent.putExtra("weburl_tag", "http://www.app-portal.example/webpage_jumper.php");
					intent.putExtra("extra_info_tag", "type=14&isfullscreen=0");
					startActivity(intent);
					break;
				case 4:
					intent = new Intent();
					intent.setClass(SettingActivity.this, FortuneGuanYuActivity.class);
					startActivity(intent);
					break;
				case 2:
					fuwu(SettingActivity.this);
					break;
				case 3:
					yinsi(SettingActivity.this);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Reads PublicUtils.wordSize, not its progress argument, so callers must set wordSize before
	 * calling it. It sets the sample's pixel size and its "(n)" text from the int-truncated size.
	 */
	private void updateTipTime(TextView content,int progress){
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, PublicUtils.wordSize);
		content.setText(getResources().getString(R.string.xing)
				+"("+(int)PublicUtils.wordSize+")");
	}
	
	/**
	 * Builds a new clear dialog at 7/8 of the screen width (for example 1080*7/8 = 945) on the
	 * calling thread. A worker thread then lists and deletes the temp files, and the handler shows
	 * the dialog.
	 */
	private void clearHuanCunAction(){
		
		clearDialog = new Dialog(this, R.style.public_dialog_style);
		clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		clearDialog.setContentView(R.layout.fortune_clearpics);
		clearDialog.setCanceledOnTouchOutside(true);
		clearDialog.getWindow().getAttributes().width =
				PublicUtils.screenWidth * 7 / 8;
		
		clearContent = (TextView)clearDialog.findViewById(R.id.clear_pics_content);
		clearProgressBar = (ProgressBar)clearDialog.findViewById(R.id.clear_pics_progress);
		
		new Thread(new Runnable(){

			public void run() {
				clearProgress = 0;
				// The file list comes from DataUtils.getAllTempFiles. Its size decides between the
				// progress path and the nothing-to-clear toast.
				ArrayList<File> files = DataUtils.getAllTempFiles(SettingActivity.this);
				if(files.size() > 0){
					messageHandler.sendEmptyMessage(PROGRESS_BEGIN);
					clearTotal = files.size();

					Utils.vlog("222-->"+files.size());
					// Sets the bar's maximum to the file count, so after all per-file messages the
					// bar is full. For example, 5 files give max 5 and five increments.
					clearProgressBar.setMax(clearTotal);
					for (int i = 0; i < files.size(); i++) {
						File delfile = files.get(i);
						// The result of delete is not checked. A PROGRESS_ONE message is sent for
						// every file either way, so the count always reaches the total.
						delfile.delete();
						messageHandler.sendEmptyMessage(PROGRESS_ONE);
					}
					
					// Queued after all per-file messages, so the handler processes it last and
					// dismisses the dialog after the final increment.
					messageHandler.sendEmptyMessage(PROGRESS_OVER);
				}else{
					messageHandler.sendEmptyMessage(PROGRESS_NOT);
				}
			}
			
		}).start();
	
	}
	
	/**
	 * Flips YUNSHI_TUISONG, writes the matching label into row which, saves it under
	 * "yunshi_tuisong_key" and then refreshes the list.
	 */
	private void yunshiTuiSongAction(int which){
		PusherUtils.YUNSHI_TUISONG = ! PusherUtils.YUNSHI_TUISONG;
		if(PusherUtils.YUNSHI_TUISONG){
			preferenceItems.get(which).put("tip2",
					getResources().getString(R.string.fortune_yunshi_tuisong_open));
		}else{
			preferenceItems.get(which).put("tip2",
					getResources().getString(R.string.fortune_yunshi_tuisong_close));
		}
		
		PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit()
		.putBoolean("yunshi_tuisong_key", PusherUtils.YUNSHI_TUISONG).commit();

		preferenceAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		// Hands pause handling to PublicUtils after the superclass call. onResume mirrors this.
		PublicUtils.onPauseAction(this);
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	/**
	 * Static so other activities can open the same page. It differs from yinsi only in the
	 * jumperact value passed in "extra_info_tag".
	 */
	public static void fuwu(Activity context){
		Intent intent = new Intent();
		intent.setClass(context, WebAcvitity.class);
		intent.putExtra("weburl_tag", "http://www.app-portal.example/webapps/jumper/");
		intent.putExtra("extra_info_tag", "jumpertype=6&jumperact=12");
		context.startActivity(intent);
	}
	
	/**
	 * Same as fuwu, but with jumperact=11.
	 */
	public static void yinsi(Activity context){
		Intent intent = new Intent();
		intent.setClass(context, WebAcvitity.class);
		intent.putExtra("weburl_tag", "http://www.app-portal.example/webapps/jumper/");
		intent.putExtra("extra_info_tag", "jumpertype=6&jumperact=11");
		context.startActivity(intent);
	}

};
