/*
 * Lets the user pick one or several images. A background scan gets the activity's Handler, and
 * handleMessage reads message 0 as the found folders. The folder list, image grid and picker view
 * are handed the same Handler, and handleMessage answers codes 1 to 4 by opening a folder,
 * toggling a pick, redrawing the grid or finishing. The mode and any earlier picks come from the
 * "finder_type" and "data" extras, and the picks go back in "data".
 */
package com.galnovel.imagefinder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.imagefinder.adapter.DetailGridAdapter;
import com.galnovel.imagefinder.adapter.FolderListAdapter;
import com.galnovel.imagefinder.bean.FolderBean;
import com.galnovel.imagefinder.bean.ImageItemBean;
import com.galnovel.imagefinder.utils.FinderUtils;
import com.galnovel.imagefinder.views.ImagePickerView;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class FinderActivity extends FatherActivity implements Handler.Callback{
	
    //单张(1)还是多张(0)图片
    public int finderType;
    //加载对话框id
    public final int unitValue = 1;
    //Handler
    public Handler handler = null;
    //图片预览页面
    public DetailGridAdapter detailAdapter = null;
    public ArrayList<ImageItemBean> imageItems = null;
    //文件夹列表页面
    public ListView folderListView = null;
    public FolderListAdapter folderAdapter = null;
    public ArrayList<FolderBean> mItemBeans = null;
    //图片选择页面
    public ImagePickerView imagePicker = null;
    /**
     * Filled from the incoming "data" extra in initPicker, then handed to the picker.
     */
    public ArrayList<String> selectedPaths = new ArrayList<String>();

    @Override
    public boolean handleMessage(Message msg) {
	//find finish
	if(msg.what == 0){
	    // Folders are appended rather than replaced, so any later code-0 message adds to the list.
	    ArrayList<FolderBean> packItems = (ArrayList<FolderBean>)msg.obj;
	    this.mItemBeans.addAll(packItems);
	    this.folderAdapter.notifyDataSetChanged();
	    if (packItems.size() == 0){
		PublicUtils.toastInfo(this, R.string.finder_noimages_tip);
	    }
	}
	//打开图片文件夹
	else if(msg.what == 1){
	    View finderListLayout = this.findViewById(R.id.folderlist_layout);
	    View detailLayout = this.findViewById(R.id.imageslist_layout);
	    finderListLayout.setVisibility(View.GONE);
	    detailLayout.setVisibility(View.VISIBLE);

	    // The grid's list is cleared and refilled in place because the grid adapter was built on
	    // this same list object.
	    Integer idx = (Integer)msg.obj;
	    FolderBean itemBean = this.mItemBeans.get(idx);
	    this.detailAdapter.recycle();
	    this.imageItems.clear();
	    this.imageItems.addAll(itemBean.getImageItemBeans());
	    this.updateGirdUI();
	}
	//选择图片
	else if(msg.what == 2){
	    //选中或者取消选中
	    int idx = (Integer)msg.obj;
	    // The grid is redrawn from the picker's state, so the tile for this path shows the
	    // picker's result.
	    ImageItemBean itemBean = this.imageItems.get(idx);
	    this.imagePicker.updatePicker(itemBean.getImagePath());
	    this.updateGirdUI();

	    //直接返回
	    if (this.finderType == 1){
		this.setResultAndFinish();
	    }
	}
	//刷新图片网格
	else if(msg.what == 3){
	    this.updateGirdUI();
	}
	//直接退出
	else if(msg.what == 4){
	    this.setResultAndFinish();
	}
	//取消loading ui
	this.removeDialog(unitValue);
	// Returning false lets the Handler's own handleMessage run too, which is empty for the plain
	// Handler built in initViews.
	return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	this.setContentView(R.layout.finder_main);
	this.initViews();
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	this.detailAdapter.recycle();
	this.folderAdapter.recycle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if(keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN){
	    View finderListLayout = this.findViewById(R.id.folderlist_layout);
	    View detailLayout = this.findViewById(R.id.imageslist_layout);
	    // While the grid is showing, back goes to the folder list, and skipping super keeps the
	    // activity open. From the folder list, back returns the result.
	    if (detailLayout.getVisibility() == View.VISIBLE){
		detailLayout.setVisibility(View.GONE);
		finderListLayout.setVisibility(View.VISIBLE);
		return false;
	    }
	    this.setResultAndFinish();
	}
	return super.onKeyDown(keyCode, event);  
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

    @Override
    public Dialog onCreateDialog(int id) {
	Dialog dialog = null;
	switch(id) {
	case unitValue:
	    // A progress dialog with the scanning text that does not close when touched outside.
	    dialog = new ProgressDialog(this);
	    dialog.setCanceledOnTouchOutside(false);
	    ((ProgressDialog)dialog).setMessage(this.getResources().getString(R.string.finder_findimages_tip));
	    break;
	}
	return dialog;
    }

    //====================自定义方法===========================
    private void initViews(){
	Intent inData = this.getIntent();
	this.finderType = inData.getIntExtra("finder_type", 1);
	// The Handler must exist before the init calls below, because each one hands it to an adapter
	// or to the picker.
	this.handler = new Handler(this);
	TextView stopTitle = (TextView)this.findViewById(R.id.top_title);
	stopTitle.setText(R.string.finder_findimages_title);
	Button actionButton = (Button)this.findViewById(R.id.action_button);
	actionButton.setVisibility(View.GONE);
	ImageButton backButton = (ImageButton)this.findViewById(R.id.back_imagebutton);
	backButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		FinderActivity.this.setResultAndFinish();
	    }
	});
	this.initFolderList();
	this.initImageGrid();
	this.initPicker();
	//直接展示folder页面
	View finderListLayout = this.findViewById(R.id.folderlist_layout);
	View detailLayout = this.findViewById(R.id.imageslist_layout);
	finderListLayout.setVisibility(View.VISIBLE);
	detailLayout.setVisibility(View.GONE);
    }

    private void initFolderList(){
	this.mItemBeans = new ArrayList<FolderBean>();
	this.folderListView = (ListView)this.findViewById(R.id.image_folderlist);
	this.folderAdapter = new FolderListAdapter(this, this.mItemBeans, this.folderListView, this.handler);
	this.folderListView.setAdapter(this.folderAdapter);

	// The dialog stays up until the first message reaches handleMessage. The scan runs on its own
	// thread, and because the Handler was made on the main thread, its messages are handled there.
	this.showDialog(unitValue);
	new Thread(new Runnable(){
	    public void run(){
		FinderUtils.scanImages(FinderActivity.this, FinderActivity.this.handler);
	    }
	}).start();
    }

    private void initImageGrid(){
	TextView stopTitle = (TextView)this.findViewById(R.id.imagestop_title);
	stopTitle.setText(R.string.finder_folderdetail_title);
	ImageButton backImageButton = (ImageButton)this.findViewById(R.id.imagesback_imagebutton);
	backImageButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		View finderListLayout = FinderActivity.this.findViewById(R.id.folderlist_layout);
		View detailLayout = FinderActivity.this.findViewById(R.id.imageslist_layout);
		finderListLayout.setVisibility(View.VISIBLE);
		detailLayout.setVisibility(View.GONE);
	    }
	});

	this.imageItems = new ArrayList<ImageItemBean>();
	GridView detailGirdView = (GridView)this.findViewById(R.id.images_grid);
	this.detailAdapter = new DetailGridAdapter(this, this.imageItems, detailGirdView, this.handler);
	detailGirdView.setAdapter(this.detailAdapter);
    }

    private void initPicker(){
	Intent inData = this.getIntent();
	// Paths picked earlier, if any were passed in, are copied so the picker starts with them.
	ArrayList<String> oldPics = (ArrayList<String>)inData.getSerializableExtra("data");
	if (oldPics != null){
	    this.selectedPaths.clear();
	    this.selectedPaths.addAll(oldPics);
	}
	this.imagePicker = (ImagePickerView)this.findViewById(R.id.images_picker_layout);
	this.imagePicker.loadData(this.selectedPaths, this.handler);
	// Single mode hides the picker and allows one picture, while multi mode shows it and allows
	// nine.
	if (this.finderType == 1){
	    this.imagePicker.setVisibility(View.GONE);
	    this.imagePicker.setMaxPicNum(1);
	}else if(this.finderType == 0){
	    this.imagePicker.setVisibility(View.VISIBLE);
	    this.imagePicker.setMaxPicNum(9);
	}
    }

    public void updateGirdUI(){
	//刷新ui
	for(ImageItemBean itemBean : this.imageItems){
	    // Each tile's selected flag is recomputed from the picker before the grid adapter is told
	    // to redraw.
	    itemBean.setSelected(this.imagePicker.isPicked(itemBean.getImagePath()));
	}
	this.detailAdapter.notifyDataSetChanged();
    }

    private void setResultAndFinish(){
	// The launching intent is reused as the result, so its other extras also go back to the
	// caller.
	Intent outData = this.getIntent();
	if (this.finderType == 1){
	    if (this.imagePicker.getItems().size() > 0){
		outData.putExtra("data", this.imagePicker.getItems().get(0));
	    }else{
		// In single mode with nothing picked, the string "noimage" is returned in place of a path.
		outData.putExtra("data", "noimage");
	    }
	}else if (this.finderType == 0){
	    // Multi mode returns the picker's whole list, which may be empty.
	    outData.putExtra("data", this.imagePicker.getItems());
	}
	this.setResult(RESULT_OK, outData);
	this.finish();
    }
}
