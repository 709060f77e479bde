/*
 * Receives JPush broadcasts, reads custom messages as a type, a remind id and a receiver id, and
 * turns accepted ones into one system notification whose tap target depends on the type and on
 * whether the app is running. onReceive stores the context, extras and a new Handler in fields
 * that later steps read. Reminder types go through dispatchPush, which checks DataHelper on a
 * background thread and posts back to the handler, whose handleMessage calls showNotification.
 * showNotification picks sound or vibration from PusherUtils.sTuiSong, builds the PendingIntent
 * with putLaunchExtra and posts the result. Opening a notification reports it to JPush and brings
 * FortuneMainActivity forward.
 */
package com.galnovel.fortune.extend;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import cn.jpush.android.api.JPushInterface;

import com.galnovel.fortune.FortuneMainActivity;
import com.galnovel.fortune.R;
import com.galnovel.fortunetarot.controller.RecordDetailActivity;
import com.galnovel.fortunetarot.controller.TouZiActivity;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.msg.DataHelper;
import com.galnovel.msg.MainActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.pusher.PusherUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver implements Handler.Callback {
	/**
	 * The Android O channel is created with this id and the builder is given the same id, so the
	 * two must stay equal.
	 */
	public static final String channelId = "PUSH_NOTIFY_ID";
	public static final String channelName = "PUSH_NOTIFY_NAME";
	
	/**
	 * These fields are overwritten on every onReceive. showNotification and the worker thread in
	 * dispatchPush read them rather than parameters, so they always hold the values of the latest
	 * broadcast.
	 */
	public Bundle extras = null;
	public Context context = null;
	public Handler handler = null;
	
	/**
	 * Types 1 to 3 and 7 to 100 are per-user reminders. Types 4 to 6 are shown without any
	 * settings check. Types 101 to 105 are gated by the fortune push switch.
	 */
	public static final int HUATI_MSG = 1;
	public static final int HUATIPINGLUN_MSG = 2;
	public static final int JOYPINGLUN_MSG = 3;
	public static final int JOYUPDATE_MSG = 4;
	public static final int APPUPDATE_MSG = 5;
	public static final int APPOTHER_MSG = 6;
	
	/**
	 * The bounds are inclusive, so any type from 7 to 100 is handled like the three reminder types
	 * above.
	 */
	public static final int APPMSG_MIN = 7;
	public static final int APPMSG_MAX = 100;

	public static final int APPMSG_YUNSHI = 101;
	public static final int APPMSG_NEWCEPING = 102;
	public static final int APPMSG_OPENPAGE = 103;
	public static final int APPMSG_NEWTAROT = 104;
	public static final int APPMSG_NEWTOUZI = 105;
	
	public static final String MSGTYPE_KEY = "msgtype_key";
	
	@Override
	public void onReceive(final Context context,final Intent intent) {
		this.context = context;
		extras = intent.getExtras();
		// The Handler binds to the Looper of the thread running onReceive, so handleMessage later
		// runs there rather than on the worker thread.
		handler = new Handler(this);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
	    } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
	    	// Settings are read again for each custom message, so a changed preference takes
	    	// effect on the next push. The defaults apply when nothing is stored.
	    	PusherUtils.sTuiSong = PreferenceManager.getDefaultSharedPreferences(this.context).getInt(PusherUtils.TUISONG_KEY, PusherUtils.TUISONG_MUTE);
	    	PusherUtils.YUNSHI_TUISONG = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(PusherUtils.YUNSHI_TUISONG_KEY, true);
	    	CharSequence content = extras.getCharSequence("cn.jpush.android.EXTRA");
	    	if (content != null) {
	    		// A value of -1 matches no branch below, so a payload that fails before "type" is
	    		// read shows nothing. If "type" parses but "remindid" or "receiverid" is missing,
	    		// that field stays -1.
	    		int msgtype = -1;int remindid = -1;int receiverid = -1;
	    		try {
	    			JSONObject jObj = new JSONObject(content.toString());
	    			msgtype = jObj.getInt("type");
	    			remindid = jObj.getInt("remindid");
	    			receiverid = jObj.getInt("receiverid");
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
		    	System.out.println("@@@PusherUtils.sTuiSong-->"+PusherUtils.sTuiSong+"-->"+UserInfoUtils.checkLogined(context)+"-->type:"+msgtype+"-->remindid:"+remindid);
		    	// Update notices skip every switch and login check.
		    	if (msgtype == APPUPDATE_MSG || msgtype == JOYUPDATE_MSG){
		    		showNotification(msgtype,remindid);
		    	} else if ((msgtype== HUATI_MSG||msgtype== HUATIPINGLUN_MSG||msgtype== JOYPINGLUN_MSG)
		    			|| (msgtype>=APPMSG_MIN&&msgtype<=APPMSG_MAX)){
		    		// A reminder needs pushes not closed, a logged-in user, and a receiverid that
		    		// checkIsUserId accepts for the current user. For example, a type 2 push
		    		// addressed to another account is dropped.
		    		if (PusherUtils.sTuiSong != PusherUtils.TUISONG_CLOSE && UserInfoUtils.checkLogined(context) && UserInfoUtils.checkIsUserId(context,receiverid))
		    			dispatchPush(msgtype, remindid);
		    	} else if (msgtype == APPMSG_YUNSHI || msgtype == APPMSG_NEWCEPING || msgtype == APPMSG_OPENPAGE || msgtype == APPMSG_NEWTAROT || msgtype == APPMSG_NEWTOUZI){
		    		// Content pushes 101 to 105 need pushes not closed and YUNSHI_TUISONG, which
		    		// defaults to true when unset.
		    		if (PusherUtils.sTuiSong != PusherUtils.TUISONG_CLOSE && PusherUtils.YUNSHI_TUISONG)
		    			dispatchPush(msgtype, remindid);
		    	} else if (msgtype == APPOTHER_MSG){
		    		showNotification(msgtype,remindid);
		    	}
	    	}
	    } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
	    } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
    		// Reports the open to JPush with the message id, then starts FortuneMainActivity as a
    		// launcher entry in a new task, clearing any activities above it.
    		JPushInterface.reportNotificationOpened(context, extras.getString(JPushInterface.EXTRA_MSG_ID));
			 Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			 mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			 mainIntent.setClass(context, FortuneMainActivity.class);
			 mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			 context.startActivity(mainIntent);
	    } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())){
	    } 
	}
	
	/**
	 * The DataHelper lookup runs on a new thread. The notification itself goes back through
	 * handler, with the type in arg1 and the remind id in arg2.
	 */
	private void dispatchPush(final int msgtype, final int remindid){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				// message reminders are only shown when they are not stored yet
				if ((msgtype== HUATI_MSG && !DataHelper.isHave(context, remindid)) 
						|| (msgtype== HUATIPINGLUN_MSG && !DataHelper.isHave(context, remindid)) 
						|| (msgtype== JOYPINGLUN_MSG && !DataHelper.isHave(context, remindid))
						|| (msgtype>=APPMSG_MIN&&msgtype<=APPMSG_MAX && !DataHelper.isHave(context, remindid))
						|| (msgtype == APPMSG_YUNSHI || msgtype == APPMSG_NEWCEPING || msgtype == APPMSG_OPENPAGE || msgtype == APPMSG_NEWTAROT || msgtype == APPMSG_NEWTOUZI)) {
					// Content types 101 to 105 pass without a lookup.
					handler.sendMessage(handler.obtainMessage(0,msgtype,remindid));
				}
			}
		}).start();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// A what of 0 is the only code sent, and dispatchPush is its only sender.
		switch (msg.what) {
		case 0:
			showNotification(msg.arg1,msg.arg2);
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	/**
	 * In mute mode this preference flag is cleared after the first notification, so only that one
	 * plays a sound.
	 */
	public final String firstTipKey = "firsttip_key";
	private void showNotification(int type,int remindid)
	{
		NotificationManager mNotificationManager;
		Notification notification;
		
    	// Falls back to localized default strings when the JPush extras lack a title or a message.
    	CharSequence title = extras.getCharSequence("cn.jpush.android.TITLE");
		if(title==null)
			title = context.getResources().getString(R.string.push_message_default_title);
		CharSequence message = extras.getCharSequence("cn.jpush.android.MESSAGE");
		if(message==null)
			message = context.getResources().getString(R.string.push_message_default_content);
		
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		//need create channel first
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
			if (mNotificationManager != null) {
				mNotificationManager.createNotificationChannel(notificationChannel);
			}
		}

		notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.icon;
		// sTuiSong selects one of four modes. Any other value leaves the platform defaults unset.
		if (PusherUtils.sTuiSong == PusherUtils.TUISONG_OPEN) { // sound
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.vibrate = null;
		} else if (PusherUtils.sTuiSong == PusherUtils.TUISONG_NODIS) {  // sound only during the day
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");     
	        Date curDate = new Date();     
	        String sCurTime = formatter.format(curDate);
			// Compares "HH:mm" strings lexically, which follows clock order for zero-padded times.
			// "12:30" plays a sound, while "08:00", "20:00" and any time outside that window stay
			// silent.
			if (sCurTime.compareTo("20:00") < 0 && sCurTime.compareTo("08:00") > 0)
			{
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.vibrate = null;
			} else {
				notification.sound	= null;
				notification.vibrate = null;
			}
		} else if (PusherUtils.sTuiSong == PusherUtils.TUISONG_MUTE) {  // sound only for the first notification
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			if (preferences.getBoolean(firstTipKey, true)) {
				SharedPreferences.Editor editor = preferences.edit();
				// commit writes synchronously, so a push that arrives right after this one already
				// reads false.
				editor.putBoolean(firstTipKey, false).commit();
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.vibrate = null;
			} else {
				notification.sound	= null;
				notification.vibrate = null;
			}
		} else if (PusherUtils.sTuiSong == PusherUtils.TUISONG_VIBRATE) { // vibrate only
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.sound	= null;
		}
		
		PendingIntent pendingIntent = null;
		// When the app process is alive, the back stack is built explicitly. Otherwise the package
		// launch intent starts the app normally.
		if (PublicUtils.isAppAlive(context, context.getPackageName())) {
			if(android.os.Build.VERSION.SDK_INT < 11)
			{
				Intent myintent1 = new Intent(Intent.ACTION_MAIN);
				myintent1.addCategory(Intent.CATEGORY_LAUNCHER);
				myintent1.setClass(context, FortuneMainActivity.class);
				myintent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  
		                   |Intent.FLAG_ACTIVITY_CLEAR_TOP
		                   |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
		                   |Intent.FLAG_ACTIVITY_NO_ANIMATION);
				putLaunchExtra(myintent1,type,remindid);
				// Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
				// PendingIntent and replace its extras with the latest ones.
				pendingIntent = PendingIntent.getActivity(context, 0,  myintent1,PendingIntent.FLAG_UPDATE_CURRENT);
			}
			else 
			{
				Intent myintent1 = new Intent(context, FortuneMainActivity.class);
				myintent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				putLaunchExtra(myintent1,type,remindid);
				Intent myintent2 = new Intent(context, MainActivity.class);
				// In getActivities the last intent ends up on top, so MainActivity opens with
				// FortuneMainActivity behind it for back navigation.
				Intent[] intents = new Intent[] {myintent1,myintent2};
				// Content types open FortuneMainActivity alone, which carries the "from" tag set
				// by putLaunchExtra.
				if (type == APPMSG_YUNSHI || type == APPMSG_NEWCEPING || type == APPMSG_OPENPAGE || type == APPMSG_NEWTAROT || type == APPMSG_NEWTOUZI)
					intents = new Intent[] {myintent1};
				// Once isMainInited is set, the stack becomes MainActivity alone and the launch
				// extras are dropped, except for the tarot and touzi types handled next.
				if (PublicUtils.isMainInited) {
					intents = new Intent[] {myintent2};
					// For APPMSG_NEWTAROT and APPMSG_NEWTOUZI, tarot's
					// MainActivity opens alone and forwards to the activity named in "className".
					if(type == APPMSG_NEWTAROT || type == APPMSG_NEWTOUZI) {
						myintent1 = new Intent(context, com.galnovel.fortunetarot.controller.MainActivity.class);
						myintent1.putExtra("action", "com.fairytable.fortunetarot.pushaction");
						myintent1.putExtra("recordid", remindid);
						myintent1.putExtra("isscrollbottom", true);
						if(type == APPMSG_NEWTOUZI){
							// pagestatus 3 is passed only for the touzi type.
							myintent1.putExtra("pagestatus", 3);
							myintent1.putExtra("className", TouZiActivity.class.getName());
						}else{
							myintent1.putExtra("className", RecordDetailActivity.class.getName());
						}
						intents = new Intent[] {myintent1};
					}
				}
				pendingIntent = PendingIntent.getActivities(context, 0,  intents, PendingIntent.FLAG_UPDATE_CURRENT);
			}
		} else {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
			putLaunchExtra(launchIntent,type,remindid);
			pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
			
		// initYuYan sets PublicUtils.YUYAN. When it is 0, both the title and the message go
		// through toLong before display.
		PublicUtils.initYuYan(context);
		if(PublicUtils.YUYAN==0)
		{
			title = PublicUtils.toLong(title.toString());
			message = PublicUtils.toLong(message.toString());
		}
		
		// Below API 16 the old Notification object is filled through setLatestEventInfo, found by
		// reflection. A failure there is only logged, and the notification is still posted.
		if(android.os.Build.VERSION.SDK_INT < 16){
			Class<?> NotificationClass = notification.getClass(); 
			try {  
		        // setLatestEventInfo is called via reflection on old platforms
		        Method method = NotificationClass.getDeclaredMethod("setLatestEventInfo",new Class[]{ Context.class, CharSequence.class, CharSequence.class, PendingIntent.class });   
		        method.invoke(notification, context,title,message, pendingIntent);  
		    } catch (Exception e) {  
		        e.printStackTrace();  
		    } 
		}else{
			Notification.Builder builder = new Notification.Builder(context);
			// Only the defaults bits computed above carry into the builder. The sound and vibrate
			// fields set earlier affect just the reflection path.
			builder.setAutoCancel(true)
						.setContentTitle(title)
						.setContentText(message)
						.setContentIntent(pendingIntent)
						.setSmallIcon(R.drawable.icon)
						.setWhen(System.currentTimeMillis())
						.setDefaults(notification.defaults);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder.setChannelId(channelId);
			}
			notification = builder.build();
		}
		// The fixed id 1 makes each new notification replace the previous one instead of stacking.
		if(notification!=null)
			mNotificationManager.notify(1, notification);
	}
	
	/**
	 * Tags the launch intent with a "from" value stored under "lanchextrakey". The tarot and touzi
	 * types also pass remindid as "contentid". Every other type, including all reminders and
	 * update notices, is tagged "msg".
	 */
	private void putLaunchExtra(Intent intent,int type,int remindid) {
		Bundle bundle = new Bundle();
		if(type == APPMSG_YUNSHI)
			bundle.putString("from", "yunshi");
		else if(type == APPMSG_NEWCEPING)
			bundle.putString("from", "ceping");
		else if(type == APPMSG_OPENPAGE)
			bundle.putString("from", "openpage");
		else if(type == APPMSG_NEWTAROT){
			bundle.putString("from", "newtarot");
			bundle.putInt("contentid", remindid);
		}else if(type == APPMSG_NEWTOUZI){
			bundle.putString("from", "newtouzi");
			bundle.putInt("contentid", remindid);
		}else 
			bundle.putString("from", "msg");
		intent.putExtra("lanchextrakey", bundle);
	}
	
	/**
	 * Builds a debug listing with one "key:..., value:..." entry per key, each preceded by a
	 * newline. The notification id is read as an int and every other key as a string, and an empty
	 * bundle gives an empty string.
	 */
	public static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
