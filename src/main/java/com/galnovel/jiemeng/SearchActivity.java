/*
 * Shows a keyword entry screen with clear and confirm buttons and a scrolling text area. Its
 * labels, hint and empty-input tip come from the tipTexts row picked by the "type" intent extra.
 * Confirm runs submitSearch, then validateAndSearch, then validateKeyword. For type 0 with a
 * non-empty keyword, the confirm path only hides the soft keyboard. updateContent replaces the
 * text area with a bean's content and scrolls back to the top.
 */
package com.galnovel.jiemeng;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.ad.AdUtils;
import com.galnovel.jiemeng.beans.ItemDetailBean;
import com.galnovel.jiemeng.utils.Utils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class SearchActivity extends FatherActivity {
	public String keyword = null;
	public EditText keywordEdit = null;
	public TextView clearButton = null;
	public TextView confirmButton = null;
	public TextView contentTextView = null;
	public ScrollView contentScrollView = null;
	/**
	 * Read from the "type" intent extra in initView and used as the index into tipTexts. It
	 * defaults to 0.
	 */
	public int type = 0;//0解梦搜索
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    setContentView(R.layout.fortune_general1);
	    initView();
	}
	private void initView(){
		type = this.getIntent().getIntExtra("type", 0);
		keywordEdit = (EditText) findViewById(R.id.keyword);
		contentTextView = (TextView) findViewById(R.id.contenttextview);
		contentScrollView = (ScrollView)findViewById(R.id.contentscrollview);
		clearButton = (TextView) findViewById(R.id.clear);
		confirmButton = (TextView) findViewById(R.id.confirm);
		
		// Thirteen newlines are appended below the text, matching the padding that updateContent
		// adds.
		contentTextView.setText(getResources().getString(
				tipTexts[type].defaultinfo)+"\n\n\n\n\n\n\n\n\n\n\n\n\n");
		contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PublicUtils.wordSize);
		clearButton.setText(tipTexts[type].clearinfo);
		confirmButton.setText(tipTexts[type].confirminfo);
		keywordEdit.setHint(tipTexts[type].hintinfo);
		// Type 1 limits the keyboard to digits.
		if(1==type){
			keywordEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		}
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the input; the text area keeps its content.
				getKeywordEdit(SearchActivity.this).setText("");
			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSearch(SearchActivity.this);
			}
		});
		AdUtils.addZyyAdView(SearchActivity.class.getName(), this);
	}
	public static EditText getKeywordEdit(SearchActivity searchActivity){
		return searchActivity.keywordEdit;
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
	public void updateContent(ItemDetailBean itemDetailBean){
		// The word size is applied before the text is set. scrollTo(0, 0) then makes a new entry
		// start at its beginning.
		Utils.changeWordSize(contentTextView);
		contentTextView.setText(itemDetailBean.getNeirong()+"\n\n\n\n\n\n\n\n\n\n\n\n\n");
		contentScrollView.scrollTo(0, 0);
	}
	
	/**
     * 校验已输入的关键字，如果没有输入关键字，提示用户输入。
     * 
     * @return 是否已输入关键字。
     */
    private boolean validateKeyword() {
    	keyword = keywordEdit.getText().toString();
        // Only the exact empty string is rejected, so input made only of spaces passes, unlike the
        // check in MainActivity.
        if (null == keyword || keyword.equals("")) {
        	Toast toast = Toast.makeText(this, tipTexts[type].tipinfo, Toast.LENGTH_SHORT);
        	// Centres the toast vertically, shifted by 1 px on each axis.
        	toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
            return false;
        }
        return true;
    }
    
    private void validateAndSearch(){
    	if (!validateKeyword()) {
            return;
        }
    	
    	switch (type) {
		case 0:// 解梦
			hideKeyboard();
			break;
		default:
			break;
		}
    }
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
    }
    /**
     * Each row holds string resource ids for one type. This array has a single row, which index 0
     * selects.
     */
    public SearchTexts[] tipTexts ={
    		new SearchTexts(R.string.jiemeng_cleartitle, R.string.jiemeng_jiemengkaishi, 
    				R.string.jiemengjieshao, R.string.jiemeng_tip, R.string.jiemeng_neirongisnull)
    };
    /**
     * Holds five string resource ids in constructor order: clear button, confirm button, default
     * content, input hint, and empty-input tip.
     */
    public class SearchTexts{
    	public SearchTexts(int clearinfo,int confirminfo,
    			int defaultinfo,int hintinfo,int tipinfo) {
    		this.clearinfo = clearinfo;
    		this.confirminfo = confirminfo;
    		this.defaultinfo = defaultinfo;
    		this.hintinfo = hintinfo;
    		this.tipinfo = tipinfo;
		}
    	public int clearinfo;
        public int confirminfo;
        public int defaultinfo;
        public int hintinfo;
        public int tipinfo;
    }
    public static void submitSearch(SearchActivity searchActivity){
    	searchActivity.validateAndSearch();
    }
}
