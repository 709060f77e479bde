/*
 * Fragment that shows a view supplied from outside instead of inflating one. A caller sets
 * contentView through setContentView before the fragment builds its view. onCreateView then
 * detaches that view from any earlier parent and returns it.
 */
package com.galnovel.zyytarot.slider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * 主页的fragment
 *
 */
public class IndexFragment extends Fragment {
	public View contentView = null;//内容区的视图
	
	public static final IndexFragment newInstance() {
		IndexFragment f = new IndexFragment();
		return f;
	}
	
	
	/**
	 * A View can have only one parent, and adding one that is still attached throws
	 * IllegalStateException. Clearing the old parent's children detaches contentView (and its
	 * siblings) before it is returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//contentView已有父视图时，先清空父视图中的子视图
		ViewGroup parent = (ViewGroup)contentView.getParent();  
        if (parent != null) {  
            parent.removeAllViewsInLayout();
            parent.removeAllViews();
        }

		return contentView;
	}



	/**
	 * @return the contentView
	 */
	public View getContentView() {
		return contentView;
	}



	/**
	 * @param contentView the contentView to set
	 */
	public void setContentView(View contentView) {
		this.contentView = contentView;
	}
	
	
}
