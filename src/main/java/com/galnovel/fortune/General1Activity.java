/*
 * One screen serves two lookup modes, chosen by the "type" intent extra: 0 runs a JieMengTask on
 * the typed text and 1 runs a ShouJiask on a four-character entry. The modes array maps each type
 * to its string resources for the buttons, hint, default text and empty-input toast. submitQuery
 * checks the input, hides the keyboard and starts the task. updateContent, the OriginalActivity
 * method, replaces the shown text with the content a bean produces.
 */
package com.galnovel.fortune;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.tasks.JieMengTask;
import com.galnovel.fortune.tasks.ShouJiask;
import com.galnovel.fortune.util.Utils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class General1Activity extends FatherActivity implements
OriginalActivity {
	
	public String keyword = null;
	public EditText keywordInput = null;
	public TextView clearButton = null;
	public TextView confirmButton = null;
	public TextView contentText = null;
	public int type = 0;
	public ScrollView contentScrollView = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fortune_general1);
		initViews();
		AdUtils.addZyyAdView(General1Activity.class.getName(), this);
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
	
	/**
	 * Holds five string resource ids for one mode: clear button, confirm button, default body
	 * text, input hint and the toast shown on empty input.
	 */
	public class ModeStrings{
		public int clearinfo;
		public int confirminfo;
		public int defaultinfo;
		public int hintinfo;
		public int tipinfo;
		
		public ModeStrings(int ci, int cfi, int di, int hi, int ti){
			clearinfo = ci;
			confirminfo = cfi;
			defaultinfo = di;
			hintinfo = hi;
			tipinfo = ti;
		}
	}
	
	/**
	 * Index 0 is the first mode and 1 the second; type must stay within these two entries, because
	 * every lookup reads modes[type].
	 */
	public ModeStrings[] modes = new ModeStrings[] {
			new ModeStrings(R.string.cleartitle,
					R.string.jiemengkaishi,
					R.string.jiemengjieshao,
					R.string.jiemengtip,
					R.string.jiemengneirongisnull),
			new ModeStrings(R.string.cleartitle,
					R.string.shoujikaishi,
					R.string.shoujijieshao,
					R.string.shoujitip,
					R.string.shoujiweishuiswrong)};
	
	private void initViews(){
		// A missing extra falls back to 0, the first mode.
		type = getIntent().getIntExtra("type", 0);
		
		keywordInput = (EditText)findViewById(R.id.keyword);
		contentText = (TextView)findViewById(R.id.contenttextview);
		contentScrollView = (ScrollView)findViewById(R.id.contentscrollview);
		Utils.changeWordSize(contentText);
		clearButton = (TextView) findViewById(R.id.clear);
		confirmButton = (TextView) findViewById(R.id.confirm);
		// Trailing newlines add blank space below the text inside the scroll view.
		contentText.setText(getResources().getString(modes[type].defaultinfo) + 
				"\n\n\n\n\n\n\n\n\n\n\n\n\n");
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PublicUtils.wordSize);
		clearButton.setText(modes[type].clearinfo);
		confirmButton.setText(modes[type].confirminfo);
		keywordInput.setHint(modes[type].hintinfo);
		
		
		// Only the second mode changes the raw input type of the field.
		if( 1 == type ){
			keywordInput.setRawInputType(0x02);
		}
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keywordInput.setText("");
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitQuery();
			}
		});
	}


	@Override
	public void updateContent(OriginalBean ob) {
		// The current word size is applied again before the text is set, and the view scrolls back
		// to the top so a new result is read from its start.
		String content = ob.produceContent();
		Utils.changeWordSize(contentText);
		contentText.setText(content + 
				"\n\n\n\n\n\n\n\n\n\n\n\n\n");
		contentScrollView.scrollTo(0, 0);
	}

	private void submitQuery() {
		keyword = keywordInput.getText().toString();
		// Empty input shows the mode's tip toast, centred vertically, and starts no task.
		if(keyword == null || keyword.equals("")){
			Toast toast = Toast.makeText(General1Activity.this,
					modes[type].tipinfo,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
			return ;
		}
		switch(type){
		case 0:
			hideKeyboard();
			new JieMengTask(General1Activity.this, R.string.jiemenging, R.string.jiemengfail).execute(keyword);
			break;
		case 1:
			// Exactly four characters are required: "1234" starts the task, while "123" or "12345"
			// only shows the zuihousiwei toast.
			if(keyword.length() != 4){
				Toast toast = Toast.makeText(General1Activity.this,
						R.string.zuihousiwei,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
				toast.show();
			}else{
				hideKeyboard();
				new ShouJiask(General1Activity.this, R.string.shoujiing, R.string.shoujifail).execute(keyword);
			}
			break;
		}
	}
	
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Flag 0 hides the soft keyboard attached to the input field's window, with no extra
		// conditions.
		imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
	}
}
