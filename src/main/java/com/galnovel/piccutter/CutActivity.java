/*
 * Lets the user pick an image and crop it. On creation it starts FinderActivity with request code
 * 0, and the returned path is loaded through the shared image loader into a CropImageView.
 * Confirming saves the cropped bitmap and hands its path back to the caller in the "data" extra.
 * The cache key is the image path plus "CutActivity", built the same way in loadImage and in
 * onDestroy so that the same cache entry is recycled.
 */
package com.galnovel.piccutter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.galnovel.imagefinder.FinderActivity;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;

public class CutActivity extends FatherActivity {
    public String imagePath = null;
    public CropImageView cropView = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.piccutter_main);
	initViews();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only results for the picker request that come with a non-null Intent are handled. The path
	// arrives in the "data" extra, and a null path or the "noimage" marker closes the screen
	// instead.
	if(requestCode == 0 && data != null){
	    imagePath = data.getStringExtra("data");
	    if(imagePath != null && !"noimage".equals(imagePath)){
		loadImage();
	    }else{
		this.finish();
	    }
	}
    }
    
    @Override
    public void onDestroy() {
	super.onDestroy();
	//销毁操作
	if(imagePath != null){
	    // Must match the key built in loadImage, otherwise the cached bitmap for this screen would
	    // not be released.
	    StringBuffer key = new StringBuffer(imagePath).append("CutActivity");
	    PublicUtils.getImageLoader(this).recycle(key.toString());
	}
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
    
    private void initViews(){
	//确认按钮及响应
	Button btn = (Button) findViewById(R.id.action_button);
	btn.setText(R.string.public_confirm_tip);
	btn.setOnClickListener(new OnClickListener() {
	    
	    @Override
	    public void onClick(View arg0) {
		// Nothing happens until an image has been loaded and a crop is available.
		if(cropView != null && cropView.getCroppedImage() != null){
		    //保存图片
		    String path = PublicUtils.saveBitmap(CutActivity.this, cropView.getCroppedImage());
		    // The launching Intent is reused as the result, so its original extras go back along
		    // with the saved path.
		    Intent intent = CutActivity.this.getIntent();
		    intent.putExtra("data", path);
		    CutActivity.this.setResult(RESULT_OK, intent);
		    CutActivity.this.finish();
		}
	    }
	});
	//头部菜单响应
	ImageButton backImageButton = (ImageButton) findViewById(R.id.back_imagebutton);
	backImageButton.setOnClickListener(new OnClickListener() {
	    
	    @Override
	    public void onClick(View arg0) {
		CutActivity.this.finish();
	    }
	});
	TextView top_title = (TextView) findViewById(R.id.top_title);
	top_title.setText(R.string.cutter_detail_title);
	//调用图片选择器
	Intent intent = new Intent();
	intent.setClass(CutActivity.this, FinderActivity.class);
	intent.putExtra("finder_type", 1);
	// The picker opens straight away on creation, so the crop view stays empty until
	// onActivityResult calls loadImage.
	startActivityForResult(intent, 0);
    }
    
    private void loadImage(){
	cropView = (CropImageView) findViewById(R.id.crop_imageView);
	cropView.setGuidelines(0);
	StringBuffer key = new StringBuffer(imagePath).append("CutActivity");
	Drawable drawable = PublicUtils.getImageLoader(this).loadLocalDrawable(0, imagePath, new PublicImageLoader.ImageCallback() {
	    
	    @Override
	    public void loadProgress(int progress, String imageUrl, String key) {
		
	    }
	    
	    @Override
	    public void imageLoaded(int progress, Drawable imageDrawable, String key) {
		if(cropView != null && imageDrawable != null){
		    cropView.setImageBitmap(((BitmapDrawable)imageDrawable).getBitmap());
		}
	    }
	}, false, key.toString());
	// A drawable returned at once is shown directly; otherwise the placeholder stays until
	// imageLoaded delivers the bitmap through the callback.
	if(drawable == null){
	    cropView.setImageResource(R.drawable.public_noimage);
	}else{
	    cropView.setImageBitmap(((BitmapDrawable)drawable).getBitmap());
	}
    }
}
