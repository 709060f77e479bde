/*
 * Supplies ViewPager pages, one zoomable TouchImageView per image path in pics. Each page is
 * tagged with its path, and the same path serves as the image loader's cache key. When a bitmap
 * arrives later, the callback finds its page with viewPager.findViewWithTag, and recycle frees the
 * cached entries by that same key. The isLocal flag chooses between local-file and remote loading,
 * and in getOnePic between returning the raw path and one mapped through PublicUtils.getPath.
 */
package com.galnovel.picviewer.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovel.picviewer.R;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.TouchView.TouchImageView;

public class PicViewerAdapter extends PagerAdapter implements IconPagerAdapter {
    
    public final String TAG = "PicViewerAdapter";
    public Context context = null;
    /**
     * Path list; setPics(ArrayList) replaces it with the caller's own list object, so later
     * changes to that list show up here.
     */
    public ArrayList<String> pics = new ArrayList<String>();
    public ViewPager viewPager = null;
    public OnClickListener clickListener = null;
    //是否是本地图片的查看
    public boolean isLocal = false;
    
    public PicViewerAdapter(Context context, ViewPager viewPager, OnClickListener clickListener) {
	super();
	this.context = context;
	this.viewPager = viewPager;
	this.clickListener = clickListener;
    }
    
    @Override
    public void startUpdate(View container) {
	
    }

    @Override
    public int getCount() {
	return pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
	return view == object;
    }

    /**
     * Shows the bitmap at once when the loader returns a drawable, otherwise shows the placeholder
     * and waits for the callback; a null path gets only the placeholder.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
	TouchImageView img = new TouchImageView(container.getContext());
	img.setOnClickListener(clickListener);
	img.setScaleType(ImageView.ScaleType.MATRIX);
	String key = getPic(position);
	String url = pics.get(position);
	img.setTag(key);
	if(url != null){
	    Drawable drawable = null;
	    if(isLocal){
		drawable = PublicUtils.getImageLoader(context).loadLocalDrawable(position, url, new PublicImageLoader.ImageCallback() {
		    
		    @Override
		    public void loadProgress(int progress, String imageUrl, String key) {
		    }
		    
		    @Override
		    public void imageLoaded(int progress, Drawable imageDrawable, String key) {
			// The first callback argument is treated as the page position and mapped by getPic to
			// the tag set on the page; if that page is no longer attached, findViewWithTag returns
			// null and nothing is set.
			TouchImageView view = (TouchImageView)viewPager.findViewWithTag(getPic(progress));
			if(view != null && imageDrawable != null){
			    view.setImageBitmap(((BitmapDrawable)imageDrawable).getBitmap());
			}
		    }
		}, false, key);
	    }else{
		drawable = PublicUtils.getImageLoader(context).loadDrawable(position, url, new PublicImageLoader.ImageCallback() {
	    	    
	    	    @Override
	    	    public void loadProgress(int progress, String imageUrl, String key) {
	    	    }
	    	    
	    	    @Override
	    	    public void imageLoaded(int progress, Drawable imageDrawable, String key) {
	    		TouchImageView view = (TouchImageView)viewPager.findViewWithTag(getPic(progress));
	    		if(view != null && imageDrawable != null){
	    		    view.setImageBitmap(((BitmapDrawable)imageDrawable).getBitmap());
	    		}
	    	    }
	    	}, false, key);
	    }
	    if(drawable == null){
		img.setImageResource(R.drawable.public_noimage);
	    }else{
		img.setImageBitmap(((BitmapDrawable)drawable).getBitmap());
	    }
	}else{
	    img.setImageResource(R.drawable.public_noimage);
	}
	container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
	container.removeView((View) view);
    }

    @Override
    public void finishUpdate(View container) {

    }
    
    /**
     * The cast requires the pager to be a GalleryViewPager; it records the visible page in
     * mCurrentView.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
	super.setPrimaryItem(container, position, object);
	((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
    }

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so new pics are
     * shown after setPics.
     */
    @Override
    public int getItemPosition(Object object) {
	return POSITION_NONE;
    }

    @Override
    public int getIconResId(int index) {
	return 0;
    }

    @Override
    public Parcelable saveState() {
	return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
    
    //回收图片
    public void recycle(){
	for(int i = 0; i < pics.size(); i++){
	    PublicUtils.getImageLoader(context).recycle(getPic(i));
	}
    }
    
    /**
     * Positions past the end give an empty string; for example, position 3 with two pics returns
     * "".
     */
    private String getPic(int position){
	if(position < getCount()){
	    return pics.get(position);
	}else{
	    return ""; 
	}
    }
    
    public void setPics(ArrayList<String> pics){
	this.pics = pics;
    }
    
    /**
     * Clears and refills the current list object, which may be one a caller passed in, and leaves
     * isLocal unchanged.
     */
    public void setPics(String pic){
	this.pics.clear();
	this.pics.add(pic);
    }
    
    public void setPics(String pic, boolean isLocal){
	this.isLocal = isLocal;
	this.pics.clear();
	this.pics.add(pic);
    }
    
    public ArrayList<String> getPics(){
	return pics;
    }
    
    /**
     * Returns an empty string when pos is out of range, or when getPath throws, since the
     * exception is only printed.
     */
    public String getOnePic(int pos){
	String url = "";
	if(pics.size() > pos){
	    if(isLocal){
		url = pics.get(pos);
	    }else{
		try {
		    url = PublicUtils.getPath(pics.get(pos));
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}
	return url;
    }
}
