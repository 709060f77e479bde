package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ru.truba.touchgallery.TouchView.TouchImageView;

/**
 * Stand-in for TouchGallery's GalleryViewPager (no registry serves that library): a ViewPager whose
 * adapter names the page shown in mCurrentView; while that picture is zoomed, drags pan it instead
 * of turning the page.
 */
public class GalleryViewPager extends ViewPager {

	public TouchImageView mCurrentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mCurrentView != null && mCurrentView.isZoomed()) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
