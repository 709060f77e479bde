/*
 * Shows every card of one tarot deck kind in a grid, reading the card list from a text asset named
 * after the kind's directory, and opens a detail view when a card is tapped. initViews fills the
 * shared cards list, kind and inflater, which the grid adapter, the popup menu and the card click
 * listener all read afterwards, so it must run before any of them. The menu key or the menu tip
 * view opens a popup whose save item checks which card files already exist and whose second item
 * shows a tip. handleMessage turns message codes into progress, completion or failure feedback on
 * the saving dialog.
 */
package com.galnovel.zyytarot;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.FileType;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.beans.KindBean;
import com.galnovel.zyytarot.utils.InfoShowUtils;
import com.galnovel.zyytarot.utils.Utils;
import com.galnovel.zyytarot.views.TarotPopupWindow;
import com.galnovel.zyytarot.views.TarotPopupWindowItemListener;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TarotDisplayActivity extends FatherActivity implements
		Handler.Callback, TarotPopupWindowItemListener {
	/**
	 * Cards in grid order: all major cards first, then all minor ones. A card's grid position is
	 * also the index used to look up its help text.
	 */
	public ArrayList<CardItem> cards = null;
	public KindBean kind = null;
	public LayoutInflater inflater = null;
	public TartorCardsGridAdapter adapter = null;
	public ProgressDialog savingDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tarot_cards_main);
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the popup, but the event still goes to the superclass, so default
		// handling is kept.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showPopupMenu();
		}
		return super.onKeyDown(keyCode, event);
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
		Intent intent = getIntent();
		// The starting intent must carry a KindBean under this key; without it the title lookup
		// below fails.
		kind = (KindBean) intent.getSerializableExtra("kindbeankey");

		ImageView backView = (ImageView) findViewById(R.id.tarot_back);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		View menuView = findViewById(R.id.tarot_menu_tip);
		menuView.setVisibility(View.VISIBLE);
		menuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPopupMenu(TarotDisplayActivity.this);
			}
		});

		TextView titleView = (TextView) findViewById(R.id.tarot_top_title);
		titleView.setText(kind.kindName);

		inflater = LayoutInflater.from(this);
		cards = new ArrayList<CardItem>();
		// Asset path is cards/<dir>/<dir>.info, e.g. a kind directory "deck" gives
		// cards/deck/deck.info.
		final StringBuffer buf = new StringBuffer("cards/");
		buf.append(kind.kindDirName);
		buf.append("/");
		buf.append(kind.kindDirName);
		buf.append(".info");
		GridView gridView = (GridView) findViewById(R.id.tarot_cards_grid);
		BufferedReader bfReader = null;
		try {
			InputStreamReader reader = new InputStreamReader(getResources()
					.getAssets().open(buf.toString()));
			bfReader = new BufferedReader(reader);
			String line = null;
			StringBuffer cardInfo = new StringBuffer();
			// Lines are joined with no separator, so line breaks in the asset carry no meaning;
			// only the separator characters split the data.
			while ((line = bfReader.readLine()) != null) {
				cardInfo.append(line);
			}
			// Section 1 holds the major cards and section 2 the minor ones; section 0 is not read.
			// Within a section, entries are split on '#' and fields on '@'.
			String[] info = cardInfo.toString().split("\u25B3");
			//解析大牌
			String[] beanInfo = info[1].split("#");
			// Each entry needs at least two '@' fields, and field 1 is the image base name:
			// "X@fool" in kind "deck" gives cards/deck/big/fool.jpg. When Utils.sISZH is set, the
			// title is field 0, passed through PublicUtils.toLong when PublicUtils.YUYAN is 0;
			// otherwise the title is field 1, the same text as the image name.
			for (int i = 0; i < beanInfo.length; i++) {
				CardItem bean = new CardItem();
				bean.isBig = 1;
				StringBuffer imagePathbuf = new StringBuffer("cards/");
				String[] item = beanInfo[i].split("@");
				imagePathbuf.append(kind.kindDirName);
				imagePathbuf.append("/big/");
				imagePathbuf.append(item[1]);
				imagePathbuf.append(".jpg");
				if (Utils.sISZH) {
					if (PublicUtils.YUYAN == 0) {
						bean.title = PublicUtils.toLong(item[0]);
					} else {
						bean.title = item[0];
					}
				} else {
					bean.title = item[1];
				}
				
				bean.imageUrl = imagePathbuf.toString();
				// Unlike the KindBean's plain directory name, this carries the /big suffix; it is
				// what the image loader and the detail view receive as the card type.
				bean.kindDirName = new StringBuffer(kind.kindDirName).append("/big").toString();
				
				cards.add(bean);
			}
			//解析小牌
			beanInfo = info[2].split("#");
			// Minor cards are parsed like the major ones, but they go under /small and get isBig
			// 0.
			for (int i = 0; i < beanInfo.length; i++) {
				CardItem bean = new CardItem();
				bean.isBig = 0;
				StringBuffer imagePathbuf = new StringBuffer("cards/");
				String[] item = beanInfo[i].split("@");
				imagePathbuf.append(kind.kindDirName);
				imagePathbuf.append("/small/");
				imagePathbuf.append(item[1]);
				imagePathbuf.append(".jpg");
				if (Utils.sISZH) {
					if (PublicUtils.YUYAN == 0) {
						bean.title = PublicUtils.toLong(item[0]);
					} else {
						bean.title = item[0];
					}
				} else {
					bean.title = item[1];
				}
				bean.imageUrl = imagePathbuf.toString();
				bean.kindDirName = new StringBuffer(kind.kindDirName).append("/small").toString();
				
				cards.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure; bfReader is still null if opening the asset threw.
			PublicUtils.closeQuietly(bfReader);
		}
		adapter = new TartorCardsGridAdapter(this);
		
		gridView.setAdapter(adapter);
		// The transparent selector removes the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void showSaveCompleteTip() {
		// The message is the kind name in quotes, followed by the save-finished text and a
		// newline.
		final StringBuffer buf = new StringBuffer();
		buf.append("\"");
		buf.append(kind.kindName);
		buf.append("\"");
		buf.append(getString(R.string.tarot_saveover_tip));
		buf.append("\n");
		buf.append("");
		Utils.showTip(this, getResources().getString(R.string.tarot_tipinfo_tishi),
				buf.toString());
	}

	private void startSaveCards() {
		ArrayList<FileType> list = Utils.checkExist(TarotDisplayActivity.this,
				kind.kindDirName, 3, true);
		// An empty list from checkExist also counts as all saved, so the completion tip is shown
		// straight away.
		boolean isAllExist = true;
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).isSaved) {
				isAllExist = false;
				break;
			}
		}
		if (isAllExist) {
			showSaveCompleteTip();
		} else {
			final String savingTip = getResources().getString(R.string.tarot_menuitem_savingtip);
			final StringBuffer strBuf = new StringBuffer();
			// The initial dialog text counts from zero out of every listed file, e.g. "(0/78)"
			// followed by the saving tip when checkExist returns 78 entries.
			strBuf.append("(0");
			strBuf.append("/");
			strBuf.append(list.size());
			strBuf.append(")");
			strBuf.append(savingTip);
			savingDialog = new ProgressDialog(TarotDisplayActivity.this);
			savingDialog.setMessage(strBuf.toString());
			savingDialog.setCancelable(true);
			// The back button can cancel the dialog, but touching outside it cannot.
			savingDialog.setCanceledOnTouchOutside(false);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
				}
			});
			thread.start();
			savingDialog.show();
		}
	}

	private void showPopupMenu() {
		View spinnerView = findViewById(R.id.tarot_menu_helper);

		View view = inflater.inflate(R.layout.tarot_display_topmenu, null);
		TextView saveTextView = (TextView) view
				.findViewById(R.id.save_textview);
		StringBuffer buf = new StringBuffer(getResources().getString(
				R.string.tarot_menuitem_save));
		buf.append(kind.kindName);
		saveTextView.setText(buf.toString());
		View saveItem = view.findViewById(R.id.save_item);
		// These tags, 1 for save and 2 for the author tip, are the values matched by the cases in
		// itemAction.
		saveItem.setTag(Integer.valueOf(1));
		View authorItem = view.findViewById(R.id.author_item);
		authorItem.setTag(Integer.valueOf(2));

		TarotPopupWindow popumenu = new TarotPopupWindow(this,
						TarotDisplayActivity.this, 0);
		popumenu.setMenuItems(saveItem, authorItem);
		popumenu.setContentView(view);
		popumenu.setHeight(100);
		popumenu.setWidth(100);

		// These calls replace the fixed 100-pixel size set just above, so the window wraps its
		// content.
		popumenu.setWidth(LayoutParams.WRAP_CONTENT);
		popumenu.setHeight(LayoutParams.WRAP_CONTENT);
		popumenu.showAsDropDown(spinnerView, 0, 0);
	}

	@Override
	public void itemAction(int menuItemId, int resId) {
		// Value 1 starts the save check, and 2 shows a tip with no title or text supplied here.
		// Any other value does nothing.
		switch (resId) {
		case 1:
			startSaveCards();
			break;
		case 2:
			Utils.showTip(TarotDisplayActivity.this, null, null, 0.6666667F, 0.9F);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Code 0 ends saving with the completion tip, 1 replaces the dialog text with the saving
		// tip plus the name in msg.obj, and 2 ends saving with a failure toast. savingDialog must
		// already exist, which only happens after startSaveCards finds an unsaved file. Returning
		// false lets the Handler's own handleMessage run too.
		switch (msg.what) {
		case 0:
			savingDialog.dismiss();
			showSaveCompleteTip();
			break;
		case 1:
			String name = (String) msg.obj;
			StringBuffer buf = new StringBuffer();
			buf.append(getResources().getString(R.string.tarot_menuitem_savingtip));
			buf.append(name);
			savingDialog.setMessage(buf.toString());
			break;
		case 2:
			savingDialog.dismiss();
			PublicUtils.toastInfo(TarotDisplayActivity.this,
					R.string.tarot_savefail_tip);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Caches the two child views of a grid cell, so a recycled cell skips findViewById.
	 */
	public static class CardViewHolder {
		public TarotView imageView;
		public TextView nameView;
	}
	
	public static void openPopupMenu(TarotDisplayActivity activity) {
		activity.showPopupMenu();
	}

	public class TartorCardsGridAdapter extends BaseAdapter {
		public Context context = null;

		public TartorCardsGridAdapter(Context context) {
			this.context = context;
			clickListener = new CardInfoClickListener();
		}

		public CardInfoClickListener clickListener = null;

		@Override
		public final int getCount() {
			return cards.size();
		}

		@Override
		public final Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public final long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			CardViewHolder holder = null;
			View cardView = null;
			// A new cell is inflated only when no recycled view is given; otherwise its holder
			// comes back from the view tag.
			if (view == null) {
				holder = new CardViewHolder();
				LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.tartor_carditem, null);
				cardView = linearLayout;
				TarotView imageView = (TarotView)linearLayout.findViewById(R.id.card_imageview);
				holder.imageView = imageView;
				TextView nameView = (TextView)linearLayout.findViewById(R.id.card_name);
				holder.nameView = nameView;
				linearLayout.setTag(holder);
			} else {
				holder = (CardViewHolder)view.getTag();
				cardView = view;
			}
			CardItem card = cards.get(position);
			
			final StringBuffer urlBuf = new StringBuffer();
			if (Utils.isSdCard(getKind(TarotDisplayActivity.this).kindDirName)) {
				urlBuf.append("http://");
				urlBuf.append(HttpUtils.sDomainName);
				urlBuf.append("/tarot/");
				urlBuf.append(card.imageUrl);
			} else {
				urlBuf.append(card.imageUrl);
			}
			// The plain tag holds the image URL and tag_one holds the position.
			// CardInfoClickListener reads both back, so both are set on every bind, recycled cells
			// included.
			holder.imageView.setTag(urlBuf.toString());
			holder.imageView.updateTarotImage(context, urlBuf.toString(), card.kindDirName, 1, null);
			
			holder.nameView.setText(card.title);
			holder.imageView.setTag(R.id.tag_one, position);
			holder.imageView.setOnClickListener(clickListener);
			
			return cardView;
		}
	}

	public class CardItem {
		public String title = null;
		public String imageUrl = null;
		//牌类目录，带有/big或/small后缀
		public String kindDirName = null;
		public int isBig = 0;

		/**
		 * Cards are equal when their titles match, whatever their image or group; hashCode hashes
		 * the same title so the two stay consistent.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof CardItem)) {
				return false;
			}
			return ((CardItem) o).title.equals(title);
		}

		@Override
		public int hashCode() {
			return title != null ? title.hashCode() : 0;
		}
	}

	public class CardInfoClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			// Position of the tapped cell. It indexes both cards and Utils.sCardContentRes, so
			// that resource table must follow the grid order.
			Integer index = (Integer) view.getTag(R.id.tag_one);
			String imageUrl = (String)view.getTag();
			CardItem item = cards.get(index);

			InfoBean infoBean = new InfoBean();
			final String[] allHelp = getResources().getStringArray(
					Utils.sCardContentRes[index]);
			String[] titleItem = null;
			// Major and minor cards use different heading arrays; heading i pairs with help string
			// i of the card's content array.
			if (item.isBig == 1) {
				titleItem = getResources().getStringArray(R.array.cardInfoBigHelper);
			} else {
				titleItem = getResources().getStringArray(R.array.cardInfoSmallHelper);
			}
			InfoBeanItem beanItem = new InfoBeanItem();
			beanItem.setTitle(getResources().getString(R.string.tartor_tip01));
			beanItem.setContent(item.title);
			
			// The first entry always shows the card title under the tartor_tip01 heading.
			infoBean.setIsUp(1);
			infoBean.setCardType(item.kindDirName);
			infoBean.setImageUrl(imageUrl);
			infoBean.getInfoItems().add(beanItem);
			for (int i = 0; i < titleItem.length; i++) {
				String title = titleItem[i];
				// A blank heading is skipped together with its help text, without shifting the
				// pairing of later headings.
				if (title != null && !"".equals(title)) {
					InfoBeanItem item2 = new InfoBeanItem();
					item2.setTitle(title);
					item2.setContent(allHelp[i]);
					infoBean.getInfoItems().add(item2);
				}
			}
			InfoShowUtils utils = new InfoShowUtils(TarotDisplayActivity.this);
			utils.showInfo(infoBean);
		}
	}

	/**
	 * These static accessors let code that holds only the activity reach its fields.
	 */
	public static ArrayList getCards(TarotDisplayActivity activity) {
		return activity.cards;
	}
	
	public static KindBean getKind(TarotDisplayActivity activity) {
		return activity.kind;
	}
	
	public static LayoutInflater getInflater(TarotDisplayActivity activity) {
		return activity.inflater;
	}
}
