/*
 * Shows the full tarot deck as a grid and opens a card's meanings when its image is tapped.
 * onActivityCreated calls loadCards, which parses one asset info file into CardItem entries (major
 * arcana first, then minor), stores the inflater the adapter needs and attaches the grid adapter
 * reading the shared cards list. Each cell's image carries its URL and list position as tags;
 * CardClickListener reads both, gathers the card's texts from resources and passes an InfoBean to
 * InfoShowUtils.
 */
package com.galnovel.zyytarot.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.TarotView;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.InfoShowUtils;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 牌库
 */
public class TarotCardsFragment extends Fragment {
	public TartorCardsGridAdapter gridAdapter = null;
	public LayoutInflater inflater = null;
	
	/**
	 * Filled by loadCards; grid position equals list position, and that position also indexes
	 * Utils.sCardContentRes on click.
	 */
	public ArrayList<CardItem> cards = null;
	
	public class CardClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int pos = (Integer)v.getTag(R.id.tag_one);
			// The default tag holds the image URL set in getView; the position sits under
			// R.id.tag_one.
			String imagePath = (String)v.getTag();
			CardItem cardItem = cards.get(pos);
			String content = cardItem.title;
			InfoBean infoBean = new InfoBean();
			InfoBeanItem infoBeanItem = new InfoBeanItem();
			infoBeanItem.setTitle(TarotCardsFragment.this.getActivity().getResources().getString(R.string.tartor_tip01));
			infoBeanItem.setContent(content);
			infoBean.setIsUp(1);
			infoBean.setCardType(cardItem.kind);
			infoBean.setImageUrl(imagePath);
			infoBean.getInfoItems().add(infoBeanItem);
			
			// The grid position picks the text array, so the card order in the info file must
			// match Utils.sCardContentRes.
			String[] contents = TarotCardsFragment.this.getActivity().getResources().getStringArray(Utils.sCardContentRes[pos]);
			// Major cards, and all cards when Utils.sISZH is false, pair each non-empty label of
			// cardInfoBigHelper with the content at the same index; an empty label skips that
			// content entry but still uses its index.
			if (cardItem.group == 1 || !Utils.sISZH) {
				String[] helper = TarotCardsFragment.this.getActivity().getResources().getStringArray(R.array.cardInfoBigHelper);
				for (int i = 0; i < helper.length; i++) {
					if (helper[i] == null || "".equals(helper[i])) {
						continue;
					}
					InfoBeanItem item = new InfoBeanItem();
					item.setTitle(helper[i]);
					item.setContent(contents[i]);
					infoBean.getInfoItems().add(item);
				}
			} else {
				InfoBeanItem item = new InfoBeanItem();
				item.setTitle(TarotCardsFragment.this.getActivity().getResources().getString(R.string.tarot_small_keyword));
				item.setContent(contents[0]);
				infoBean.getInfoItems().add(item);
				StringBuffer buf = new StringBuffer();
				// Minor cards in Chinese: entry 0 is the keyword and entries 1 to length-3 are
				// joined with blank lines as the meaning, leaving the last two out; e.g. six
				// entries give entries 1, 2 and 3.
				for (int i = 1; i < contents.length - 2; i++) {
					buf.append(contents[i]).append("\n\n");
				}
				InfoBeanItem pa = new InfoBeanItem();
				pa.setTitle(TarotCardsFragment.this.getActivity().getResources().getString(R.string.tarot_small_paiyi));
				pa.setContent(buf.toString());
				infoBean.getInfoItems().add(pa);
			}
			
			InfoShowUtils info = new InfoShowUtils(TarotCardsFragment.this.getActivity());
			info.showInfo(infoBean);
		}
	}
	
	public TarotCardsFragment() {
		gridAdapter = null;
		cards = null;
	}
	
	public class CardItem {
		public String title;
		public String imagePath;
		public String kind;
		public int group = 0; // 0表示小阿卡纳，1表示大阿卡纳
		
		/**
		 * Equality goes by title alone; null or another type is unequal.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof CardItem)) {
				return false;
			}
			CardItem c = (CardItem)o;
			return c.title.equals(title);
		}

		/**
		 * Consistent with equals on titles, so equal items share a hash; a null title hashes to 0.
		 */
		@Override
		public int hashCode() {
			return title != null ? title.hashCode() : 0;
		}
	}
	
	/**
	 * Also sets the inflater field the adapter's getView uses, so the adapter works only after
	 * this ran. A parse error is printed and leaves cards with whatever was read before it, and
	 * the grid is still attached.
	 */
	private void loadCards() {
		inflater = (LayoutInflater)this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = this.getView();
		cards = new ArrayList<CardItem>();
		GridView tarotgridview = (GridView)rootView.findViewById(R.id.tarot_cards_grid);

		try {
			InputStreamReader inputReader = new InputStreamReader(this.getResources().getAssets().open("cards/Original Rider/Original Rider.info"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			StringBuffer result = new StringBuffer();
			while((line = bufReader.readLine()) != null) {
				result.append(line);
			}
			bufReader.close();
	
			// Part 1 lists major cards and part 2 minor cards; part 0 is not used here.
			String[] divideMore = result.toString().split("△");
	
			// 大阿卡纳牌
			String[] bigCards = divideMore[1].split("#");
			for (int i = 0; i < bigCards.length; i++) {
				CardItem cardItem = new CardItem();
				cardItem.group = 1;
				// Field 0 is the localized name and field 1 the image file name, which is also the
				// title when Utils.sISZH is false; e.g. kind K and field 1 "X" give the path
				// cards/K/X.jpg.
				String[] tmp = bigCards[i].split("@");
				StringBuffer cardImageFile = new StringBuffer("cards/").append(Utils.sTarotKind).append("/").append(tmp[1]).append(".jpg");
				if (Utils.sISZH) {
					if (PublicUtils.YUYAN == 0) {
						cardItem.title = PublicUtils.toLong(tmp[0]);
					} else {
						cardItem.title = tmp[0];
					}
				} else {
					cardItem.title = tmp[1];
				}
				cardItem.imagePath = cardImageFile.toString();
				cardItem.kind = (new StringBuffer(Utils.sTarotKind).append("/")).toString();
				cards.add(cardItem);
			}
			
			// 小阿卡纳牌
			String[] smallCards = divideMore[2].split("#");
			// Same record layout as the major cards; only group differs.
			for (int i = 0; i < smallCards.length; i++) {
				CardItem cardItem = new CardItem();
				cardItem.group = 0;
				String[] tmp = smallCards[i].split("@");
				StringBuffer cardImageFile = new StringBuffer("cards/").append(Utils.sTarotKind).append("/").append(tmp[1]).append(".jpg");
				if (Utils.sISZH) {
					if (PublicUtils.YUYAN == 0) {
						cardItem.title = PublicUtils.toLong(tmp[0]);
					} else {
						cardItem.title = tmp[0];
					}
				} else {
					cardItem.title = tmp[1];
				}
				cardItem.imagePath = cardImageFile.toString();
				cardItem.kind = (new StringBuffer(Utils.sTarotKind).append("/")).toString();
				cards.add(cardItem);
			}
		}	catch (Exception e) {
			e.printStackTrace();
		}	
	
		gridAdapter = new TartorCardsGridAdapter(this.getActivity());
		tarotgridview.setAdapter(gridAdapter);
		// A fully transparent selector, so the grid's own selector draws nothing visible.
		tarotgridview.setSelector(new ColorDrawable(0));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tarot_all_cards, container, false);
	}
	
	public static class CardViewHolder {
		public TarotView image;
		public TextView name;
	}
	
	public class TartorCardsGridAdapter extends BaseAdapter {
		public Context context = null;
		public CardClickListener clickListener = null;
		
		public TartorCardsGridAdapter(Context c)  {
			context = c;
			clickListener = new CardClickListener();
		}

		@Override
		public final int getCount() {
			return cards.size();
		}

		@Override
		public final Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CardViewHolder holder = null;
			View vi = null;
			if (convertView == null) {
				holder = new CardViewHolder();
				vi = (LinearLayout)inflater.inflate(R.layout.tartor_carditem, null);
				holder.image = (TarotView)vi.findViewById(R.id.card_imageview);
				holder.name = (TextView)vi.findViewById(R.id.card_name);
				vi.setTag(holder);
			} else {
				vi = convertView;
				holder = (CardViewHolder)vi.getTag();
			}
			
			CardItem t = cards.get(position);
			StringBuffer imgUrl = new StringBuffer();
			if (Utils.isSdCard(Utils.sTarotKind)) {
				imgUrl.append("http://").append(HttpUtils.sDomainName).append("/tarot/").append(t.imagePath);
			} else {
				imgUrl.append(t.imagePath);
			}
			// Stored on the image view, not on vi, whose default tag already holds the holder; the
			// click listener reads this URL back.
			holder.image.setTag(imgUrl.toString());
			holder.image.updateTarotImage(context, imgUrl.toString(), t.kind, 1, null);
			holder.name.setText(t.title);
			// Rebound on every call because recycled cells show new positions.
			holder.image.setTag(R.id.tag_one, position);
			holder.image.setOnClickListener(clickListener);
			
			return vi;
		}
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadCards();
	}
}
