/*
 * Runs a card-matching game on a grid of Utils.ITEM_SIZE cards in Utils.COLUNM_COUNT columns. The
 * first tap on a card, or toggleGame, calls startGame, which schedules the periodic timer task and
 * deals shuffled cards. CellClickListener then flips cards, keeping at most two in the flipped
 * list and settling that pair on the next tap. When every card is matched, finishGame opens the
 * result screen, records the best time in SharedPreferences and Utils.zuihao, and re-deals. The
 * adapter, the click listener and the game methods share the beans list, the flipped list and
 * pairCount.
 */
package com.galnovel.fortunejiyi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FatherActivity {
	
	
	/**
	 * Pending handler messages with this code are removed when a game finishes and when the
	 * activity is destroyed.
	 */
	private static final int MSG_TICK=-1;
	
	private boolean running=false;
	private ArrayList<PaiItemBean> beans=null;
	private CellClickListener clickListener=null;
	private LayoutInflater inflater;
	private PaiItemAdapter adapter;
	

	private int[] typeImages = { R.drawable.jiyi_item01, R.drawable.jiyi_item02,R.drawable.jiyi_item03,
			R.drawable.jiyi_item04,R.drawable.jiyi_item05,R.drawable.jiyi_item06};
	
	private ArrayList<PaiItemBean> flipped = new ArrayList<PaiItemBean>();
	private GridView grid=null;
	/**
	 * Counts matched cards, not pairs: markMatched adds one per card, so the game ends when it
	 * reaches ITEM_SIZE (36).
	 */
	private int pairCount=0;

	//计时器
	long elapsed=0;
	/**
	 * Timer period in milliseconds; the first tick runs at once, then one follows every interval.
	 */
	long tickInterval=1000;
	TextView timeView=null;
	private Timer timer;
	private TimerTask timerTask;
	
	private TextView bestView=null;
	


	
	Handler handler =new MainHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiyi_main);
		// 初始化配置信息
		computeItemSize();
		initViews();
		
	}

	private void initViews() {
		//加载最好成绩
		loadBestScore();
		// A daemon timer, so its thread does not keep the process alive; it is created once here
		// and cancelled only in onDestroy, while each game schedules and cancels its own task.
		timer=new Timer(true);
		bestView=(TextView)findViewById(R.id.best_timetextview);
		StringBuffer bestStr=new StringBuffer(getResources().getString(R.string.jiyi_zuihaochengji))
		 															.append(Utils.zuihao).append("s");

		bestView.setText(bestStr.toString());
		timeView=(TextView)findViewById(R.id.time_textview);
		clickListener=new CellClickListener();
		beans = new ArrayList<PaiItemBean>();
		for (int i = 0; i < Utils.ITEM_SIZE; i++) {
			beans.add(new PaiItemBean(i));
		}
		inflater = LayoutInflater.from(this);
		grid=(GridView)findViewById(R.id.pai_grid);
		grid.setNumColumns(Utils.COLUNM_COUNT);
		adapter=new PaiItemAdapter(this);
		grid.setAdapter(adapter);
		
	    //菜单图标按钮
		ImageButton menuIcon=(ImageButton)findViewById(R.id.jiyi_menuicon);
		menuIcon.setOnClickListener(new MenuButtonListener(this));
		
		ImageButton backIcon=(ImageButton)findViewById(R.id.back_imagebutton);
		backIcon.setOnClickListener(new BackButtonListener(this));
	}
	
	
	/**
	 * 游戏开始
	 */
	private void startGame(){
		running=true;
		//计时器
		timerTask = new FlipTimerTask(this);
		timer.schedule(timerTask, 0,tickInterval);
		//随机打乱排列
		shuffleCards();
		adapter.notifyDataSetChanged();
	}
	
 	/**
	 * 将牌随机打乱
	 */
	private void shuffleCards(){
		int type=0;
		// Gives cards two at a time the same type before shuffling: indices 0 and 1 get type 0, 2
		// and 3 get 1, and so on. With 36 cards the counter reaches 17, and the modulo wraps it
		// into 0–5, so each image lands on six cards and any two of those match.
		for(int i=0;i<beans.size();i++){
			PaiItemBean bean=beans.get(i);
			bean.reset();
			bean.type=type % typeImages.length;
			if(i % 2 == 1){
				type++;
			}
		}
		Collections.shuffle(beans);
	}
	
	/**
	 * 配对成功的牌
	 */
	private void markMatched(PaiItemBean bean){
		bean.status=Utils.PAI_PEIDUI;
		adapter.notifyDataSetChanged();
		pairCount++;
		// Called once per card of a matched pair, so this check fires after the second card of the
		// final pair.
		if(pairCount == Utils.ITEM_SIZE){
			finishGame();
		}
		
	}
	
	/**
	 * 将CARD再次翻过
	 */
	private void hideCard(PaiItemBean bean){
		bean.status=Utils.PAI_BACK;
		adapter.notifyDataSetChanged();
	}
	
	public class PaiItemAdapter extends BaseAdapter {
		private Context context=null;
		
		public PaiItemAdapter(Context context){
			this.context=context;
		}
		@Override
		public final int getCount() {
			return beans.size();
		}
		@Override
		public final Object getItem(int position) {
			return null;
		}		
		@Override
		public final long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int postion, View view, ViewGroup parent) {
			// Stores the grid position on the bean and as the image's tag; the click listener
			// reads that tag to find the bean.
			PaiItemBean bean=beans.get(postion);
			bean.postion=postion;
			ImageHolder holder=null;
			// Fresh cells get an ImageView sized from the values computeItemSize stored in Utils,
			// so computeItemSize must run before the grid is filled.
			if (view == null) {
				holder=new ImageHolder();
				LinearLayout backLayout=(LinearLayout)inflater.inflate(R.layout.jiyi_paiitem, null);
				holder.image=new ImageView(context);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utils.ITEM_HEIGHT);
				holder.image.setLayoutParams(params);
				holder.image.setPadding(Utils.ITEM_PADDING, Utils.ITEM_PADDING, Utils.ITEM_PADDING, Utils.ITEM_PADDING);
				holder.image.setOnClickListener(clickListener);
				backLayout.addView(holder.image);		
				AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Utils.ITEM_HEIGHT);
				backLayout.setLayoutParams(layoutParams);
				backLayout.setTag(holder);			
				view=backLayout;
			} else {
				holder=(ImageHolder)view.getTag();
			}		
			holder.image.setTag(Integer.valueOf(postion));
			//Card face
			if(bean.status == Utils.PAI_BACK){
				holder.image.setBackgroundColor(context.getResources().getColor(R.color.taoluncolor));
				holder.image.setImageResource(-1);
			}else if(bean.status == Utils.PAI_FRONT || bean.status == Utils.PAI_FRONTBEGIN){
				holder.image.setBackgroundColor(context.getResources().getColor(R.color.taoluncolor));
				holder.image.setImageResource(typeImages[bean.type]);
			}else if(bean.status == Utils.PAI_PEIDUI){
				holder.image.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.image.setImageResource(-1);
			}
			return view;
		}
		
	}
	
	static class ImageHolder{
		 ImageView image=null;
	}
	
	 private void computeItemSize(){
	       
	        DisplayMetrics dm = new DisplayMetrics();
	        Display display=getWindowManager().getDefaultDisplay();
	        display.getMetrics(dm); 
	        float scale=getResources().getDisplayMetrics().density;
	        // Splits the display width, less a 10dp margin on each side, among the columns. For
	        // example, a display 1080px wide at density 3 gives (1080 − 2·30)/6 = 170px per cell,
	        // padding 170/6 = 28 and height 170·9/8 = 191.
	        Utils.ITEM_WIDTH=(display.getWidth()-(int)(((float)10)*scale+0.5f)*2)/Utils.COLUNM_COUNT;  
	        Utils.ITEM_PADDING=Utils.ITEM_WIDTH/6;
	        Utils.ITEM_HEIGHT=Utils.ITEM_WIDTH*9/8;
	        
	    }
	 
	 class CellClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			
			if(!running){
				startGame();
			}
			// The tag holds the position set in getView; when this tap started the game, the cards
			// have just been reshuffled, so the position now maps to whichever bean landed there.
			int pos=(Integer)view.getTag();
			PaiItemBean bean=beans.get(pos);
			// Tapping a face-down card first settles the two cards already up, turning them back
			// if their types differ or marking both matched if they agree, then flips the tapped
			// card and adds it to flipped.
			if(bean.status== Utils.PAI_BACK){
				
				//如果当前翻起来的两张牌没有配对
				if(flipped.size() == 2 && (flipped.get(0).type!= flipped.get(1).type)){
					PaiItemBean preBean=flipped.remove(0);					
					//将之前的压回去
					hideCard(preBean);
					PaiItemBean preBeanNext=flipped.remove(0);
					hideCard(preBeanNext);
					//刷新UI
					adapter.notifyDataSetChanged();
				}else if(flipped.size() == 2 && (flipped.get(0).type== flipped.get(1).type)){					
					PaiItemBean preBean=flipped.remove(0);
					 markMatched(preBean);
					 PaiItemBean nextPreBean=flipped.remove(0);
					 markMatched(nextPreBean);
					 adapter.notifyDataSetChanged();
				}
				flipped.add(bean);
				bean.status=Utils.PAI_FRONT;
				adapter.notifyDataSetChanged();
				
				//判断是不是所有的都配完了,如果剩下最后两张的话
				if(pairCount==Utils.ITEM_SIZE-2){
					if(flipped.size() == 2 && flipped.get(0).type!=flipped.get(1).type){
						PaiItemBean preBean=flipped.remove(0);					
						//将之前的压回去
						hideCard(preBean);
						PaiItemBean preBeanNext=flipped.remove(0);
						hideCard(preBeanNext);
						//刷新UI
						adapter.notifyDataSetChanged();
					}else if(flipped.size() == 2 && (flipped.get(0).type== flipped.get(1).type)){					
						PaiItemBean preBean=flipped.remove(0);
						 markMatched(preBean);
						 PaiItemBean nextPreBean=flipped.remove(0);
						 markMatched(nextPreBean);
						 adapter.notifyDataSetChanged();
					}
				}
			}else if(bean.status==Utils.PAI_FRONT){
				//如果当前翻起来的两张牌没有配对
				if(flipped.size() == 2 && (flipped.get(0).type!= flipped.get(1).type)){
					PaiItemBean preBean=flipped.remove(0);					
					//将之前的压回去
					hideCard(preBean);
					PaiItemBean preBeanNext=flipped.remove(0);
					hideCard(preBeanNext);
					//刷新UI
					adapter.notifyDataSetChanged();
				}else if(flipped.size() == 2 && (flipped.get(0).type== flipped.get(1).type)){					
					PaiItemBean preBean=flipped.remove(0);
					 markMatched(preBean);
					 PaiItemBean nextPreBean=flipped.remove(0);
					 markMatched(nextPreBean);
					 adapter.notifyDataSetChanged();
				}
			}
		}
	 	
	 }


	final void showMenu() {
		Dialog dialog = new Dialog(this,R.style.public_dialog_style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.jiyi_menu);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().getAttributes().width = PublicUtils.screenWidth * 7 / 8;
		ImageButton menuButton1 = (ImageButton) dialog.findViewById(R.id.jiyi_menu_01);
		ImageButton menuButton2 = (ImageButton) dialog.findViewById(R.id.jiyi_menu_02);
		ImageButton menuButton3 = (ImageButton) dialog.findViewById(R.id.jiyi_menu_03);
        TextView menuText01=(TextView)dialog.findViewById(R.id.item01textview);
        // The first menu entry's label follows running, matching what toggleGame will do.
        if(running){
        	menuText01.setText(R.string.jiyi_menu_item01_02);
        }else{
        	menuText01.setText(R.string.jiyi_menu_item01_01);
        }
		menuButton1.setOnClickListener(new MenuOption1Listener(this,dialog));	
		menuButton2.setOnClickListener(new MenuOption2Listener(this,dialog));
		menuButton3.setOnClickListener(new MenuOption3Listener(this,dialog));
		dialog.show();
	}

	/**
	 * 如果已经开始了游戏就重置所有牌
	 */
	final void toggleGame() {
		// 如果在游戏中，重置牌，否则，开启新游戏
		if (running) {
			//如果游戏在进行中，则重新产生牌，重置信息,时间
			flipped.clear();
			shuffleCards();
			// Restarting mid-game keeps the scheduled timer task and only zeroes the counters, so
			// timing simply continues from 0.
			elapsed = 0;
			pairCount=0;
			adapter.notifyDataSetChanged();
		} else {
			startGame();
		}
	}

	private void finishGame(){
		// startActivity only queues the result screen, which reads Utils.dangqian and Utils.zuihao
		// when it is created, after this method has set them below.
		openInfo(Utils.JIEGUO_TYPE);
		running = false;
		// Only the task is cancelled; the Timer stays usable for the next startGame.
		timerTask.cancel();
		handler.removeMessages(MSG_TICK);
		recordBest(elapsed);
		//重置所有单元牌
		shuffleCards();
		Utils.dangqian=elapsed;
		elapsed=0;
		pairCount=0;
		adapter.notifyDataSetChanged();
		StringBuffer initTime=new StringBuffer(getResources().getString(R.string.shijian)).append(0)
													.append("s");
		timeView.setText(initTime.toString());
	}
	/**
	 * 纪录最好成绩
	 */
	private void recordBest(long ms){
		// Lower times are better and 0 means no record yet, so the first finished game is always
		// stored.
		if(Utils.zuihao>ms || Utils.zuihao==0){
			Utils.zuihao=ms;
			 SharedPreferences pre=PreferenceManager.getDefaultSharedPreferences(this);
			 SharedPreferences.Editor editor=pre.edit();
			 editor.putLong(Utils.PAI_CHENGJI_KEY, ms);
			 editor.commit();
		}		
		StringBuffer bestStr=new StringBuffer(getResources().getString(R.string.jiyi_zuihaochengji))
		 										.append(Utils.zuihao).append("s");
		 bestView.setText(bestStr.toString());
	}
	
	 private void loadBestScore(){
		 SharedPreferences pre=PreferenceManager.getDefaultSharedPreferences(this);
		 long  bestScoreMs=0;
		 // Defaults to 0 when nothing is stored, which recordBest treats as no record.
		 bestScoreMs=pre.getLong(Utils.PAI_CHENGJI_KEY,0);
		 Utils.zuihao=bestScoreMs;
	 }
	 
	 /**
	  * 打开帮助信息页面
	  */
	private void openInfo(int type){
			Intent intent=new Intent();
			intent.putExtra("type", type);
			intent.setClass(this, InfoShowActivity.class);
			this.startActivity(intent);

		}	 
	
	
	@Override
	protected void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		handler.removeMessages(MSG_TICK);
		super.onDestroy();
	}

	/**
	 * 清除最好成绩
	 */
	final void clearBestScore(){
		// Zero is the no-record value, so the next finished game becomes the new best.
		Utils.zuihao=0;
		SharedPreferences pre=PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		SharedPreferences.Editor editor=pre.edit();
		editor.putLong(Utils.PAI_CHENGJI_KEY, 0);
		editor.commit();
		//重新显示最好成绩，为0
		StringBuffer bestStr=new StringBuffer(getResources().getString(R.string.jiyi_zuihaochengji))
			.append(Utils.zuihao).append("s");
		bestView.setText(bestStr.toString());
	}
}
