/*
 * Builds one row of the wish list as a LinearLayout that inflates qf_my_item once and then shows a
 * QiFuItem passed to init. An item with type -1 is the "add" row, which shows only the add tip;
 * any other item shows the lamp, five flame images, the user name, the wish text, counts and
 * remaining time, all filled by updateInfos. Clicking the "add" row starts ChooseActivity for a
 * result with request code 1, and clicking any other row opens the detail screen through
 * QiFuUtils. init must run before updateInfos, because updateInfos reads the context field that
 * only init sets.
 */
package com.galnovel.qifu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyQiFuItem extends LinearLayout{
	/**
	 * Guards inflateItem so the row layout is added only once per instance, whichever constructor
	 * runs.
	 */
	public boolean inflated = false;
	/**
	 * Stays null after construction until init sets it; updateInfos and the click listener both
	 * read it.
	 */
	public Context context = null;
	
	public MyQiFuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateItem(context);
	}
	
	/**
	 * Lets the anonymous click listener reach the outer instance's context field.
	 */
	public static Context contextOf( MyQiFuItem qiFuItem ){
		return qiFuItem.context;
	}
	
	public void init(Context context, final QiFuItem item){
		this.context = context;
		DengView dengView = (DengView)findViewById(R.id.dengview);
		dengView.init(this.context, item);
		
		ImageView lineRoundImage = (ImageView)findViewById( R.id.line_imageview);
		TextView addTip = (TextView)findViewById( R.id.add_tip );
		View infoLayout = findViewById( R.id.info_layout );
		
		// A type of -1 marks the "add" row: only the tip is visible, and updateInfos is skipped
		// because the item has no data to show.
		if( item.type == -1 ){
			lineRoundImage.setVisibility( View.INVISIBLE );
			addTip.setVisibility( View.VISIBLE);
			infoLayout.setVisibility( View.INVISIBLE );
		}else{
			lineRoundImage.setVisibility( View.VISIBLE);
			addTip.setVisibility( View.INVISIBLE );
			infoLayout.setVisibility( View.VISIBLE );

			updateInfos( item );
		}
		
		 View itemLayout = findViewById( R.id.item_layout);
		 // The item is kept as the view's tag so onClick can read it back from the clicked view.
		 itemLayout.setTag(item);
		 itemLayout.setOnClickListener( new OnClickListener(){

			@Override
			public void onClick(View v) {
				QiFuItem clickedItem = (QiFuItem)v.getTag();
				if( clickedItem.type == -1 ){
					Intent intent  = new Intent();
					// The context is cast to Activity, so init must receive an Activity, or a
					// click throws ClassCastException.
					intent.setClass( contextOf( MyQiFuItem.this ), ChooseActivity.class);
					((Activity)contextOf( MyQiFuItem.this )).startActivityForResult(intent, 1);					
				}else{
					QiFuUtils.openDengDetailForResult((Activity)contextOf( MyQiFuItem.this ), item);
				}
			}
		 });
	}
	
	public void updateInfos( QiFuItem item ){
			DengView dengView = (DengView)findViewById(R.id.dengview);
			dengView.init(this.context, item);
		
			// Runs before the remaining-time fields are read at the end of this method.
			item.updateTime();
			
			ImageView huoyan1 = (ImageView)findViewById( R.id.huoyan01 );
			ImageView huoyan2 = (ImageView)findViewById( R.id.huoyan02 );
			ImageView huoyan3 = (ImageView)findViewById( R.id.huoyan03 );
			ImageView huoyan4 = (ImageView)findViewById( R.id.huoyan04 );
			ImageView huoyan5 = (ImageView)findViewById( R.id.huoyan05 );
			
			// All five flames are first set to lit, so a second call on the same row, as
			// updateQiXian makes, does not keep dark flames from earlier data.
			huoyan1.setBackgroundResource( R.drawable.qifu_huoyan );
			huoyan2.setBackgroundResource( R.drawable.qifu_huoyan );
			huoyan3.setBackgroundResource( R.drawable.qifu_huoyan );
			huoyan4.setBackgroundResource( R.drawable.qifu_huoyan );
			huoyan5.setBackgroundResource( R.drawable.qifu_huoyan );
			
			
			// liangDu is the number of lit flames counted from the left. For example, 3 keeps
			// huoyan1 to huoyan3 lit and darkens 4 and 5. Any value outside 0 to 4, negative ones
			// included, leaves all five lit.
			int liangDu = item.liangDu;
			if( liangDu == 4 ){
				huoyan5.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
			}else if( liangDu == 3 ){
				huoyan5.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
				huoyan4.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
			}else if( liangDu == 2 ){
				huoyan5.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
				huoyan4.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
				huoyan3.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
			}else if( liangDu == 1 ){
				huoyan5.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
				huoyan4.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
				huoyan3.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
				huoyan2.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
			}else if( liangDu == 0 ){
				huoyan5.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
				huoyan4.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
				huoyan3.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
				huoyan2.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
				huoyan1.setBackgroundResource( R.drawable.qifu_huoyan_ximie );
			}
			
			
			TextView usernameTip = (TextView)findViewById( R.id.username_tip);
			TextView usernameTextView = (TextView)findViewById( R.id.username );
			
			int userSex = item.userSex;
			// A userSex of 1 selects qf_xinshi; any other value, 0 included, selects qf_xinnv.
			if( userSex == 1 ){
				usernameTip.setText( R.string.qf_xinshi );
			}else{
				usernameTip.setText( R.string.qf_xinnv );
			}
			usernameTextView.setText( item.userName );
			
			TextView contentTextView = (TextView)findViewById( R.id.qiyuan );
			StringBuffer buffer = new StringBuffer();
			
			String tip = this.getResources().getString( R.string.qf_qiyuan );
			buffer.append( tip );
			buffer.append(item.content );
			
			try{
				SpannableStringBuilder word = new SpannableStringBuilder(buffer.toString());
				ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor( R.color.qf_mytip_color ) );
				// The colour span covers only the prefix taken from qf_qiyuan, so the user's wish
				// text keeps the default colour.
				word.setSpan(span, 0,tip.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
				contentTextView.setText(word);			
			}catch( Exception e ){
				e.printStackTrace();
				contentTextView.setText( buffer.toString() );
			}
			
			
			String jiachiTip = this.getResources().getString( R.string.qf_myjiachi_zhifu_tip );
			// The two counts are formatted into the string. The spans then colour the text from
			// the start up to the first "人", and from just after the first full-width comma up to
			// the last "人". In "12人x，7人y", xiIndex is 2, zhuFuStartIndex 5 and zhufuIndex 6, so
			// "12" and "7" are coloured.
			String realTip = String.format(jiachiTip, item.jiaChiNum, item.zhuFuNum );
			String renTip = "人";
			int xiIndex = realTip.indexOf( renTip );
			int  zhuFuStartIndex = realTip.indexOf("，")+1;
			int zhufuIndex = realTip.lastIndexOf( renTip);
			
			TextView jiachiZhifuTip = (TextView)findViewById( R.id.jiachi_zhifu_tip );
			// If "人" is missing, an index becomes -1 and setSpan throws; the catch then shows the
			// plain formatted text instead.
			try{
				SpannableStringBuilder word = new SpannableStringBuilder(realTip);
				ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor( R.color.qf_infotip_color ) );
				word.setSpan(span, 0,xiIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
				
				ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor( R.color.qf_infotip_color ) );
				word.setSpan( span2 , zhuFuStartIndex, zhufuIndex , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
				
				jiachiZhifuTip.setText(word);			
			}catch( Exception e ){
				e.printStackTrace();
				jiachiZhifuTip.setText( realTip  );
			}
			
			TextView timeTip = (TextView)findViewById( R.id.timetip );
			// An expireTime of -1 shows the permanent tip. With time left, less than one day shows
			// hours in the warning colour, and otherwise shows days and hours, each cut to an int.
			if( item.expireTime == -1 ){
				timeTip.setTextColor( context.getResources().getColor( R.color.qf_mytip_color ) );
				timeTip.setText( R.string.qf_forever_tip );
			}else if( item.remainMillis > 0 ){
				String dateString = "";
				if( item.remainDays < 1 ){
					timeTip.setTextColor( context.getResources().getColor( R.color.qf_daoqitip_color ) );
					dateString = String.format( context.getResources().getString( R.string.qf_expirehour_tip ) , (int)item.remainHours );					
				}else{
					timeTip.setTextColor( context.getResources().getColor( R.color.qf_mytip_color ) );
					dateString = String.format( context.getResources().getString( R.string.qf_expireday_tip ), (int)item.remainDays, (int)item.remainHours );
				}
				timeTip.setText( dateString );
			}else{
				timeTip.setText( R.string.qf_yidaoqi_tip );
				timeTip.setTextColor( context.getResources().getColor( R.color.qf_daoqitip_color ) );
			}
	}
	
	private void inflateItem( Context context ){
		if( !inflated ){
			inflated = true;
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			// A null root attaches nothing during inflation; addView then places the row inside
			// this layout.
			View view = layoutInflater.inflate( R.layout.qf_my_item, null );
			addView( view );
		}	
	}

	public MyQiFuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateItem( context );
	}


	public MyQiFuItem(Context context) {
		super(context);
		inflateItem( context );
	}

}
