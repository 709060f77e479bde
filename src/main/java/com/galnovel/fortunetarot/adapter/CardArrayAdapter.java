/*
 * Binds DivinationItemEntity rows into a RecyclerView of card layouts, each showing a title, a
 * group name with a card count, and an asset image chosen from the entity's infoId. Tapping a row
 * opens CardArrayItemActivity with the entity, but only for the first row or when one of the
 * membership, review, free or purchase checks passes. Otherwise it shows an unlock dialog or
 * starts the buy flow.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.controller.CardArrayItemActivity;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.util.DateUtil;
import com.galnovel.fortunetarot.util.Util;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.CustomImageView;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class CardArrayAdapter extends RecyclerView.Adapter<CardArrayAdapter.CardViewHolder> {

    public Context context;

    public ArrayList<DivinationItemEntity> items;

    public CardArrayAdapter(Context context, ArrayList<DivinationItemEntity> items){

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final CardViewHolder cardViewHolder,final int position) {
        cardViewHolder.nameText.setText(items.get(position).getTitle());

        // infoId must parse as an integer and indexes Config.cardRecources 1-based, so "5" reads
        // entry 4; the count is the number of "@" separators in that entry, so an entry that
        // splits into 3 parts gives 2, which Util.arabToChinese converts.
        cardViewHolder.numText.setText(items.get(position).getGroupName() + "&"+ Util.arabToChinese(Config.cardRecources[Integer.parseInt(items.get(position).getInfoId())-1].split("@").length-1)+"张牌");

        // The image name is infoId up to its first dot, so an infoId of "5" loads cardimgs/5.png
        // from the assets.
        String imgName = items.get(position).getInfoId().split("\\.")[0];

        Glide.with(context).load("file:///android_asset/cardarrayinfo/cardimgs/" + imgName + ".png").into(cardViewHolder.cardImage);

        cardViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0 || AdUtils.isMember || PublicUtils.isSpecialHaoPing(context) || PublicUtils.isDefaultFree || DateUtil.isTarotBuy(context)) {
                    Intent intent = new Intent(context, CardArrayItemActivity.class);
                    // The entity is passed as a Parcelable extra, so it must implement Parcelable
                    // or this cast throws.
                    intent.putExtra("info", (Parcelable) items.get(position));
                    context.startActivity(intent);
                }else{
                    // With goodIsOk set, the dialog's button sends the user to the market and sets
                    // the special review flag; otherwise the buy flow starts, which needs context
                    // to be an Activity.
                    if(PublicUtils.goodIsOk) {
                        DialogUtils.getInstance().showUnlockDialog(context, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PublicUtils.gotoMarketAction(context);
                                PublicUtils.setSpecialHaoPing(context);
                            }
                        }, true);
                    }else{
                        PublicUtils.sBuyChannel = "paizheng";
                        BuyUtils.gotoBuy((Activity) context);
                    }
                }
            }
        });
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_card_array_item, parent, false);

        return new CardViewHolder(view);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public CustomFontTextView nameText;
        public CustomFontTextView numText;
        public CustomImageView cardImage;

        public CardViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (CustomFontTextView) itemView.findViewById(R.id.customFontTextView_cardName);
            numText = (CustomFontTextView) itemView.findViewById(R.id.customFontTextView_cardNum);
            cardImage = (CustomImageView) itemView.findViewById(R.id.customImageView_card);
        }
    }
}
