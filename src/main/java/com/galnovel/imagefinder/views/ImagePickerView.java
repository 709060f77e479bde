/*
 * A horizontal strip that displays picked image paths, capped at maxPicNum. The items list is
 * passed by reference to ImagePickerAdapter, so every change to it is followed by
 * notifyDataSetChanged and a refresh of the count button's text. Paths are toggled one at a time
 * by updatePicker, replaced in bulk by loadData or setItems, and removed by tapping an item.
 * Events leave through two channels: the optional Handler receives empty messages 4 and 3, and the
 * action listener is called from the image button that usePicButton reveals. Each constructor
 * calls initView, because the other methods depend on the adapter and views it creates.
 */
package com.galnovel.imagefinder.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galnovel.imagefinder.R;
import com.galnovel.imagefinder.adapter.ImagePickerAdapter;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.HorizontalListView;

import java.util.ArrayList;

public class ImagePickerView extends LinearLayout{

	/**
	 * Stays null until set, and the image button's click does nothing while it is null.
	 */
	public ImagePickerActoinListener actionListener = null;
	//最多能选择的数量
	public int maxPicNum = 9;
	//上下文对象
	public Context context = null;
	//适配器
	public ImagePickerAdapter adapter = null;
	//横向列表
	public HorizontalListView imageList = null;
    //记录选择的图片地址
    public ArrayList<String> items = new ArrayList<String>();
    //和外部调用交互的
    public Handler handler = null;
	
    public ImagePickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ImagePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public ImagePickerView(Context context) {
		super(context);
		initView(context);
	}

    /**
     * Returns the live list, not a copy, so changes made through it skip the adapter refresh and
     * the tip update.
     */
    public ArrayList<String> getItems() {
        return items;
    }
    
    public boolean isPicked(String path){
    	if(items.contains(path)){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /**
     * The handler is stored first so that later clicks report to it. The argument's contents are
     * copied into items rather than the list itself being kept.
     */
    public void loadData(final ArrayList<String> items,Handler handler){
    	this.handler = handler;
    	this.items.clear();
    	this.items.addAll(items);
	    adapter.notifyDataSetChanged();
	    updateTipText();
	}

    /**
     * Same as the other overload but leaves the previously stored handler in place.
     */
    public void loadData(final ArrayList<String> items){
    	this.items.clear();
    	this.items.addAll(items);
	    adapter.notifyDataSetChanged();
	    updateTipText();
	}

	public void setImagePickerActoinListener(ImagePickerActoinListener actionListener){
    	this.actionListener = actionListener;
    }

    public void setItems(ArrayList<String> items) {
        // The copy is taken before clear so that passing the result of getItems() does not empty
        // its own source.
        ArrayList<String> copy = new ArrayList<String>(items);
        this.items.clear();
        this.items.addAll(copy);
        adapter.notifyDataSetChanged();
        updateTipText();
    }

    /**
     * Neither refreshes the tip text nor trims items that are already picked; the new limit shows
     * on the next update.
     */
    public void setMaxPicNum(int maxPicNum) {
        this.maxPicNum = maxPicNum;
    }

	/**
	 * Toggles a path. With maxPicNum 9 and 9 already picked, a new path is refused and the toast
	 * formats 9 into its text. A path that is already picked is always removed, whatever the
	 * count.
	 */
	public void updatePicker(String path) {
        if(!items.contains(path)){
            if(items.size()<maxPicNum){
                items.add(path);
            }else{
            	String tip = String.format(context.getResources().getString(R.string.finder_pickermaxpic_tip), maxPicNum);
            	PublicUtils.toastInfo(context, tip);
            }
        }else{
            items.remove(path);
        }
        adapter.notifyDataSetChanged();
        updateTipText();
	}

	/**
	 * Hides the count button and shows the layout that holds the image button; nothing in this
	 * class switches them back.
	 */
	public void usePicButton(){
		View button = findViewById(R.id.pic_button_layout);
		Button tip = (Button)findViewById(R.id.picker_button);
		tip.setVisibility(View.GONE);
		button.setVisibility(View.VISIBLE);
	}
	
	
	private void initView(Context context){
		this.context = context; 
		
		// Inflated with no root, then attached with addView.
		View view = LayoutInflater.from(context).inflate(R.layout.finder_image_picker,null);
		addView(view);
		
		Button button = (Button)view.findViewById(R.id.picker_button);
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(handler!=null){
					// Sends what 4 only when a handler was supplied through loadData.
					handler.sendEmptyMessage(4);
				}
			}
		});
		
		imageList = (HorizontalListView)view.findViewById(R.id.image_list);
	    // The adapter receives the same items list, so what this class changes is exactly what the
	    // strip shows.
	    adapter = new ImagePickerAdapter(this.context,imageList,items);
	    imageList.setAdapter(adapter);
	    
	    imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes items directly because the adapter is backed by that list.
				// The handler then receives what 3.
				items.remove(position);
                adapter.notifyDataSetChanged();
                updateTipText();
                if(handler!=null){
                	handler.sendEmptyMessage(3);
                }
			}
		});
	    
	    ImageButton picButton = (ImageButton)view.findViewById(R.id.pic_button);
	    picButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(actionListener!=null){
					actionListener.onActionButtonClicker();
				}
			}
		});
	    
	    // At construction items is empty, so the text is formatted with 0 and maxPicNum.
	    updateTipText();
	}
	
	/**
	 * The tip string is formatted with the current count first and the maximum second.
	 */
	private void updateTipText(){
		Button tip = (Button)findViewById(R.id.picker_button);
		tip.setText(String.format(context.getResources().getString(R.string.finder_imagepicker_tip),
				items.size(),maxPicNum));
	}
}
