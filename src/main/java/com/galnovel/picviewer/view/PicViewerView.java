/*
 * A black overlay that pages through pictures full screen. init must run once before loadContent:
 * it builds the GalleryViewPager, the bottom "n/total" label and the PicViewerAdapter, and leaves
 * the view hidden. loadContent hands the url list to the adapter, jumps to a page and shows the
 * view. Paging updates the label, and the adapter's click listener hides the view again.
 */
package com.galnovel.picviewer.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovel.picviewer.adapter.PicViewerAdapter;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

/**
 * Full-screen pictures laid over the screen that holds it: one zoomable page per picture, "n/total"
 * at the bottom; a tap on a picture hides the viewer.
 */
public class PicViewerView extends FrameLayout {

	public GalleryViewPager viewPager = null;
	public PicViewerAdapter adapter = null;
	public TextView indexText = null;

	public PicViewerView(Context context) {
		super(context);
	}

	public PicViewerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PicViewerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds the pager; the viewer stays hidden until loadContent.
	 */
	public void init() {
		Context context = getContext();
		setBackgroundColor(Color.BLACK);
		// Being clickable, the overlay takes touches itself, so they do not reach the views
		// beneath it.
		setClickable(true);
		viewPager = new GalleryViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indexText = new TextView(context);
		indexText.setTextColor(Color.WHITE);
		indexText.setPadding(0, 0, 0, 20);
		addView(indexText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		adapter = new PicViewerAdapter(context, viewPager, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndex(position);
			}
		});
		setVisibility(View.GONE);
	}

	/**
	 * Shows the pictures (urls), starting at position.
	 */
	public void loadContent(ArrayList<String> pics, int position) {
		adapter.setPics(pics);
		// The pager must learn the new count before setCurrentItem, or a position past the old
		// count would be clamped.
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(position, false);
		// Set directly because onPageSelected does not fire when the page does not change.
		updateIndex(position);
		setVisibility(View.VISIBLE);
	}

	private void updateIndex(int position) {
		// Shows a 1-based index: position 0 of 5 pictures reads "1/5".
		indexText.setText((position + 1) + "/" + adapter.getCount());
	}
}
