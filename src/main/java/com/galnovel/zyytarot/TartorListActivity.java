/*
 * Lists the divination spreads of one tarot type and opens a reading for the one tapped. The tarot
 * type and card type arrive as intent extras. initViews reads them, then initList parses every
 * asset file under Utils.sMatrixName plus the type's folder into DivineBean objects, each with its
 * CardBean positions, sorted by file index. The adapter shows each spread's name and summary. A
 * tap sends the spread's file name and folder on to TarotGameActivity.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TartorListActivity extends FatherActivity {

	/**
	 * String extra "cardtypekey" from the starting intent; it may be null and is only passed on to
	 * TarotGameActivity.
	 */
	public String cardType = null;

	public ListView listView = null;
	public LayoutInflater inflater;
	public TartorListAdapter adapter = null;
	
	/**
	 * Spreads parsed from assets, ordered by the number before the first dot of each file name;
	 * the adapter wraps this same list, so list positions and rows match.
	 */
	public ArrayList<DivineBean> divineList = null;
	
	/**
	 * Index into Utils.sMatrixDirName and the tartortypes string array; read from "tartortypekey",
	 * defaulting to 0.
	 */
	public int tarotType = 0;
	
	
	//初始化返回数据
	private void initList()
	{
		// Any failure, such as a missing folder, an unreadable file or malformed text, ends
		// parsing at that file: beans already added stay in divineList, but the final sort is
		// skipped.
		try{
		divineList = new ArrayList<DivineBean>();
		
		StringBuffer path=new StringBuffer(Utils.sMatrixName);
		// The asset folder is the language root plus the type's subfolder, for example "matrix/"
		// followed by Utils.sMatrixDirName[tarotType].
		path.append("/").append(Utils.sMatrixDirName[tarotType]);
		
		String files[] = this.getResources().getAssets().list(path.toString());
    	
		for(int i=0;i<files.length;i++)
		{
			StringBuffer pathFileName = new StringBuffer(path.toString()).append("/").append(files[i]);
			
		InputStreamReader input = new InputStreamReader(getResources().getAssets().open(pathFileName.toString()));
		BufferedReader reader = new BufferedReader(input);
		String ts = null;
		StringBuffer strBuffer = new StringBuffer();
		DivineBean bean = null;
		// The finally closes the reader even when a read fails; line breaks are dropped, so the
		// file becomes one string.
		try {
		while ((ts = reader.readLine()) != null) {
			strBuffer.append(ts);
		}
		} finally {
			reader.close();
		}
		
		bean = new DivineBean();
		// The index comes from the file name up to its first dot, so "12.txt" gives 12; a name
		// without a dot makes indexOf return -1 and substring throw, which ends loading.
		bean.setIndex(Integer.parseInt(files[i].substring(0, files[i].indexOf("."))));
		bean.setFileName(files[i]);
		
		String []tmpStr = strBuffer.toString().split("△");
		// When PublicUtils.YUYAN is 0, name and summary go through PublicUtils.toLong; otherwise
		// they are used as read, and the same choice applies to each card's title and content
		// below.
		if(PublicUtils.YUYAN==0)
		{
		bean.setName(PublicUtils.toLong(tmpStr[0]));
		bean.setJianjie(PublicUtils.toLong(tmpStr[2]));
		}
		else
		{
			bean.setName(tmpStr[0]);
			bean.setJianjie(tmpStr[2]);
		}
		String[] cards = tmpStr[1].split("#");
		
		for(int j=0;j<cards.length;j++)
		{
			// Each card splits by "@" into index, title, content, then X and Y location parsed as
			// floats; fewer than five parts throws and ends loading.
			String card[] = cards[j].split("@");
			CardBean cardBean = new CardBean();
			cardBean.setCardIndex(Integer.parseInt(card[0]));
			
			if(PublicUtils.YUYAN==0)
			{
				cardBean.setBiaoti(PublicUtils.toLong(card[1]));
				cardBean.setContent(PublicUtils.toLong(card[2]));
			}
			else
			{
			cardBean.setBiaoti(card[1]);
			cardBean.setContent(card[2]);
			}
			cardBean.setLocationX(Float.parseFloat(card[3]));
			cardBean.setLocationY(Float.parseFloat(card[4]));
			bean.getCards().add(cardBean);
		}

		divineList.add(bean);
		// Cards are sorted by card index, so their order does not depend on their order in the
		// file.
		Collections.sort(bean.getCards(),new Comparator<CardBean>()
		{

			@Override
			public int compare(CardBean lhs, CardBean rhs) {
				return lhs.getCardIndex()-rhs.getCardIndex();
			}
			
		});
	}
		// Spreads are sorted by file-name index rather than left in the order the asset listing
		// returns.
		Collections.sort(divineList,new Comparator<DivineBean>()
				{

					@Override
					public int compare(DivineBean lhs, DivineBean rhs) {
						return lhs.getIndex()-rhs.getIndex();
					}
			
				});

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tartor_list);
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


	private void initViews() {
		
		Intent intent = this.getIntent();
		// Both extras are read before initList, since the asset folder path depends on tarotType.
		tarotType = intent.getIntExtra("tartortypekey", 0);
		cardType = intent.getStringExtra("cardtypekey");
		
		// initList must finish before the adapter is created below, because the adapter wraps
		// divineList.
		initList();
		inflater = LayoutInflater.from(this);
		ImageView imageView = (ImageView) findViewById(R.id.tarot_back);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TartorListActivity.this.finish();
			}
		});
		
		TextView textView = (TextView) findViewById(R.id.tarot_top_title);
		// When 78 cards are in use, the type's title gets a "(78)" suffix.
		if(Utils.sCardCount == 78)
			textView.setText(new StringBuffer(getResources().getStringArray(R.array.tartortypes)[tarotType]).append("(78)").toString());
		else
			textView.setText(getResources().getStringArray(R.array.tartortypes)[tarotType]);

		
		listView = (ListView) findViewById(R.id.tartor_listview);
		adapter = new TartorListAdapter(this,divineList);
		listView.setAdapter(adapter);
	}

	/**
	 * Row view references, cached in each row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView titleView;
		public TextView tipView;
		public ImageView icon;
		public View divider;
		public View helperView;
	}

	public class TartorListAdapter extends ArrayAdapter<DivineBean> {

		public TartorListAdapter(Context context, ArrayList<DivineBean> list) {
			super(context, 0, list);
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			itemClickListener = new ItemClickListener();
		}

		public Context context = null;
		public ItemClickListener itemClickListener = null;
		public LayoutInflater layoutInflater;

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (null == convertView) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.tartor_list_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.imageview);
				holder.titleView = (TextView) convertView.findViewById(R.id.info_title);
				holder.tipView = (TextView) convertView.findViewById(R.id.info_tip);
				holder.divider = convertView.findViewById(R.id.devider);
				holder.helperView = convertView.findViewById(R.id.tarot_listview_helper);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the first row shows the helper view; every row sets it, since a recycled view
			// may have come from position 0.
			if (position == 0)
				holder.helperView.setVisibility(View.VISIBLE);
			else
				holder.helperView.setVisibility(View.GONE);
			
			// Every row shows the same icon, chosen by the activity's tarot type.
			holder.icon.setBackgroundResource(Utils.IMAGEICON_RES[getTarotType(TartorListActivity.this)]);
			holder.icon.invalidate();

			String title = getItem(position).getName();
			holder.titleView.setText(title);
			holder.tipView.setText(getItem(position).getJianjie());

			// The position is stored under tag_one, apart from the ViewHolder tag, so the one
			// shared click listener knows which row was tapped.
			convertView.setTag(R.id.tag_one, position);

			convertView.setOnClickListener(itemClickListener);
			return convertView;
		}

		public class ItemClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// Reads the row position saved in getView and looks up the same spread in
				// divineList.
				int position = (Integer) v.getTag(R.id.tag_one);
				
				Intent intent = new Intent();
				intent.setClass(TartorListActivity.this, TarotGameActivity.class);
				// zhanbutypekey is always 0 from this screen; the matrix folder and file name let
				// the game screen open the same asset file parsed here.
				intent.putExtra("zhanbutypekey", 0);
				intent.putExtra("cardtypekey", getCardType(TartorListActivity.this));
				intent.putExtra("matrixnamekey", Utils.sMatrixDirName[getTarotType(TartorListActivity.this)]);
				intent.putExtra("filenamekey", ((DivineBean) getDivineList(TartorListActivity.this).get(position)).getFileName());
				TartorListActivity.this.startActivity(intent);
				
			}
		}
	}

	/**
	 * Static accessors that the inner adapter classes use to read the activity's fields.
	 */
	public static int getTarotType(TartorListActivity activity) {
		return activity.tarotType;
	}

	public static String getCardType(TartorListActivity activity) {
		return activity.cardType;
	}
	
	public static ArrayList getDivineList(TartorListActivity activity) {
		return activity.divineList;
	}
	
}
