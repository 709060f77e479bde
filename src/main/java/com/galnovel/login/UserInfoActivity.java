/*
 * Shows and edits the signed-in user's profile held in UserInfoUtils.sUserInfo. initViews builds
 * one row per field and wraps the rows in a UserInfoListAdapter, with a tappable avatar header and
 * a save-button footer, then loads the avatar. An avatar change runs CutActivity, then
 * onActivityResult, then uploadFace; field changes go through submitChanges and logout through
 * confirmAction. Each of these shows a progress dialog and passes the handler to UserInfoUtils,
 * and handleMessage processes the replies. On success handleMessage writes the new values into
 * sUserInfo, persists them and refreshes the list, and every exit goes through finishWithTag,
 * which returns RESULT_OK with a tag extra.
 */
package com.galnovel.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.beans.EditInfoBean;
import com.galnovel.login.beans.UserInfoBean;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.piccutter.CutActivity;
import com.galnovel.publicutils.PublicDialogListener;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.RoundedImageView;
import com.galnovel.pusher.PusherUtils;

import java.io.File;
import java.util.ArrayList;

/**
  * <p>Title:个人信息页面</p>
  */
public class UserInfoActivity extends LoginFatherActivity implements Handler.Callback,PublicDialogListener{
	
	/**
	 * Ids for the three progress dialogs that onCreateDialog builds lazily. Each is shown with
	 * showDialog before a request and discarded with removeDialog when its reply arrives, so it is
	 * built fresh next time.
	 */
	public final int faceDialogId=1;
	public final int logoutDialogId=2;
	public final int editInfoDialogId=3;
	
	/**
	 * Passed to every UserInfoUtils request. Messages sent to it run handleMessage on the thread
	 * that created it, which is the main thread since initViews creates it.
	 */
	public Handler handler=null;
	
	/**
	 * Rows in display order, filled once by buildItems and handed to the adapter, which edits
	 * these same bean objects in place. This is why submitChanges sees the user's unsaved picks.
	 */
	public ArrayList<UserInfoBean> items=new ArrayList<UserInfoBean>();
	public UserInfoListAdapter adapter=null;
	
	@Override
	public Dialog onCreateDialog(int id) { 
		ProgressDialog build=null;
		switch (id) {
		case faceDialogId://编辑头像
			build=new ProgressDialog(this);
			build.setCanceledOnTouchOutside(false);
			build.setMessage(getResources().getString(R.string.login_userinfo_editfaceing_tip));
			break;
		case logoutDialogId://注销
			build=new ProgressDialog(this);
			build.setCanceledOnTouchOutside(false);
			build.setMessage(getResources().getString(R.string.login_loginouting_tip));
			break;
		case editInfoDialogId://编辑其它信息
			build=new ProgressDialog(this);
			build.setCanceledOnTouchOutside(false);
			build.setMessage(getResources().getString(R.string.userinfo_editingotherinfo_tip));
			break;
		default:
			break;
		}
		return build;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0://编辑返回
			// One case serves both avatar and field edits, so both progress dialogs are removed;
			// removing one that is not showing has no visible effect.
			EditInfoBean bean=(EditInfoBean)msg.obj;
			removeDialog(faceDialogId);
			removeDialog(editInfoDialogId);
			// Status strings map to the toasts named here: -1 and -2 to the network and parse
			// error tips, 2 and any unlisted status to the incomplete-info tip, and only 6 counts
			// as success.
			if("-1".equals(bean.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else if("-2".equals(bean.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}else if("2".equals(bean.getStatus())){
				PublicUtils.toastInfo(this, R.string.login_userinfo_infoincomplte__tip);
			}else if("6".equals(bean.getStatus())){//编辑成功
				if(EditInfoBean.EDIT_FACE==bean.getEditType()){
					PublicUtils.toastInfo(this, R.string.login_userinfo_editface_succ_tip);
					
					// The new face is stored and persisted before loadFace runs, because loadFace
					// reads the URL from sUserInfo and uses its argument only as a prefix of the
					// loader flag.
					UserInfoUtils.sUserInfo.setFace(bean.getFace());
					UserInfoUtils.saveUserInfo(this);
					
					if(bean.getFace()!=null && !"".equals(bean.getFace())){
						loadFace(bean.getFace());
					}
				}else if(EditInfoBean.EDIT_OTHER==bean.getEditType()){//编辑其它信息
					PublicUtils.toastInfo(this, R.string.userinfo_editeotherinfo_success);
					
					// These fields are the strings submitChanges built from each row's
					// selectedIndex; Integer.parseInt throws NumberFormatException if one is null
					// or not numeric.
					UserInfoUtils.sUserInfo.xingzuoId=Integer.parseInt(bean.xingzuo);
					UserInfoUtils.sUserInfo.birthday=bean.birthday;
					UserInfoUtils.sUserInfo.xingbieId=Integer.parseInt(bean.xingbie);
					UserInfoUtils.sUserInfo.xuexingId=Integer.parseInt(bean.xuexing);
					
					UserInfoUtils.saveUserInfo(this);
					// Recomputes every row's display text and redraws the list.
					adapter.updateItems();
				}
			}else{
				PublicUtils.toastInfo(this, R.string.login_userinfo_infoincomplte__tip);
			}
			
			//删除临时文件
			if(EditInfoBean.EDIT_FACE==bean.getEditType()){
				File file=new File(PublicUtils.getFilePath(this, PublicUtils.getTempDir()));
				if(file.exists()){
					PublicUtils.deleteFile(file);
				}
			}
			break;
		case 1://注销返回
			// Order matters: the cleared user info is saved so the logout persists, the list and
			// avatar are then redrawn from the cleared profile, and the tag "loginout" lets the
			// caller tell a logout apart from a plain back.
			otherLoginOut();
			UserInfoUtils.clearUserInfo(this);
			UserInfoUtils.saveUserInfo(this);
			PusherUtils.clearPush(this);
			PublicUtils.toastInfo(this, R.string.login_loginout_succ_tip);
			adapter.updateItems();
			loadFace("loginout");
			
			removeDialog(logoutDialogId);
			finishWithTag("loginout");
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which is empty for a
		// plain Handler.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Request 4 is the avatar cutter started in bindFaceClick, which returns the image path in
	    // the extra "data". Requests 0 and 5 are the nickname and signature editors started by the
	    // adapter, after which only the list text needs refreshing. A result with no data intent
	    // is ignored.
	    if(requestCode==4 && data!=null){
	    	String imagePath=data.getStringExtra("data");
	    	if(imagePath!=null && !"".equals(imagePath)){
	    		uploadFace(imagePath);
	    	}else{
	    		PublicUtils.toastInfo(this, R.string.login_userinfo_editface_error_tip);
	    	}
	    }else if(requestCode==0 && data!=null){
	    	adapter.updateItems();
	    }else if(requestCode==5 && data!=null){
	    	adapter.updateItems();
	    }
	}

    @Override  
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must be called before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_userinfo);
		initViews();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: //按下返回键时或者手机自带的返回键
			// The back key finishes on ACTION_DOWN itself and returns false; other actions fall
			// through to the default handling.
			if(event.getAction()==KeyEvent.ACTION_DOWN){
				finishWithTag("");
				return false;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		default:
			return super.onKeyDown(keyCode, event);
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
	
	/**
	* 初始化界面
	 */
	private void initViews(){
		// The handler must exist before any view wired below can start a request.
		handler=new Handler(this);
		
		ImageButton backBt=(ImageButton)findViewById(R.id.back_imagebutton);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithTag("");
			}
		});
		
		TextView titleTV=(TextView)findViewById(R.id.top_title);
		titleTV.setText(R.string.login_userinfo_title);
		
		Button confirmBt=(Button)findViewById(R.id.action_button);
		confirmBt.setVisibility(View.VISIBLE);
		confirmBt.setText(R.string.login_loginout_title);
		confirmBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming this dialog calls confirmAction, which starts the logout; cancelling
				// reaches cancelAction, which does nothing.
				PublicUtils.infoTipDialog(UserInfoActivity.this, R.string.login_loginout_title, R.string.login_loginout_info_tip, UserInfoActivity.this);
			}
		});
		
		// Rows must exist before the adapter wraps the list, and the header and footer are added
		// before setAdapter, as older Android versions require.
		buildItems();
		ListView lv=(ListView)findViewById(R.id.userinfo_listview);
		LayoutInflater flater=LayoutInflater.from(this);
		
		View headView=flater.inflate(R.layout.userinfo_headview, null);
		lv.addHeaderView(headView);
		bindFaceClick(headView);
		
		View footView=flater.inflate(R.layout.userinfo_footview, null);
		lv.addFooterView(footView);
		lv.setFooterDividersEnabled(false);
		bindSaveButton(footView);
		
		adapter=new UserInfoListAdapter(this, items);
		lv.setAdapter(adapter);
		// Fills each row's display text, which buildItems leaves unset.
		adapter.updateItems();
		
		loadFace("UserInfoActivity");
	}
	
	/*
	 * 绑定保存事件
	 */
	private void bindSaveButton(View footView){
		Button saveBt=(Button)footView.findViewById(R.id.userinfo_save_button);
		saveBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitChanges();
			}
		});
	}
	
	/**
	* 提交改变信息
	 */
	private void submitChanges(){
		// All four editable fields are sent together from the rows' current values, even if only
		// one of them changed. A request is made only when some row has isChange set; otherwise
		// the success tip is shown without contacting the server.
		EditInfoBean bean=new EditInfoBean(EditInfoBean.EDIT_OTHER);
		boolean needEdit=false;
		for(UserInfoBean item:items){
			if(item.isChange){
				needEdit=true;
			}
			if(item.tipRes==R.string.userinfo_xingzuo_tip){
				bean.xingzuo=String.valueOf(item.selectedIndex);
			}else if(item.tipRes==R.string.userinfo_birthday_tip){
				bean.birthday=item.value;
			}else if(item.tipRes==R.string.userinfo_xingbie_tip){
				bean.xingbie=String.valueOf(item.selectedIndex);
			}else if(item.tipRes==R.string.userinfo_xuexing_tip){
				bean.xuexing=String.valueOf(item.selectedIndex);
			}
		}
		if(needEdit){
			showDialog(editInfoDialogId);
			UserInfoUtils.editInfo(UserInfoUtils.sUserInfo.getUserId(), 
					UserInfoUtils.sUserInfo.getAuthCode(), 
					bean, handler);
		}else{
			PublicUtils.toastInfo(this, R.string.userinfo_editeotherinfo_success);
		}
	}
	
	/**
	* 加载头像
	 */
	private void loadFace(String tag){
		// The tag followed by the current face URL forms the flag string passed to the image
		// loader.
		StringBuffer test=new StringBuffer(tag).append(UserInfoUtils.sUserInfo.getFaceUrl());
		final RoundedImageView faceView=(RoundedImageView)findViewById(R.id.userinfo_face_imageview);
		final ImageView noFaceTip=(ImageView)findViewById(R.id.userinfo_noface_tip);
		
		// With no face URL, the placeholder and the no-face tip are shown. Otherwise loadDrawable
		// may return a drawable at once, which is shown immediately, or return null, in which case
		// the placeholder stays until imageLoaded delivers the image. Both paths cast the drawable
		// to BitmapDrawable.
		String face=UserInfoUtils.sUserInfo.getFaceUrl();
		if(face!=null && !"".equals(face)){
			Drawable bmp=PublicUtils.getImageLoader(this).loadDrawable(0, face,
					new PublicImageLoader.ImageCallback() {
						@Override
						public void loadProgress(int current, String total, String flag) {
							
						}
						@Override
						public void imageLoaded(int position,Drawable imageDrawable,String imageUrl) {
							if(faceView==null || imageDrawable==null){
								noFaceTip.setVisibility(View.VISIBLE);
								faceView.setImageResource(R.drawable.public_round_bg);
							}else{
								noFaceTip.setVisibility(View.GONE);
								faceView.setImageBitmap(((BitmapDrawable)imageDrawable).getBitmap());
							}
						}
					}, false, test.toString(), false);
			if(bmp!=null){
				noFaceTip.setVisibility(View.GONE);
				faceView.setImageBitmap(((BitmapDrawable)bmp).getBitmap());
			}else{
				noFaceTip.setVisibility(View.VISIBLE);
				faceView.setImageResource(R.drawable.public_round_bg);
			}
		}else{
			noFaceTip.setVisibility(View.VISIBLE);
			faceView.setImageResource(R.drawable.public_round_bg);
		}
	}
	
	/**
	* 创建用户信息数组
	 */
	private void buildItems(){
		// This order fixes the row order, and each id also identifies its row in the adapter and
		// in submitChanges. Only the picker fields, the birthday and the signature copy stored
		// values here; nickname, password and points get their text in updateItems.
		int[] tips=new int[]{
				R.string.userinfo_nicheng_tip,
				R.string.userinfo_pwd_tip,
				R.string.userinfo_jifen_tip,
				R.string.userinfo_xingzuo_tip,
				R.string.userinfo_birthday_tip,
				R.string.userinfo_xingbie_tip,
				R.string.userinfo_xuexing_tip,
				R.string.userinfo_qianming_tip};
		for(int tip:tips){
			// 密码项只在登录方式为0时显示
			if(tip==R.string.userinfo_pwd_tip 
					&& UserInfoUtils.sUserInfo.getLoginType()!=LoginUtils.LOGIN_SLEF){
				continue;
			}
			UserInfoBean bean=new UserInfoBean();
			bean.tipRes=tip;
			if(tip==R.string.userinfo_xingzuo_tip){
				bean.selectedIndex=UserInfoUtils.sUserInfo.xingzuoId;
			}else if(tip==R.string.userinfo_birthday_tip){
				bean.value=UserInfoUtils.sUserInfo.birthday;
			}else if(tip==R.string.userinfo_xingbie_tip){
				bean.selectedIndex=UserInfoUtils.sUserInfo.xingbieId;
			}else if(tip==R.string.userinfo_xuexing_tip){
				bean.selectedIndex=UserInfoUtils.sUserInfo.xuexingId;
			}else if(tip==R.string.userinfo_qianming_tip){
				bean.value=UserInfoUtils.sUserInfo.qianming;
			}
			items.add(bean);
		}
	}
	
	/**
	* finish当前Activity，返回到上一个Activity
	 */
	private void finishWithTag(String tag){
		// The incoming intent is reused as the result and carries the tag back to the caller:
		// empty for back, "loginout" after logout.
		Intent intent=getIntent();
		setResult(RESULT_OK,intent);
		intent.putExtra("tag", tag);
		finish();
	}
	
	/**
	* 绑定头像点击事件
	 */
	private void bindFaceClick(View headView){
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UserInfoActivity.this, CutActivity.class);
				// Request code 4 routes the returned image path through onActivityResult to
				// uploadFace.
				startActivityForResult(intent,4);
			}
		});
	}
	
	/**
	* 上传头像
	 */
	private void uploadFace(final String imagePath){
		showDialog(faceDialogId);
		// Compression and upload run on a worker thread. compressPic is called with 200 and 200
		// and returns the path of the file that is uploaded, and handleMessage's case 0 expects
		// the reply as an EditInfoBean.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String newPath=PublicUtils.compressPic(UserInfoActivity.this, imagePath, 200, 200);
				EditInfoBean bean=new EditInfoBean(EditInfoBean.EDIT_FACE);
				bean.setFaceFile(new File(newPath));
				UserInfoUtils.editInfo(UserInfoUtils.sUserInfo.getUserId(), 
						UserInfoUtils.sUserInfo.getAuthCode(), 
						bean, handler);
			}
		}).start();
	}
	
	/*
	 *注销事件
	 */
	@Override
	public void confirmAction() {
		logout();
	}
	private void logout(){
		// handleMessage's case 1 handles the logout reply: it clears the stored profile, removes
		// this dialog and finishes.
		showDialog(logoutDialogId);
		UserInfoUtils.loginOut(UserInfoUtils.sUserInfo.getUserId(), 
				UserInfoUtils.sUserInfo.getAuthCode(), handler);
	}

	@Override
	public void cancelAction() {
	}
}
