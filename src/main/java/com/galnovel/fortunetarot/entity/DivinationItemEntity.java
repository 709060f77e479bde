/*
 * Carries one spread between screens as a Parcelable and through JSON as plain public fields. The
 * Parcel constructor and writeToParcel move the five strings in the same fixed order, and CREATOR
 * rebuilds arrays and single items for intent extras. getTitleIconPath derives the spread's
 * picture path from infoId.
 */
package com.galnovel.fortunetarot.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One spread of a category: its title, id into Config.cardRecources, category, picture and
 * description. Parcelable for the intents, plain fields for Gson.
 */
public class DivinationItemEntity implements Parcelable {

    public String title;
    public String infoId;
    public String groupName;
    public String picId;
    public String detailInfo;

    public DivinationItemEntity() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side swaps
     * values between fields.
     */
    protected DivinationItemEntity(Parcel in) {
        title = in.readString();
        infoId = in.readString();
        groupName = in.readString();
        picId = in.readString();
        detailInfo = in.readString();
    }

    /**
     * Android's Parcelable machinery needs this static CREATOR to rebuild entities from intents.
     */
    public static final Creator<DivinationItemEntity> CREATOR = new Creator<DivinationItemEntity>() {
        @Override
        public DivinationItemEntity createFromParcel(Parcel in) {
            return new DivinationItemEntity(in);
        }

        @Override
        public DivinationItemEntity[] newArray(int size) {
            return new DivinationItemEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(infoId);
        dest.writeString(groupName);
        dest.writeString(picId);
        dest.writeString(detailInfo);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    /** The spread's title picture under assets. */
    public String getTitleIconPath() {
        // For infoId "12" this gives "thetitles/the_titles_12.png"; a null infoId gives
        // "the_titles_null.png" through string concatenation.
        return "thetitles/the_titles_" + infoId + ".png";
    }
}
