/*
 * A popup with a text field and a search button that checks the query and hands it to a
 * QiFuPopMenuClickListener through beginSearch. Invalid input shows a toast and keeps the popup
 * open with focus on the field. Valid input hides the keyboard, dismisses the popup and then calls
 * the listener. The listener must be set before the button is tapped, since it is called without a
 * null check.
 */
package com.galnovel.qifu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galnovel.publicutils.PublicUtils;

public class QiFuSearch extends PopupWindow
{
	public Context context;
	public QiFuPopMenuClickListener itemListener;
	public QiFuSearch(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}
	
	public void setItemListener(QiFuPopMenuClickListener listener) {
		this.itemListener = listener;
	}
	private void initView() {
		final View contentView = LayoutInflater.from(context)
				.inflate(R.layout.qf_search, null);
		
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		
		Button btnSearch = (Button) contentView.findViewById(R.id.search);
		btnSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditText et = (EditText) contentView
						.findViewById(R.id.edittext);
				String str = et.getText().toString();
				// Text that fails PublicUtils.basicDetect gets the hint toast. Text longer than 5
				// characters, for example six, gets the too-many-words toast. Both cases leave the
				// popup open.
				if (!PublicUtils.basicDetect(str))
				{
					PublicUtils.toastInfo(context, R.string.qf_search_hint);
					et.requestFocus();
					return;
				}else if(str.length() > 5)
				{
					PublicUtils.toastInfo(context, R.string.qf_search_toomanywords);
					et.requestFocus();
					return;
				}
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only while the field holds focus, and this happens before
				// the popup closes.
				if (et.hasFocus())
				{
					imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				}
				et.clearFocus();
				dismiss();
				// The listener runs after dismiss, with the text exactly as typed.
				itemListener.beginSearch(str);
			}
		});
	}
}
