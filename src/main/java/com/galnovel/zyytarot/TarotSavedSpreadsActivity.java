/*
 * Shows the list of saved tarot spreads and lets the user open one, delete one in edit mode, or
 * clear them all. At creation initViews loads every spread definition from the assets into
 * divineBeans. A background thread then reads the save file, parses each record, sorts the records
 * by date and hands them to the UI thread; type-1 records are looked up in divineBeans, so the
 * assets must already be loaded. Every change rewrites the whole save file on another thread. Both
 * threads report back through handler messages 0 to 3, which close the load or save dialog and
 * refresh the list.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.DivineBean;
import com.galnovel.zyytarot.utils.ChooseListener;
import com.galnovel.zyytarot.utils.Utils;
import com.galnovel.zyytarot.views.TarotPopupWindow;
import com.galnovel.zyytarot.views.TarotPopupWindowItemListener;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TarotSavedSpreadsActivity extends FatherActivity implements TarotPopupWindowItemListener,Handler.Callback{

	/**
	 * When true, each row shows its delete icon and a tap asks to delete that row instead of
	 * opening it. The adapter reads this flag in every getView, so any change must be followed by
	 * notifyDataSetChanged.
	 */
	public boolean editMode=false;
	public Handler handler=null;
	public TarotSavedListAdapter adapter=null;
	
	/**
	 * Spread definitions from the assets, keyed by the number before the first dot of the file
	 * name. A later file with the same number replaces an earlier one.
	 */
	public HashMap<Integer,DivineBean> divineBeans=new HashMap<Integer,DivineBean>();
	
	/**
	 * Backing list of the adapter, created in initViews. It is changed only on the UI thread:
	 * through a posted Runnable after loading, and in the menu and delete listeners.
	 */
	public ArrayList<SavedSpread> savedSpreads=null;
	
	/**
	 * Dialog ids passed to showDialog and removeDialog. handleMessage closes the load dialog on
	 * messages 0 and 1 and the save dialog on messages 2 and 3.
	 */
	public int saveDialogId=2;
	public int loadDialogId=1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tarot_savedspreads);
		initViews();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in edit mode only leaves edit mode and redraws the rows; otherwise the key is
		// handled as usual and closes the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK&&editMode){
			editMode=false;
			adapter.notifyDataSetChanged();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/*
	 * Writes the raw records of all saved spreads to the save file,
	 * separated by "△", on a background thread.
	 * */
	private void saveSpreads(){
		showDialog(saveDialogId);
		Thread saveThread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Each record is written back exactly as it was read, followed by the separator
				// that loadSavedSpreads splits on. An empty list produces an empty string.
				StringBuffer mBuffer=new StringBuffer();
				for(int i=0;i<savedSpreads.size();i++){
					mBuffer.append(savedSpreads.get(i).rawData);
					mBuffer.append("△");
				}
				// Message 2 (success) and message 3 (failure) both only close the save dialog.
				if(Utils.writeStrToFile(PublicUtils.PIC_DIR, "spreadsaved.pt", mBuffer.toString(),false))
					handler.sendEmptyMessage(2);
				else
					handler.sendEmptyMessage(3);
			}
		});
		saveThread.start();
	}
	
	@Override
	public void itemAction(int which, int position) {
		if(position==0){
			editMode=!editMode;
			adapter.notifyDataSetChanged();
		}else if(position==1){
			//show the alert
			Utils.showChoose(this, R.string.tarot_ceshi_savedclear_tiptitle,
					R.string.tarot_ceshi_savedclear_tipcontent, new ChooseListener() {
				
				@Override
				public void confirm() {
					// Clearing the list and then saving writes empty content to the file.
					// updateEmptyTip(-1) then shows the empty tip with its layout text.
					savedSpreads.clear();
					adapter.notifyDataSetChanged();
					saveSpreads();
					updateEmptyTip(-1);
				}
				
				@Override
				public void cancel() {
					
				}
			});
		}
	}
	
	/**
	 * show the popup menu
	 * */
	private void showPopupMenu(){
		LayoutInflater inflater=LayoutInflater.from(this);
		View helper=findViewById(R.id.tarot_menu_helper);
		View contentView=inflater.inflate(R.layout.tarot_popmenu, null);
		View itemView01=contentView.findViewById(R.id.tarot_pop_item01);
		TextView mTextView01=(TextView) contentView.findViewById(R.id.tarot_pop_textview01);
		// Tags 0 and 1 are the values itemAction receives as position.
		itemView01.setTag(0);
		// The first item's label depends on whether tapping it will enter or leave edit mode.
		if(editMode){
			mTextView01.setText(R.string.tarot_ceshi_saveddel_item01_02);
		}else{
			mTextView01.setText(R.string.tarot_ceshi_saveddel_item01_01);
		}
		
		TextView mTextView02=(TextView) contentView.findViewById(R.id.tarot_pop_textview02);
		mTextView02.setText(R.string.tarot_ceshi_saveddel_item02);
		View mLine=contentView.findViewById(R.id.tarot_pop_line01);
		mLine.setVisibility(View.VISIBLE);
		View mItemView02=contentView.findViewById(R.id.tarot_pop_item02);
		mItemView02.setVisibility(View.VISIBLE);
		mItemView02.setTag(1);
		
		TarotPopupWindow mPopupWindow=new TarotPopupWindow(this, this, 0);
		mPopupWindow.setMenuItems(itemView01, mItemView02);
		mPopupWindow.setContentView(contentView);
		mPopupWindow.setHeight(100);
		mPopupWindow.setWidth(100);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.showAsDropDown(helper, 0, 0);
	}
	
	/**
	 * 初始化界面
	 * */
	private void initViews(){
		handler=new Handler(this);
		
		TextView topView=(TextView)findViewById(R.id.tarot_top_title);
		topView.setText(R.string.tarot_ceshi_saved_tip);
		
		
		View tipMenu=findViewById(R.id.tarot_menu_tip);
		tipMenu.setVisibility(View.VISIBLE);
		tipMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showPopupMenu();
			}
		});
		
		ImageView backView=(ImageView)findViewById(R.id.tarot_back);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// Definitions must be in divineBeans before loadSavedSpreads parses type-1 records, so
		// they are loaded here first, on the UI thread.
		for(int i=0;i<Utils.sMatrixDirName.length;i++){
			loadMatrixAssets(i);
		}
		
		
		ListView listView=(ListView)findViewById(R.id.tartor_savedspreads_listview);
		savedSpreads=new ArrayList<SavedSpread>();
		adapter=new TarotSavedListAdapter(this, savedSpreads);
		listView.setAdapter(adapter);
		
		loadSavedSpreads();
	}
	
	/**
	 * Acts only when the list is empty: it hides the menu button and shows the empty tip,
	 * replacing the tip's text with the given string id unless id is -1.
	 */
	private void updateEmptyTip(int id){
		if(savedSpreads.size()==0){
			findViewById(R.id.tarot_menu_tip).setVisibility(View.GONE);
			TextView mTextView=(TextView) findViewById(R.id.tarot_nosave_tip);
			mTextView.setVisibility(View.VISIBLE);
			if(id!=-1)
				mTextView.setText(id);
		}
	}
	
	private void loadSavedSpreads(){
		showDialog(loadDialogId);
		Thread loadSavedSpreads=new Thread(new Runnable() {
			
			@Override
			public void run() {
				String readStr=Utils.readStrFromFile(PublicUtils.PIC_DIR, "spreadsaved.pt");
				boolean flag=false;
				if(readStr!=null){
					// Records are split on "△" and each record's fields on "▽". Field 0 is the
					// type, 2 the date and 3 the card count; type 1 adds the definition key at 1
					// and its type name at 4, and other types store two ints and a string at 4 to
					// 6 for CardType.
					String[] allSpreads=readStr.split("△");
					final ArrayList<SavedSpread> loaded=new ArrayList<SavedSpread>();
					for(int i=0;i<allSpreads.length;i++){
						// Empty segments, for example between two adjacent separators, are
						// skipped.
						if(allSpreads[i]==null||"".equals(allSpreads[i]))
							continue;
						SavedSpread mSpread=new SavedSpread();
						mSpread.rawData=allSpreads[i];
						String[] blocks=allSpreads[i].split("▽");
						mSpread.type=Integer.parseInt(blocks[0]);
						
						if(mSpread.type==1){
							// This is null when no asset definition has this key.
							mSpread.divineBean=divineBeans.get(Integer.parseInt(blocks[1]));
							mSpread.typeName=blocks[4];
						}else{
							mSpread.cardType=new CardType(Integer.parseInt(blocks[4]),Integer.parseInt(blocks[5]),blocks[6]);
						}
						mSpread.date=blocks[2];
						mSpread.cardCount=Integer.parseInt(blocks[3]);
						loaded.add(mSpread);
					}
					// Orders the records by date string in descending order, because rhs is
					// compared to lhs.
					Collections.sort(loaded, new Comparator<SavedSpread>() {

						@Override
						public int compare(SavedSpread lhs,SavedSpread rhs) {
							return rhs.date.compareTo(lhs.date);
						}
					});
					// The list is appended on the UI thread. This post is queued before message 1
					// below, so the rows are already in place when handleMessage refreshes the
					// adapter.
					handler.post(new Runnable() {

						@Override
						public void run() {
							savedSpreads.addAll(loaded);
						}
					});
					// Any non-null file content counts as success, even if it yields no records; a
					// null read sends message 0, which shows the read-failure tip.
					flag=true;
				}
				
				if(flag)
					handler.sendEmptyMessage(1);
				else
					handler.sendEmptyMessage(0);
			}
		});
		
		loadSavedSpreads.start();
		
	}
	
	/**
	 * Reads every asset file under sMatrixName/sMatrixDirName[index] into a DivineBean. A file's
	 * lines are joined without newlines and split on "△" into name, card list and description. The
	 * card list is split on "#", and each card on "@" into index, title, content, x, y and an int
	 * for setQueding. Any exception stops the rest of that directory and is only printed.
	 */
	private void loadMatrixAssets(int index){
		try {
			StringBuffer mStringBuffer=new StringBuffer(Utils.sMatrixName);
			mStringBuffer.append("/");
			mStringBuffer.append(Utils.sMatrixDirName[index]);
			String[] list=getResources().getAssets().list(mStringBuffer.toString());
			for(int i=0;i<list.length;i++){
				StringBuffer mBuffer=new StringBuffer(mStringBuffer.toString()).append("/").append(list[i]);
				InputStreamReader mReader=new InputStreamReader(getResources().getAssets().open(mBuffer.toString()));
				BufferedReader mBufferedReader=new BufferedReader(mReader);
				StringBuffer contentBuffer=new StringBuffer();
				String lineStr=null;
				try{
					while(true){
						lineStr=mBufferedReader.readLine();
						if(lineStr==null)
							break;
						contentBuffer.append(lineStr);
					}
				}finally{
					mBufferedReader.close();
				}
				DivineBean mDivineBean=new DivineBean();
				mDivineBean.setMatrixFileName(list[i]);
				mDivineBean.setMatrixIndex(index);
				// The key is the number before the first dot of the file name; for example,
				// "12.txt" gives 12.
				mDivineBean.setIndex(Integer.parseInt(list[i].substring(0, list[i].indexOf("."))));
				mDivineBean.setFileName(list[i]);
				String[] block=contentBuffer.toString().split("△");
				// When PublicUtils.YUYAN is 0, text fields pass through PublicUtils.toLong;
				// otherwise they are used as read.
				if(PublicUtils.YUYAN==0){
					mDivineBean.setName(PublicUtils.toLong(block[0]));
					mDivineBean.setJianjie(PublicUtils.toLong(block[2]));
				}else{
					mDivineBean.setName(block[0]);
					mDivineBean.setJianjie(block[2]);
				}
					
				String[] cards=block[1].split("#");
				for(int m=0;m<cards.length;m++){
					String[] ss=cards[m].split("@");
					CardBean mCardBean=new CardBean();
					mCardBean.setCardIndex(Integer.parseInt(ss[0]));
					if(PublicUtils.YUYAN==0){
						mCardBean.setBiaoti(PublicUtils.toLong(ss[1]));
						mCardBean.setContent(PublicUtils.toLong(ss[2]));
					}else{
						mCardBean.setBiaoti(ss[1]);
						mCardBean.setContent(ss[2]);
					}
					mCardBean.setLocationX(Float.parseFloat(ss[3]));
					mCardBean.setLocationY(Float.parseFloat(ss[4]));
					mCardBean.setQueding(Integer.parseInt(ss[5]));
					mDivineBean.getCards().add(mCardBean);
				}
				divineBeans.put(mDivineBean.getIndex(), mDivineBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 means the save file could not be read, so the empty tip shows the read-failure
		// text.
		if(msg.what==0){
			removeDialog(loadDialogId);
			updateEmptyTip(R.string.tarot_spreadreadfail_tip);
			adapter.notifyDataSetChanged();
		}else if(msg.what==1){
			removeDialog(loadDialogId);
			updateEmptyTip(-1);
			adapter.notifyDataSetChanged();
		}else if(msg.what==2){
			removeDialog(saveDialogId);
		}else if(msg.what==3){
			removeDialog(saveDialogId);
		}
		return false;
	}

	
	
	/**
	 * Adapter over savedSpreads. All rows share one click listener, which finds its item through
	 * the position stored under R.id.tag_one.
	 */
	public class TarotSavedListAdapter extends ArrayAdapter<SavedSpread>{
		public LayoutInflater inflater;
		public Context context=null;
		public ItemClickListener itemClickListener=null;
		public TarotSavedListAdapter(Context context,ArrayList<SavedSpread> mSpreads) {
			super(context, 0, mSpreads);
			inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context=context;
			itemClickListener=new ItemClickListener();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SpreadViewHolder holder=null;
			// Rows are reused: a view is inflated and its children cached in a SpreadViewHolder
			// only when there is no view to reuse.
			if(convertView==null){
				holder=new SpreadViewHolder();
				convertView=inflater.inflate(R.layout.tarot_savedspread_item, null);
				holder.matrixImage=(MatrixImageView)convertView.findViewById(R.id.imageview);
				holder.titleView=(TextView)convertView.findViewById(R.id.info_title);
				holder.tipView=(TextView)convertView.findViewById(R.id.info_tip);
				holder.divider=convertView.findViewById(R.id.devider);
				holder.helperView=convertView.findViewById(R.id.tarot_listview_helper);
				holder.deleteImage=(ImageView)convertView.findViewById(R.id.tarot_delsaved_imageview);
				convertView.setTag(holder);
			}else{
				holder=(SpreadViewHolder)convertView.getTag();
			}
			
			if(editMode){
				holder.deleteImage.setVisibility(View.VISIBLE);
			}else{
				holder.deleteImage.setVisibility(View.GONE);
			}
			
			// Only the first row shows the helper view.
			if(position==0){
				holder.helperView.setVisibility(View.VISIBLE);
			}else{
				holder.helperView.setVisibility(View.GONE);
			}
			
			StringBuffer titleBuffer=new StringBuffer();
			
			// The title is the 1-based position followed by the spread name. For example, position
			// 0 of a 22-card spread gives "1. " plus the name; any other card count also appends
			// "(78)".
			titleBuffer.append(position+1);
			titleBuffer.append(". ");
			
			if(getItem(position).type==1){
				DivineBean divineBean=getItem(position).divineBean;
				holder.matrixImage.setCardBeans(divineBean.getCards());
				holder.matrixImage.invalidate();
				if(getItem(position).cardCount==22)
					titleBuffer.append(divineBean.getName());
				else{
					titleBuffer.append(divineBean.getName());
					titleBuffer.append("(78)");
				}
			}else{
				// Entries that aren't type 1 draw a single card at a fixed relative location as
				// the thumbnail.
				ArrayList<CardBean> mBeans=new ArrayList<CardBean>();
				CardBean mCardBean=new CardBean();
				mCardBean.setLocationX(0.496875f);
				mCardBean.setLocationY(0.39583334f);
				mBeans.add(mCardBean);
				holder.matrixImage.setCardBeans(mBeans);
				holder.matrixImage.invalidate();
				
				if(getItem(position).cardCount==22)
					titleBuffer.append(context.getResources().getString(R.string.tarot_ceshi_saveddaily_title));
				else{
					titleBuffer.append(context.getResources().getString(R.string.tarot_ceshi_saveddaily_title));
					titleBuffer.append("(78)");
				}
			}
			
			holder.titleView.setText(titleBuffer.toString());
			holder.tipView.setText(getItem(position).date);
			
			// The position is stored on every bind because a reused row may now show a different
			// position.
			convertView.setTag(R.id.tag_one, position);
			convertView.setOnClickListener(itemClickListener);
			
			return convertView;
		}
		
		public class ItemClickListener implements View.OnClickListener{
			
			@Override
			public void onClick(View v) {
				// In edit mode the tap asks to delete the entry; otherwise it opens the matching
				// detail screen.
				int mPosition=(Integer)v.getTag(R.id.tag_one);
				final SavedSpread mSpread=getItem(mPosition);
				if(editMode){
					Utils.showChoose(TarotSavedSpreadsActivity.this, R.string.tarot_ceshi_saveddel_tiptitle, 
							R.string.tarot_ceshi_saveddel_tipcontent, new ChooseListener() {
						
						@Override
						public void confirm() {
							// remove uses SavedSpread.equals, so it drops the first entry whose
							// raw record matches. Edit mode then ends and the file is rewritten.
							savedSpreads.remove(mSpread);
							editMode=false;
							adapter.notifyDataSetChanged();
							saveSpreads();
							updateEmptyTip(-1);
						}
						
						@Override
						public void cancel() {
							
						}
					});
				}else{
					// Type 1 opens the spread detail with the directory name and file name of its
					// definition; other types open the daily-card detail flagged as saved.
					if(mSpread.type==1){
						Intent mIntent=new Intent();
						mIntent.setClass(TarotSavedSpreadsActivity.this, TarotMatrixDetailActivity.class);
						mIntent.putExtra("typestrkey", mSpread.typeName);
						mIntent.putExtra("matrixtypekey", mSpread.type);
						mIntent.putExtra("matrixnamekey", Utils.sMatrixDirName[mSpread.divineBean.getMatrixIndex()]);
						mIntent.putExtra("filenamekey", mSpread.divineBean.getMatrixFileName());
						mIntent.putExtra("savedtimekey", mSpread.date);
						startActivity(mIntent);
					}else{
						Intent mIntent=new Intent();
						mIntent.setClass(TarotSavedSpreadsActivity.this, DaliyCardDetailActivity.class);
						Bundle mBundle=new Bundle();
						mBundle.putSerializable("type_key", mSpread.cardType);
						mBundle.putString("cardtypekey", Utils.sTarotKind);
						mBundle.putInt("dailyissavedkey", 1);
						mIntent.putExtra("savedtimekey", mSpread.date);
						mIntent.putExtras(mBundle);
						startActivity(mIntent);
					}
				}
			}
		}
		
		
		
	}
	
	
	/**
	 * Caches a row's child views so getView doesn't look them up again when the row is reused.
	 */
	public static class SpreadViewHolder{
		public MatrixImageView matrixImage=null;
		public TextView titleView=null;
		public TextView tipView=null;
		public View divider=null;
		public View helperView=null;
		public ImageView deleteImage=null;
	}
	
	/**
	 * One parsed record. rawData holds the record text exactly as read, and it is what gets
	 * written back on save.
	 */
	public class SavedSpread{
		public int type=0;
		public int cardCount=22;
		public CardType cardType=null;
		public DivineBean divineBean=null;
		public String date=null;
		public String typeName=null;
		public String rawData=null;
		
		@Override
		public boolean equals(Object o) {
			if(!(o instanceof SavedSpread)){
				return false;
			}
			return ((SavedSpread)o).rawData.equals(rawData);
		}

		@Override
		public int hashCode() {
			return rawData != null ? rawData.hashCode() : 0;
		}
	}

}
