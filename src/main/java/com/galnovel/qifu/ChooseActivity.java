/*
 * Lets the user pick a lamp type, either from a column of text items or from the lamp view, and
 * then opens DianDengActivity to light the chosen lamp. selectedIndex holds the chosen type
 * counting from 1, while item tags and selectItem work from 0, so each call converts between the
 * two. When the lighting screen reports a finished prayer, this screen forwards the item with
 * result code 3 and closes. Leaving by back key or back button instead returns result code TAG
 * with the current hasQifu flag.
 */
package com.galnovel.qifu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;

public class ChooseActivity extends FatherActivity implements View.OnClickListener, QiFuChooseListener{
	
	/**
	 * Result code used whenever the screen is left without a forwarded prayer.
	 */
	public static final int TAG = 4;
	// 1-based type of the currently selected lamp
	public int selectedIndex = 1;
	/**
	 * Copied from the lighting screen's "is_qifu" extra and reported back by putResult; stays 0
	 * until a result arrives.
	 */
	public int hasQifu = 0;
	
	public static void returnResult(ChooseActivity c){
		c.putResult();
	}
	
	public static int getSelectedIndex(ChooseActivity c){
		return c.selectedIndex;
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 carrying data is handled; other results leave hasQifu unchanged.
		if (data != null && resultCode==3){
			hasQifu = data.getIntExtra("is_qifu", 0);
			// Any other value is only stored, and the screen stays open so a later exit reports it
			// through putResult.
			if (hasQifu == 1){
				QiFuItem item = (QiFuItem)data.getSerializableExtra("qifu");
				Intent intent = getIntent();
				intent.putExtra("is_qifu", 1);
				intent.putExtra("qifu", item);
				setResult(3, intent);
				finish();
			}
		}
	}



	@Override
	public void onChoose(int index) {
		selectItem(index);
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Tags are the 0-based positions set in initViews.
		int index = (Integer)v.getTag();
		selectItem(index);
		QiFuAllDengView view = (QiFuAllDengView)findViewById(R.id.alldengview);
		// The lamp view takes the 1-based type, so position 2 becomes type 3.
		view.updateDengView(index+1);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.qf_choosedeng);
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back must set the result before finish, or the caller would receive no result intent.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			putResult();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void selectItem(int index){
		// Stores the 1-based type, then highlights only the item at the 0-based position; position
		// 0 gives selectedIndex 1.
		selectedIndex = index + 1;
		for (int i=0; i<QiFuUtils.sChooseIds.length; i++){
			TextView item = (TextView)findViewById(QiFuUtils.sChooseIds[i]);
			
			if (i == index){
				item.setTextColor(getResources().getColor(R.color.qf_chooseitem_textcolor_selected));
				item.setBackgroundResource(R.drawable.qf_choosemenu_item_bg_pressed);
			} else {
				item.setTextColor(getResources().getColor(R.color.qf_chooseitem_textcolor_normal));
				item.setBackgroundResource(R.drawable.qf_choosemenu_item_bg);
			}
		}
	}
	
	private void initViews() {
		// A missing or unparsable "deng_type" keeps the default type 1.
		String deng = getIntent().getStringExtra("deng_type");
		if (deng != null){
			try {
				selectedIndex = Integer.parseInt(deng);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		ImageButton back = (ImageButton) findViewById(R.id.back_imagebutton);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				returnResult(ChooseActivity.this);
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.qf_top_title);
		title.setText(R.string.qf_choose_title);
		
		for (int i=0; i<QiFuUtils.sChooseIds.length; i++){
			TextView item = (TextView)findViewById(QiFuUtils.sChooseIds[i]);
			item.setText(QiFuUtils.sDengNameTip[i]);
			item.setTag(i);
			item.setOnClickListener(this);
		}
		// Converts the 1-based type back to a list position.
		selectItem(selectedIndex - 1);
		QiFuAllDengView view = (QiFuAllDengView)findViewById(R.id.alldengview);
		view.init(this);
		view.setmQiFuChooseListener(this);
		view.updateDengView(selectedIndex);
		
		Button begin = (Button)findViewById(R.id.begin_diandeng);
		begin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ChooseActivity.this, DianDengActivity.class);
				// The chosen type goes out 1-based under request code 1; the outcome returns in
				// onActivityResult.
				intent.putExtra("type", getSelectedIndex(ChooseActivity.this));
				startActivityForResult(intent, 1);
			}
		});
	}
	
	private void putResult(){
		// Reuses the launching intent, so its original extras travel back with "is_qifu".
		Intent intent = getIntent();
		intent.putExtra("is_qifu", hasQifu);
		setResult(ChooseActivity.TAG, intent);
	}
	
	
}
