/*
 * Shows a sectioned list of card entries with a blank top row and a footer row in a RecyclerView.
 * formatData flattens the groups into the single cards list: a top placeholder, then for each
 * group a synthetic header entry followed by that group's cards, then a footer placeholder.
 * getItemViewType and onBindViewHolder both rely on that layout, treating index 0 and the last
 * index as the fixed rows. Tapping a card row either opens a bundled asset page in WebAcvitity or,
 * past the first few positions and when no free-access check passes, shows an unlock dialog or
 * starts a purchase.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.ArcanaCardGroup;
import com.galnovel.fortunetarot.entity.ArcanaCards;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.util.DateUtil;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.util.MyResource;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.webpage.WebAcvitity;

import java.util.ArrayList;
import java.util.List;

public class HeaderAndFooterWrapper extends RecyclerView.Adapter {

    public final static int TYPE_TOP = 0;

    public final static int TYPE_HEADER = 1;

    public final static int TYPE_CHILDREN = 2;

    public final static int TYPE_FOOTER = 3;

    public Context context;

    public LayoutInflater inflater;

    /**
     * Flat backing list holding placeholders, header entries and cards together; adapter positions
     * index straight into it.
     */
    public List<ArcanaCards> cards;

    public HeaderAndFooterWrapper(Context context) {
        cards = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Static accessor used by the click listeners to reach the adapter's Context.
     */
    public static Context getContext(HeaderAndFooterWrapper wrapper) {
        return wrapper.context;
    }

    /**
     * Items are appended to whatever cards already holds, so the top placeholder lands at index 0
     * only when the list starts empty. Example: groups A (2 cards) and B (1 card) give 7 entries:
     * top, header A, A1, A2, header B, B1, footer.
     */
    public void formatData(List<ArcanaCardGroup> groupList) {
        cards.add(new ArcanaCards());//add top placeholder
        for (int i = 0; i < groupList.size(); ++i) {
            ArcanaCards groupCard = new ArcanaCards();
            groupCard.setName(groupList.get(i).getTypeName());
            groupCard.setGroup(true);
            cards.add(groupCard);
            cards.addAll(groupList.get(i).getCards());

        }
        cards.add(new ArcanaCards());//add footer placeholder
        // A single full refresh, because the whole list shape changes at once.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The fixed rows are matched by index first, so the placeholders never need a group flag.
        if (position == 0) return TYPE_TOP;
        if (position == cards.size() - 1) return TYPE_FOOTER;
        // Header rows are the synthetic entries that formatData marks with setGroup(true).
        if (isGroupPosition(position)) return TYPE_HEADER;
        return TYPE_CHILDREN;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ArcanaCards card = cards.get(position);
        // The header test runs before the footer test; index 0 falls through every branch and
        // binds nothing, since its blank holder has no views to fill.
        if (isGroupPosition(position)) {
            TypeViewHolder viewHolder = (TypeViewHolder) holder;
            viewHolder.typeText.setText(card.getName());
        } else if (position == cards.size() - 1) {
            AdsViewHolder viewHolder = (AdsViewHolder) holder;
            // The footer text comes from the "BaseConfig" JSON string in shared preferences; when
            // it is empty or does not parse to an entity, the layout's own text stays.
            BaseConfigEntity baseConfigEntity = JsonUtils.
                    jsonStringToEntity(SPUtil.get(context, "BaseConfig", "").toString(), BaseConfigEntity.class);
            if (baseConfigEntity != null) {
                String adstip = String.format(context.getResources().getString(R.string.ads), baseConfigEntity.getQqqun());
                viewHolder.adsText.setText(adstip);
            }
        } else if (position != 0) {
            CardViewHolder viewHolder = (CardViewHolder) holder;
            // The icon is looked up by name in the mipmap resources, using the lowercased
            // name_for_icon.
            int iconId = MyResource.getIdByName(context, "mipmap", card.getName_for_icon().toLowerCase());
            viewHolder.icon.setImageResource(iconId);
            viewHolder.nameText.setText(card.getName());
            // Both a real null and the literal string "null" show as an empty constellation.
            viewHolder.constellationText.setText((card.getConstellation() == null ||
                    card.getConstellation().equals("null")) ? "" : card.getConstellation()
            );
            viewHolder.nameEngText.setText(card.getName_eng());
            viewHolder.numberText.setText(card.getRoma_num());
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Membership is refreshed from storage on every tap, so AdUtils.isMember is
                    // current before the check below.
                    AdUtils.readMember(getContext(HeaderAndFooterWrapper.this));
                    // Rows above position 4 are locked unless the user is a member, has the
                    // special rating flag, the app is free by default, or a purchase is recorded.
                    // Position counts the top row and headers, so with a first group of three or
                    // more cards, positions 2, 3 and 4 are its first three cards and stay open.
                    if (position>4&&!AdUtils.isMember&&
                            !PublicUtils.isSpecialHaoPing(getContext(HeaderAndFooterWrapper.this))&&!PublicUtils.isDefaultFree&& !DateUtil.isTarotBuy(getContext(HeaderAndFooterWrapper.this))){
                        // When goodIsOk is set, unlocking goes through the market: the dialog's
                        // button opens the store listing and records the rating flag that lifts
                        // the lock on later taps.
                        if (PublicUtils.goodIsOk){
                            DialogUtils.getInstance().showUnlockDialog(getContext(HeaderAndFooterWrapper.this), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PublicUtils.gotoMarketAction(getContext(HeaderAndFooterWrapper.this));
                                    PublicUtils.setSpecialHaoPing(getContext(HeaderAndFooterWrapper.this));
                                }
                            },true);
                        } else {
                            // Records where the purchase came from before the buy flow starts; the
                            // cast means the adapter's Context must be an Activity on this path.
                            PublicUtils.sBuyChannel= "paiyi";
                            BuyUtils.gotoBuy((Activity) getContext(HeaderAndFooterWrapper.this));
                        }
                    }else {
                        Intent intent = new Intent(getContext(HeaderAndFooterWrapper.this),WebAcvitity.class);
                        // The page name comes from name_for_icon: an entry named "x" opens
                        // "x.html", or "fan_x.html" when YUYAN is 0, loaded from the app's assets.
                        String url = card.getName_for_icon()+".html";
                        if (PublicUtils.YUYAN == 0){
                            url = "fan_"+url;
                        }
                        intent.putExtra("weburl_tag","file:///android_asset/"+url);
                        intent.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
                        getContext(HeaderAndFooterWrapper.this).startActivity(intent);
                    }

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The top, header and footer rows are inflated with no parent, so their root layout_
        // attributes are not applied; card rows pass parent with false to keep them.
        if (viewType == TYPE_TOP) {
            return new BlankViewHolder(inflater.inflate(R.layout.layout_card_meanhead, null));
        } else if (viewType == TYPE_HEADER) {
            return new TypeViewHolder(inflater.inflate(R.layout.adapter_recyclerview_headview, null));
        } else if (viewType == TYPE_FOOTER) {
            return new AdsViewHolder(inflater.inflate(R.layout.layout_card_meanfooter, null));
        } else {
            return new CardViewHolder(
                    inflater.inflate(R.layout.adapter_card_meaning_item, parent, false));
        }
    }

    /**
     * Reads the flag that formatData sets only on the synthetic header entries.
     */
    private boolean isGroupPosition(int position) {
        return cards.get(position).isGroup();
    }

    public class AdsViewHolder extends RecyclerView.ViewHolder {

        public CustomFontTextView adsText;

        public AdsViewHolder(View itemView) {
            super(itemView);
            adsText = (CustomFontTextView) itemView.findViewById(R.id.tv_ads);
        }
    }

    public class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView icon;
        public CustomFontTextView nameText;
        public CustomFontTextView constellationText;
        public CustomFontTextView nameEngText;
        public CustomFontTextView numberText;

        public CardViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.img_info);
            nameText = (CustomFontTextView) itemView.findViewById(R.id.tv_card_name);
            constellationText = (CustomFontTextView) itemView.findViewById(R.id.text_constellation);
            nameEngText = (CustomFontTextView) itemView.findViewById(R.id.tv_card_name_eng);
            numberText = (CustomFontTextView) itemView.findViewById(R.id.text_number);
        }
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {

        public CustomFontTextView typeText;

        public TypeViewHolder(View itemView) {
            super(itemView);
            typeText = (CustomFontTextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
