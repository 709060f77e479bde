/*
 * Shows the tarot spreads as a list: each spread is read from a text file in the assets, parsed
 * into a DivineBean holding its CardBean positions, and drawn as a row with a preview, a type
 * label, name and intro. onActivityCreated calls bindList, which makes an empty matrixList and
 * hands that same list object to the adapter; initMatrix later fills it in place, one asset
 * directory per entry of Utils.sMatrixDirName, so initMatrix must follow bindList or matrixList is
 * still null. Tapping a row opens TarotMatrixDetailActivity for that spread.
 */
package com.galnovel.zyytarot.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.MatrixImageView;
import com.galnovel.zyytarot.TarotMatrixDetailActivity;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.DivineBean;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 牌阵
 */
public class MatrixsFragment extends Fragment {

	/**
	 * Null until bindList; afterwards the very list the adapter shows.
	 */
	public ArrayList<DivineBean> matrixList = null;
	
	public MatrixsFragment() {
		matrixList = null; 
	}

	/**
	 * Appends one DivineBean per file in the asset directory Utils.sMatrixName + "/" +
	 * Utils.sMatrixDirName[index], then re-sorts the whole list; any exception is printed and ends
	 * this directory's load, keeping the beans already added.
	 */
	private void loadMatrix(ArrayList<DivineBean> matrixsList, int index) {
		try {
			StringBuffer matrixFilePath = new StringBuffer(Utils.sMatrixName);
			matrixFilePath.append("/");
			matrixFilePath.append(Utils.sMatrixDirName[index]);
			String[] fileNames = this.getResources().getAssets().list(matrixFilePath.toString());
			for (int i = 0; i < fileNames.length; i++) {
				StringBuffer fileFullPath = new StringBuffer(matrixFilePath.toString());
				fileFullPath.append("/");
				fileFullPath.append(fileNames[i]);
				
				InputStreamReader inputReader = new InputStreamReader(this.getResources().getAssets().open(fileFullPath.toString()));
				BufferedReader bufReader = new BufferedReader(inputReader);
				String line = "";
				StringBuffer result = new StringBuffer();
				try {
					// readLine drops line breaks, so the file's lines are joined into one string
					// before splitting.
					while((line = bufReader.readLine()) != null) {
						result.append(line);
					}
				} finally {
					bufReader.close();
				}
				DivineBean cardMatrixBean = new DivineBean();
				cardMatrixBean.setMatrixFileName(fileNames[i]); // 牌阵名
				
				cardMatrixBean.setMatrixIndex(index);
				// 序号取自目录中第一个文件名的数字前缀
				cardMatrixBean.setIndex(Integer.parseInt(fileNames[0].substring(0, fileNames[0].indexOf("."))));
				// Given the line above, every file of one directory shares one index, e.g. a first
				// name "3.txt" gives 3 to all; a first name without a dot makes substring throw,
				// ending this directory.
				cardMatrixBean.setFileName(fileNames[i]);
				
				// Part 0 is the spread name, part 1 the card list, part 2 the intro; fewer than
				// three parts throws and ends this directory's load.
				String[] divideMore = result.toString().split("△");
				// When PublicUtils.YUYAN is 0 the texts pass through PublicUtils.toLong; otherwise
				// they are kept as read.
				if(PublicUtils.YUYAN == 0) {
					cardMatrixBean.setName(PublicUtils.toLong(divideMore[0])); // 牌阵名称
					cardMatrixBean.setJianjie(PublicUtils.toLong(divideMore[2])); // 简介
				} else {
					cardMatrixBean.setName(divideMore[0]);
					cardMatrixBean.setJianjie(divideMore[2]);
				}
				
				
				
				
				// Cards are separated by "#" and each card's fields by "@": position index, title,
				// content, x, y and the queding value, in that order.
				String[] divideCards = divideMore[1].split("#");
				for(int j = 0; j < divideCards.length; j++) {
					String[] calculate = divideCards[j].split("@");
					CardBean cardBean = new CardBean();
					cardBean.setCardIndex(Integer.parseInt(calculate[0])); // 牌阵位置index
					if(PublicUtils.YUYAN == 0) {
						cardBean.setBiaoti(PublicUtils.toLong(calculate[1]));
						cardBean.setContent(PublicUtils.toLong(calculate[2]));
					} else {
						cardBean.setBiaoti(calculate[1]);
						cardBean.setContent(calculate[2]);
					}
					
					cardBean.setLocationX(Float.parseFloat(calculate[3])); // 位置x
					cardBean.setLocationY(Float.parseFloat(calculate[4])); // 位置y
					cardBean.setQueding(Integer.parseInt(calculate[5]));
					cardMatrixBean.getCards().add(cardBean);
				} // for
				matrixsList.add(cardMatrixBean);
				// 排序
				Collections.sort(cardMatrixBean.getCards(), new Comparator<CardBean>() {
					@Override
					public int compare(CardBean lhs, CardBean rhs) {
						return lhs.getCardIndex() - rhs.getCardIndex();
					}
					
				});
				
				
			} // for
			
			// 排序
			Collections.sort(matrixsList, new Comparator<DivineBean>() {

				@Override
				public int compare(DivineBean lhs, DivineBean rhs) {
					return (lhs.getIndex() - rhs.getIndex());
				}
				
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void bindList() {
		View rootView = this.getView();
		matrixList = new ArrayList<DivineBean>();
		
		TartorMatrixListAdapter listAdapter = new TartorMatrixListAdapter(this.getActivity(), matrixList);
		ListView matrixsListView = (ListView)rootView.findViewById(R.id.tartor_matrix_listview);
		matrixsListView.setAdapter(listAdapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tartor_matrix_main, container, false);
	}
	
	public void initMatrix() {
		// Loads only when empty, so repeated calls add no duplicates.
		if (matrixList.size() == 0) {
			for (int i = 0; i < Utils.sMatrixDirName.length; i++) {
				loadMatrix(matrixList, i);
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindList();
	}

	public class TartorMatrixListAdapter extends ArrayAdapter<DivineBean> {

		public LayoutInflater inflater = null;
		public Context context = null;
		public ItemClickListener clickListener = null;
		
		public TartorMatrixListAdapter(Context context, ArrayList<DivineBean> items) {
			super(context, 0, items);
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			clickListener = new ItemClickListener();
		}
		
		public class ItemClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// The position stored by getView on every row it returns.
				int pos = (Integer)v.getTag(R.id.tag_one);
				DivineBean data = getItem(pos);
				
				Intent intent = new Intent();
				intent.setClass(MatrixsFragment.this.getActivity(), TarotMatrixDetailActivity.class);
				// Directory name plus file name locate the same asset file loadMatrix read.
				intent.putExtra("matrixnamekey", Utils.sMatrixDirName[data.getMatrixIndex()]);
				intent.putExtra("filenamekey", data.getMatrixFileName());
				intent.putExtra("matrixtypekey", 0);
				MatrixsFragment.this.getActivity().startActivity(intent);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MatrixItemHolder holder = null;
			if (convertView == null) {
				holder = new MatrixItemHolder();
				convertView = inflater.inflate(R.layout.tartor_matrix_item, null);
				holder.image = (MatrixImageView)convertView.findViewById(R.id.imageview);
				holder.title = (TextView)convertView.findViewById(R.id.info_title);
				holder.tip = (TextView)convertView.findViewById(R.id.info_tip);
				holder.divider = convertView.findViewById(R.id.devider);
				holder.helper = convertView.findViewById(R.id.tarot_listview_helper);
				convertView.setTag(holder);
			} else {
				holder = (MatrixItemHolder)convertView.getTag();
			}
			// Only the first row shows the helper; recycled rows must be reset, hence the GONE
			// branch.
			if (position == 0) {
				holder.helper.setVisibility(View.VISIBLE);
			} else {
				holder.helper.setVisibility(View.GONE);
			}
			holder.image.setCardBeans(getItem(position).getCards());
			holder.image.invalidate();
			// Title reads "[type]name", with type taken from R.array.tarotmatrix_types at the
			// spread's directory index, so that array needs an entry per Utils.sMatrixDirName
			// entry.
			StringBuffer b = new StringBuffer().append("[").append(context.getResources().getStringArray(R.array.tarotmatrix_types)[getItem(position).getMatrixIndex()])
			.append("]").append(getItem(position).getName());
			holder.title.setText(b.toString());
			holder.tip.setText(getItem(position).getJianjie());
			// Set on every bind, because a recycled row now shows a different position.
			convertView.setTag(R.id.tag_one, position);
			convertView.setOnClickListener(clickListener);
			return convertView;
		}
	}

	public static class MatrixItemHolder {
		public MatrixImageView image;
		public TextView title;
		public TextView tip;
		public View divider;
		public View  helper;
	}
}
