/*
 * Shows the dream-dictionary categories in an expandable list and runs keyword searches. The
 * onCreate path builds the list by letting Utils.stringToLeiBieBeans parse leibieData into
 * leibieBeans, which JieMengLeiBieListAdapter then renders. The search button opens a keyword
 * dialog; a valid keyword leads to search(), which shows the GETMENG progress dialog and starts a
 * worker thread. That thread fills searchResults through Utils.searchAction and sends the returned
 * code to messageHandler. On the main thread the handler opens ZiLeiItemsActivity with the results
 * or shows a toast. searchResults is shared: the worker writes it and the handler reads it
 * afterwards.
 */
package com.galnovel.jiemeng;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.ad.AdUtils;
import com.galnovel.jiemeng.adapter.JieMengLeiBieListAdapter;
import com.galnovel.jiemeng.beans.LeiBieBean;
import com.galnovel.jiemeng.beans.MengBean;
import com.galnovel.jiemeng.utils.Utils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class MainActivity extends FatherActivity {
	/**
	 * Entries are separated by ◇. Each entry has a head before △ and items joined by @, and every
	 * head or item holds #-separated fields. initView parses this string once.
	 */
	public String leibieData = "1#活动类△1#1#劳动类@2#1#工作学习@3#1#动作类@4#1#其它活动@5#1#日常类◇2#动物类△6#2#哺乳类@7#2#昆虫类@8#2#冷血类@9#2#鸟禽类@10#2#其它动物◇3#情爱类△11#3#婚恋情感◇4#建筑类△12#4#场所类@13#4#建筑类◇5#物品类△14#5#财物宝石@15#5#服装饰品@16#5#机械电器@17#5#交通运输@18#5#其它物品@19#5#生活用品@20#5#文化用品@21#5#武器化学@22#5#音乐舞蹈◇6#运动类△23#6#运动类◇7#娱乐类△24#7#娱乐类◇8#人物类△25#8#人物称谓◇9#食物类△26#9#食品饮料◇10#身体类△27#10#身体器官◇11#生活类△28#11#感觉表情@29#11#衣食住行@30#11#其它生活◇12#鬼神类△31#12#鬼怪类@32#12#神仙类@33#12#其它鬼神◇13#植物类△34#13#豆类@35#13#瓜类@36#13#果实@37#13#花草@38#13#粮食@39#13#蔬菜@40#13#树类@41#13#其它植物◇14#疾病类△42#14#医疗疾病◇15#恐怖类△43#15#灾难罪恶◇16#山水类△44#16#地理环境◇17#自然类△45#17#自然现象◇18#宗教类△46#18#宗教类◇19#其他类△47#19#时间节日@48#19#数字形状@49#19#颜色气味@50#19#其它◇48#我的收藏△-1#-1#我的收藏";
	public static final int GETMENG = 0;
	public ArrayList<MengBean> searchResults = null;
	/**
	 * Static accessors used from the inner classes. The setter stores the list and returns that
	 * same list.
	 */
	public static ArrayList setSearchResults(MainActivity mainActivity, ArrayList arrayList){
		mainActivity.searchResults = arrayList;
		return mainActivity.searchResults;
	}
	public static ArrayList getSearchResults(MainActivity mainActivity){
		return mainActivity.searchResults;
	}
	public ArrayList<LeiBieBean> leibieBeans = new ArrayList<LeiBieBean>();
	public JieMengLeiBieListAdapter xinWenListAdapter = null;
	public ExpandableListView listView = null;
	public ImageButton searchButton = null;
	/**
	 * Created on the main thread, so handleMessage runs there even though the worker thread sends
	 * the message. msg.what is the code returned by Utils.searchAction.
	 */
	public Handler messageHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case Utils.SEARCH_SUCESS:
				Intent it = new Intent();
				it.setClass(MainActivity.this, ZiLeiItemsActivity.class);
				it.putExtra("type",Utils.TYPE_SEARCH);
				// Reads the list the worker filled; the message is sent only after searchAction
				// returns.
				it.putExtra("searchresult", getSearchResults(MainActivity.this));
				MainActivity.this.startActivity(it);
				break;
			case Utils.SEARCH_NO:
				Toast.makeText(MainActivity.this, R.string.jiemeng_meng_no, Toast.LENGTH_SHORT).show();
				break;
			case Utils.SEARCH_ERROR:
				Toast.makeText(MainActivity.this, R.string.jiemeng_search_error, Toast.LENGTH_SHORT).show();
				break;
			case Utils.SEARCH_STORAGE:
				Toast.makeText(MainActivity.this, R.string.jiemeng_storage_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs for every code, so the progress dialog opened by search() is always closed.
			MainActivity.this.removeDialog(GETMENG);
		}
	};
	public static Handler getHandler(MainActivity mainActivity){
		return mainActivity.messageHandler;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.jiemeng_main_layout);
        initView();
	}
	private void initView(){
		AdUtils.initZyyAdView(MainActivity.class.getName(), this);
        Utils.checkDir(this);
        ImageButton backButton = (ImageButton) findViewById(R.id.back_imagebutton);
        backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.this.finish();
			}
		});
        searchButton = (ImageButton) findViewById(R.id.jiemeng_search);
        searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(MainActivity.this, R.style.public_dialog_style);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
				dialog.setContentView(R.layout.jiemeng_search);
				dialog.setCanceledOnTouchOutside(true);
				TextView begin = (TextView) dialog.findViewById(R.id.search_begin);
				TextView cancel = (TextView) dialog.findViewById(R.id.serach_cancel);
				final EditText keywordEdit = (EditText) dialog.findViewById(R.id.jiemeng_keyword);
				begin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String keyword = keywordEdit.getText().toString();
						// Only plain spaces are stripped for this test, so a keyword of all spaces
						// is rejected. A keyword such as " a b " passes and is sent with its
						// spaces intact.
						if ("".equals(keyword.replaceAll(" ", ""))) {
							Toast.makeText(MainActivity.this, R.string.jiemeng_search_nokeytip, Toast.LENGTH_SHORT).show();
							return;
						}
						searchKeyword(MainActivity.this,keyword);
						// The search has already started and shown its progress dialog before this
						// input dialog is dismissed.
						dialog.dismiss();
					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Window dialogWindow = dialog.getWindow();
		        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		        // Sets the dialog to seven eighths of the screen width. For example, 1080 px gives
		        // 7*1080/8 = 945 px. The multiply comes first, so integer division drops less.
		        lp.width = 7 * PublicUtils.screenWidth/ 8;
		        dialogWindow.setAttributes(lp);
				dialog.show();
			}
		});
        listView = (ExpandableListView) findViewById(R.id.mall_listview);
        Utils.stringToLeiBieBeans(leibieData, leibieBeans);
        xinWenListAdapter = new JieMengLeiBieListAdapter(this, leibieBeans, listView);
	    listView.setAdapter(xinWenListAdapter);
	}
	/**
	 * showDialog(GETMENG) calls this the first time. removeDialog in the handler discards the
	 * dialog, so each search builds a fresh one here.
	 */
	public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        case GETMENG:
            dialog = new ProgressDialog(this);
            // This stops outside touches from closing the progress dialog. It still closes when
            // the handler calls removeDialog.
            dialog.setCanceledOnTouchOutside(false);
            ((ProgressDialog)dialog).setMessage(getResources().getString(R.string.jiemeng_ing_tip));
            break;
        default:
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
	public static void searchKeyword(MainActivity mainActivity,String keyword){
		mainActivity.search(keyword);
	}
	private void search(final String keyword){
    	MainActivity.this.showDialog(GETMENG);
        new Thread(new Runnable() {
			@Override
			public void run() {
				// A new list is stored before each search so results from an earlier search are
				// not mixed in. It is also the list the handler later reads.
				setSearchResults(MainActivity.this, new ArrayList());
				int result = Utils.searchAction(getSearchResults(MainActivity.this), MainActivity.this, keyword);
				// A code other than the four handled ones falls to default, which only closes the
				// progress dialog.
				getHandler(MainActivity.this).sendEmptyMessage(result);
			}
		}).start();
    }
}
