/*
 * Renders TiBean rows for TiListView, with layout and click behaviour chosen by config.style.
 * Styles 0 and 5 show a numbered title, with a category label in some cases, and a picture loaded
 * in the background, and open TiBeginActivity. Style 2 lists saved tests with a save-time line,
 * and while config.isDelSave is set a tap asks to delete the row instead. Each deletion removes
 * rows from the adapter and from storage through DataHelper and PsyUtils, then turns delete mode
 * off. Images are matched to rows by a string tag built from position and picture, which recycle
 * also uses to release them.
 */
package com.galnovel.fortunepsy.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.fortunepsy.DataHelper;
import com.galnovel.fortunepsy.PsyUtils;
import com.galnovel.fortunepsy.R;
import com.galnovel.fortunepsy.TiActivity;
import com.galnovel.fortunepsy.TiBeginActivity;
import com.galnovel.fortunepsy.beans.TiBean;
import com.galnovel.fortunepsy.beans.TiLoaderConfig;
import com.galnovel.publicutils.PublicDialogListener;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class TiListAdapter extends ArrayAdapter<TiBean> {

	public LayoutInflater inflater = null;
	public Context context = null;
	public ItemClickListener clickListener = null;
	/**
	 * Prefix of every image tag built by getImageTag.
	 */
	public final String tag = "PsyMainAdapter";

	public ListView listView;
	/**
	 * The caller's object is held, not a copy, and style, type and isDelSave are read on every
	 * getView and click. Changing them and then calling notifyDataSetChanged changes how rows are
	 * drawn.
	 */
	public TiLoaderConfig config;

	public TiListAdapter(Context context, ArrayList<TiBean> objects,
			ListView listView, TiLoaderConfig config) {
		super(context, 0, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
		this.context = context;
		clickListener = new ItemClickListener();
		this.config = config;
	}

	/**
	 * 删除全部保存测试
	 */
	public void delAllTiAction() {
		// Delete mode is turned off and rows redrawn before the dialog opens, so the per-row
		// delete icons hide whether the user confirms or cancels.
		config.isDelSave = false;
		notifyDataSetChanged();
		PublicUtils.infoTipDialog(context, R.string.psy_tishi,
				R.string.psy_save_delallcontent, new PublicDialogListener() {
					@Override
					public void confirmAction() {
						// Storage is cleared in one call. Each row's PsyUtils.delCeShi must run
						// before clear() empties the adapter, because the loop reads the items
						// through getItem.
						DataHelper.delAllTiItem(context);
						for (int i = 0; i < getCount(); i++) {
							TiBean item = getItem(i);
							PsyUtils.delCeShi(context, item);
						}
						clear();
						notifyDataSetChanged();
					}

					@Override
					public void cancelAction() {
					}
				});
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view reuses the holder stored in its tag, so it must have been inflated for
		// the current style, or the holder lacks that style's views.
		if (convertView == null) {
			holder = new ViewHolder();
			// Only styles 0, 2 and 5 are inflated here; any other style leaves convertView null.
			if (config.style == 0
					|| config.style == 5) {
				convertView = inflater.inflate(R.layout.psy_ti_listitem, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_imageview);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.item_textview);
				holder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.content_layout);
			} else if (config.style == 2) {
				convertView = inflater.inflate(R.layout.psy_ti_save_listitem,
						null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.item_textview);
				holder.infoView = (TextView) convertView
						.findViewById(R.id.iteminfo_textview);
				holder.deleteView = (ImageView) convertView
						.findViewById(R.id.del_imageview);
				holder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.content_layout);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TiBean item = getItem(index);
		StringBuffer sbuffer = new StringBuffer();
		// Titles are numbered from 1. For example, index 0 with item.type 3 under config.type -1
		// gives "1.[" plus the fourth psy_jingxuantip entry plus "]" plus biaoti.
		sbuffer.append(index + 1);
		sbuffer.append(".");
		if (config.style == 0
				|| config.style == 5) {
			// item.type indexes psy_jingxuantip directly, so it must lie within that array's
			// range.
			if (config.type == -1 || config.style == 5) {
				// 全部测试或者收藏的 显示类型
				String[] tips = context.getResources().getStringArray(
						R.array.psy_jingxuantip);
				sbuffer.append("[");
				sbuffer.append(tips[item.type]);
				sbuffer.append("]");
			}
			sbuffer.append(item.biaoti);
			holder.titleView.setText(sbuffer.toString());
			// The ImageView is tagged before loading so the callback can find it by tag. If the
			// row has since been reused for another index, its tag differs and findViewWithTag
			// finds no match, so a late image does not land on the wrong row.
			String tag = getImageTag(index);
			holder.imageView.setTag(tag);
			if (item.tiPic != null) {
				Drawable drawable = PublicUtils.getImageLoader(context)
						.loadDrawable(index, item.tiPic,
								new PublicImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(int index,
											Drawable imageDrawable, String url) {
										ImageView imageViewByTag = (ImageView) listView
												.findViewWithTag(getImageTag(index));
										if (imageViewByTag != null
												&& imageDrawable != null) {
											imageViewByTag
													.setImageDrawable(imageDrawable);
										}
									}

									@Override
									public void loadProgress(int index,
											String url, String fileSize) {

									}
								}, true, tag);
				// When the loader returns null, the placeholder shows; a drawable returned at once
				// is shown directly.
				if (drawable == null) {
					holder.imageView
							.setImageResource(R.drawable.public_noimage);
				} else {
					holder.imageView.setImageDrawable(drawable);
				}
			} else {
				holder.imageView.setImageResource(R.drawable.public_noimage);
			}
		} else if (config.style == 2) {
			String[] tips = context.getResources().getStringArray(
					R.array.psy_jingxuantip);
			sbuffer.append("[").append(tips[item.type]).append("]").append(
					item.biaoti);
			holder.titleView.setText(sbuffer.toString());
			StringBuffer savechuansongBuffer = new StringBuffer();
			savechuansongBuffer
					.append(context.getResources().getString(
							R.string.psy_ceshi_savetip02));
			savechuansongBuffer.append(item.shijian);
			holder.infoView.setText(savechuansongBuffer.toString());
			// Delete icons show only in delete mode and are hidden on every redraw after isDelSave
			// is cleared.
			if (config.isDelSave) {
				holder.deleteView.setVisibility(View.VISIBLE);
			} else {
				holder.deleteView.setVisibility(View.GONE);
			}
		}
		// The row index is stored under tag_one for ItemClickListener, and one shared listener
		// serves every row.
		holder.contentLayout.setTag(R.id.tag_one, index);
		holder.contentLayout.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * 回收图片
	 */
	public void recycle() {

		// Rebuilds each tag from the current items, so it must run before items are removed or
		// reordered, or the tags will not match the ones used when loading.
		for (int i = 0; i < getCount(); i++) {
			PublicUtils.getImageLoader(context).recycle(getImageTag(i));
		}
	}

	public void onMenuItemClick(View view) {

	}

	public class ItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			final int index = (Integer) view.getTag(R.id.tag_one);
			TiBean item = getItem(index);
			Intent intent = new Intent();
			intent.putExtra("style", config.style);
			// putExtra with a TiBean compiles only because TiBean is Serializable or Parcelable.
			intent.putExtra("item", item);
			if (config.style == 0
					|| config.style == 5) {
				intent.setClass(context, TiBeginActivity.class);
				context.startActivity(intent);
			} else if (config.style == 2) {
				// In delete mode a tap asks for confirmation instead of opening the saved test.
				// The index is final so the dialog callback can capture it.
				if (config.isDelSave) {
					PublicUtils.infoTipDialog(context, R.string.psy_tishi,
							R.string.psy_save_delcontent,
							new PublicDialogListener() {
								@Override
								public void confirmAction() {
									deleteItem(index);
								}

								@Override
								public void cancelAction() {
								}
							});
				} else {
					intent.setClass(context, TiActivity.class);
					context.startActivity(intent);
				}
			}
		}
	}

	private void deleteItem(int index) {
		// The bean is fetched before remove so the same object reaches both storage deletes.
		// Clearing isDelSave afterwards ends delete mode after a single deletion.
		TiBean item = getItem(index);
		remove(item);
		DataHelper.delTiItem(context, item);
		PsyUtils.delCeShi(context, item);
		config.isDelSave = false;
		notifyDataSetChanged();
	}

	private String getImageTag(int index) {
		if (index < getCount()) {
			TiBean item = getItem(index);
			// The tag is "PsyMainAdapter" followed by the index and then tiPic. For example, index
			// 2 with a null tiPic gives "PsyMainAdapter2null". Out-of-range indexes fall through
			// to an empty string.
			return new StringBuffer(tag).append(index).append(item.tiPic)
					.toString();
		}
		return "";
	}

	public static class ViewHolder {
		public ImageView imageView;
		public TextView titleView;
		public TextView infoView;
		public ImageView deleteView;
		public LinearLayout contentLayout;
	}
}
