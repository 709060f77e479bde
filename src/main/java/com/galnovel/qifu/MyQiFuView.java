/*
 * Shows the signed-in user's list of wishes. setup inflates qf_my_view, adds five hidden
 * placeholder rows with the loading state showing, and asks QiFuUtils.loadQiFu to post its result
 * to this view's handler. handleMessage accepts what == 2, refills listItemBeans according to the
 * status string, and rebuilds the rows. For data that is not local, it also reports the number of
 * dark wishes to the registered QiFuGuoQiTiper. Later changes come through addQiFu, updateQiXian
 * and updateQiFuStatus, which edit listItemBeans, and each row is tagged with tagPrefix plus the
 * item id so a single row can be found again.
 */
package com.galnovel.qifu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

/**
 * 显示我的祈福列表的视图
 */
public class MyQiFuView extends LinearLayout implements Handler.Callback {
	/**
	 * Rows are tagged with this prefix plus the item id, for example "myqifuview_42" for id 42;
	 * updateQiXian finds rows by this tag.
	 */
	public final String tagPrefix = "myqifuview_";

	public Handler handler = null;
	public boolean initialized = false;
	public Context viewContext = null;
	/**
	 * Holds the items behind the rows. After initView, its last entry is the type -1 "add" item.
	 */
	public ArrayList<QiFuItem> listItemBeans = null;
	/**
	 * May stay null; in that case, no count of dark wishes is reported.
	 */
	public QiFuGuoQiTiper guoQiTiper  = null;
	
	/**
	 * 构造函数
	 * @param context-构造该view的context，一般为Activity实例
	 * @param attrs-您可以在布局的xml文件中直接使用系统属性构造本view，系统属性主要参考LinearLayout以及View的属性定义部分
	 * @param defStyle-您可以在布局的xml文件中直接使用系统风格属性构造本view
	 */
	public MyQiFuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup( context );
	}

	/**
	 * 构造函数
	 * @param context-构造该view的context
	 * @param attrs-您可以在布局的xml文件中直接使用系统属性构造本view，系统属性主要参考LinearLayout以及View的属性定义部分
	 */
	public MyQiFuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup( context );
	}

	/**
	 * 构造函数
	 * @param context-构造该view的context
	 */
	public MyQiFuView(Context context) {
		super(context);
		setup( context );
	}
	
	/**
	 * Reads the static UserInfoUtils.sUserInfo, so it must be filled before this view is built.
	 */
	private void setup( Context context ){
		if( !initialized ){
			listItemBeans = new ArrayList<QiFuItem>();
			viewContext = context;
			initialized = true;
			// The Handler binds to the looper of the constructing thread and sends its messages to
			// this view's handleMessage.
			handler = new Handler( MyQiFuView.this );

			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			View view = layoutInflater.inflate( R.layout.qf_my_view, null );
			addView( view );			
			addPlaceholderItems();
			
			
			QiFuUtils.loadQiFu( UserInfoUtils.sUserInfo.getUserId(),
					UserInfoUtils.sUserInfo.getAuthCode(),
					viewContext,
					QiFuUtils.VIEWMODE_MY,
					0,
					1,
					true,
					handler,0);
		}
	}
	
	/**
	 * The five placeholder rows are invisible but keep the list's space while the loading view
	 * shows.
	 */
	private void addPlaceholderItems(){
		for( int i = 0; i < 5; i++ ){
			QiFuItem item = new QiFuItem();
			item.type = -1;
			LinearLayout itemsLayout = (LinearLayout)findViewById( R.id.myqifu);	
			MyQiFuItem qiFuItem = new MyQiFuItem( viewContext );
			qiFuItem.init(viewContext, item);
			qiFuItem.setVisibility( View.INVISIBLE );
			itemsLayout.addView( qiFuItem );
		}
		View stateList  = findViewById( R.id.myqifu_list);
		View stateLoading = findViewById( R.id.detail_loading );
		stateList.setVisibility( View.INVISIBLE );
		stateLoading.setVisibility( View.VISIBLE );
	}
	
	private void showToast( int msg ){
		PublicUtils.toastInfo(viewContext, msg);
	}
	
	private void showToast( String msg ){
		PublicUtils.toastInfo(viewContext, msg);
	}
	
	public void addQiFu( QiFuItem item ){
		// The new item goes to index 0, so it is drawn first. updateView adds no "add" item, so
		// the one initView appended stays last.
		listItemBeans.add( 0, item );
		updateView( listItemBeans );
	}
	
	@Override
	public boolean handleMessage(Message msg) {
        // Messages other than 2 are ignored. Returning false lets the Handler's own handleMessage
        // run too.
        if (msg.what == 2) {
        	QiFuList qiFuList = (QiFuList)msg.obj;
        	// The list is cleared before the status check, so every status except "3" ends with
        	// only the "add" row.
        	listItemBeans.clear();
            String currentStatus = qiFuList.getStatus();
            // "-1" shows a network error, "1" and unknown statuses show the server's status text,
            // and "0" and "2" show an empty list silently.
            if ("-1".equals(currentStatus)) {
              showToast( R.string.public_neterror_tip);
            }else if ("3".equals(currentStatus)) {
            	listItemBeans.addAll(qiFuList.itemBeans);
            }else if("2".equals(currentStatus)){
            	
            }else if("1".equals(currentStatus)){
            	showToast(qiFuList.getStatusInfo());
            }else if ("0".equals(currentStatus)) {
            	
            }else{
            	showToast(qiFuList.getStatusInfo());
            }
            
            initView( listItemBeans  );
            if( !qiFuList.isBenDi && guoQiTiper!=null  ){
            	int guoQiCount  = 0;
            	
            	for( QiFuItem item: this.listItemBeans ){
            		// Counts real items, type above 0, whose liangDu is 0 or less; the "add" item
            		// is left out. Real items with liangDu 0, 2 and -1 give a count of 2.
            		if( item.type > 0 ){
            			if( item.liangDu <= 0 ){
            				guoQiCount++;
            			}
            		}
            	}
            	guoQiTiper.guoQiTip( guoQiCount );
            }
        }
        
		return false;
	}
	
	/**
	 * 设置过期提醒器
	 * 非本地数据加载完成后，将已熄灭的祈福数量回调给它
	 * */
	public void initQiFuGuoQiTiper( QiFuGuoQiTiper guoQiTiper ){
		this.guoQiTiper = guoQiTiper;
	}
	
	/**
	 * 视图初始化
	 */
	public void initView( ArrayList<QiFuItem> qifuList ){
		View stateList  = findViewById( R.id.myqifu_list);
		View stateLoading = findViewById( R.id.detail_loading );
		stateList.setVisibility( View.VISIBLE );
		stateLoading.setVisibility( View.INVISIBLE );
		
		LinearLayout viewLayout = (LinearLayout)findViewById( R.id.myqifu );
		viewLayout.removeAllViews();
	
		QiFuItem addItem = new QiFuItem();
		addItem.type = -1;
		listItemBeans.add( addItem );
		
		addItemViews( qifuList );
	}

	/**
	 * 视图更新
	 */
	public void updateView( ArrayList<QiFuItem> qifuList ){
		View stateList  = findViewById( R.id.myqifu_list);
		View stateLoading = findViewById( R.id.detail_loading );
		stateList.setVisibility( View.VISIBLE );
		stateLoading.setVisibility( View.INVISIBLE );
		
		LinearLayout viewLayout = (LinearLayout)findViewById( R.id.myqifu );
		viewLayout.removeAllViews();
		
		addItemViews( qifuList);
		
	}
	
	/**
	 * Changes only the first item with a matching id; no row is redrawn.
	 */
	public void updateQiFuStatus( QiFuItem item ){
		for( int i = 0; i < this.listItemBeans.size(); i++){
			QiFuItem curItem = this.listItemBeans.get(i);
			if( item.id == curItem.id){
				curItem.qiFuStatus = item.qiFuStatus;
				break;
			}
		}
		
	}

	/**
	 * The data is updated even when no row with the matching tag exists; only a row that is found
	 * is redrawn.
	 */
	public void updateQiXian( QiFuItem item ){
		for( int i = 0; i < this.listItemBeans.size(); i++){
			QiFuItem curItem = this.listItemBeans.get(i);
			if( item.id == curItem.id ){
				curItem.expireTime = item.expireTime;
				curItem.expireTimeStr = item.expireTimeStr;
				String widgetTag = tagPrefix+item.id;
				LinearLayout itemsLayout = (LinearLayout)findViewById( R.id.myqifu);
				MyQiFuItem qiFuItem = (MyQiFuItem)itemsLayout.findViewWithTag( widgetTag );
				if( qiFuItem != null ){
					qiFuItem.updateInfos( curItem );
				}				
				break;
			}
		}
	}
	
	private void addItemViews(  ArrayList<QiFuItem> qifuList ){
		LinearLayout itemsLayout = (LinearLayout)findViewById( R.id.myqifu);
		for( int i = 0; i < qifuList.size(); i++ ){
			QiFuItem item = qifuList.get(i);
			MyQiFuItem qiFuItem = new MyQiFuItem( viewContext );
			// The tag is set before init, matching the tag that updateQiXian looks up.
			qiFuItem.setTag( tagPrefix + item.id );
			qiFuItem.init(viewContext, item);
			itemsLayout.addView( qiFuItem );
		}
		
	}
	
}
