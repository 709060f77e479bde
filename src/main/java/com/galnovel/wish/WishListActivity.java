/*
 * Screen that shows a list of wishes in one of four view modes chosen by the launching intent. A
 * title and an optional popup menu switch the category shown. initViews reads the extras, picks
 * currentType, sets the title and starts WishListView; picking a new category in the popup updates
 * the title and reloads the list. Rows open a detail screen with request code 2, and its result
 * either deletes or updates that wish in the list. The last returned wish and its result type go
 * back to the caller when the user leaves by the back button or the back key.
 */
package com.galnovel.wish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.publicutils.FatherActivity;

public class WishListActivity extends FatherActivity {

	public static final int TAG = 3;
	// 查看模式
	public int viewMode = WishUtils.VIEWMODE_ALL;
	// 当前要分页加载的类型
	public int currentType = WishUtils.GAOJI;
	// 当前被选中的心愿，然后要到上一个页面页面。
	public WishItem selectedWish = null;
	// 详情页返回的操作类型，3：删除。
	public int resultType = 0;

	// 查看某个人的心愿时的ID
	public int oneUserId = 0;

	public int fromMsg = 0;

	public WishListView wishListView = null;

	/**
	 * Each types array pairs index by index with its titles array; updateTitle and showPopMenu
	 * both rely on their equal lengths of 7, 3, 3 and 1.
	 */
	public int modeOneTypes[] = { WishUtils.GAOJI, WishUtils.ZHONGJI, WishUtils.CHUJI,
			WishUtils.XIAOXIAO, WishUtils.JIQI, WishUtils.SHIXIAN, WishUtils.ALL };
	public int modeOneTitles[] = { R.string.wish_senior, R.string.wish_middle,
			R.string.wish_junior, R.string.wish_small, R.string.wish_jiman,
			R.string.wish_shixian, R.string.wish_all };

	public int modeTwoTypes[] = { WishUtils.YITIAN, WishUtils.YIZHOU, WishUtils.YIYUE };
	public int modeTwoTitles[] = { R.string.wish_yitian, R.string.wish_yizhou,
			R.string.wish_yiyue, };

	public int modeThreeTypes[] = { WishUtils.WODE, WishUtils.SHOUCANG, WishUtils.EXPIRE };
	public int modeThreeTitles[] = { R.string.wish_wode_tip,
			R.string.wish_shoucang_tip, R.string.wish_myexpire_tip };

	public int modeFourTypes[] = { WishUtils.USERWISH };
	public int modeFourTitles[] = { R.string.wish_tade_tip, };

	private void initViews() {
		AdUtils.initZyyAdView(WishListActivity.class.getName(), this);

		Intent intent = getIntent();
		// Missing extras fall back to the all-wishes mode, user id 0, no explicit type (-1) and
		// fromMsg 0.
		viewMode = intent.getIntExtra("viewmode", WishUtils.VIEWMODE_ALL);
		oneUserId = intent.getIntExtra("oneuserid", 0);
		int typetemp = intent.getIntExtra("currenttype", -1);
		fromMsg = intent.getIntExtra("frommsg", 0);
		// Sets the default category for each mode; an unrecognized mode keeps the field's initial
		// value GAOJI.
		if (viewMode == WishUtils.VIEWMODE_ALL) {
			currentType = WishUtils.GAOJI;
		} else if (viewMode == WishUtils.VIEWMODE_RANK) {
			currentType = WishUtils.YITIAN;
		} else if (viewMode == WishUtils.VIEWMODE_MY) {
			currentType = WishUtils.WODE;
		} else if (viewMode == WishUtils.VIEWUSER_ALL) {
			currentType = WishUtils.USERWISH;
		}
//		参数中添加了currenttype 则按currenttype显示
		if(typetemp != -1){
			// An explicit currenttype extra wins over the mode default.
			currentType = typetemp;
		}
		// 对标题初始化
		updateTitle();

		wishListView = (WishListView) findViewById(R.id.wishlistview);
		// begainInit runs only after currentType and the title are settled, so the first load
		// matches the title.
		wishListView.begainInit(currentType, oneUserId, fromMsg);

		View top_layout = findViewById(R.id.topmenu);
		final ImageView icon_imageview = (ImageView) findViewById(R.id.topmenu_icon);
		// The mode for another user's wishes has a single category, so the arrow is hidden and no
		// menu is attached.
		if (viewMode == WishUtils.VIEWUSER_ALL) {
			icon_imageview.setVisibility(View.INVISIBLE);
		} else {
			icon_imageview.setVisibility(View.VISIBLE);
			top_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showPopMenu();
				}
			});
		}

		// <!--退出-->
		ImageButton back_imagebutton = (ImageButton) findViewById(R.id.back_imagebutton);
		back_imagebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The result is set before finish so the caller receives it.
				sendResult();
				finish();
			}
		});

	}

	private void showPopMenu() {
		/** 弹出 排序项 */

		View topLayout = findViewById(R.id.top_layout);
		final View icon = findViewById(R.id.topmenu_icon);
		// 2.升起动画。
		Animation arrow = AnimationUtils.loadAnimation(WishListActivity.this,
				R.anim.wish_arrow_rotate_go);
		icon.startAnimation(arrow);

		WishPopMenu menu = new WishPopMenu(this, 0);

		int len = 0;
		// VIEWUSER_ALL adds no items here; showPopMenu is reached only through the listener, which
		// that mode never sets.
		if (viewMode == WishUtils.VIEWMODE_ALL) {
			len = modeOneTitles.length;
			for (int i = 0; i < len; i++) {
				menu.addItem(modeOneTitles[i], modeOneTypes[i]);
			}
		} else if (viewMode == WishUtils.VIEWMODE_RANK) {
			len = modeTwoTitles.length;
			for (int i = 0; i < len; i++) {
				menu.addItem(modeTwoTitles[i], modeTwoTypes[i]);
			}
		} else if (viewMode == WishUtils.VIEWMODE_MY) {

			len = modeThreeTitles.length;
			for (int i = 0; i < len; i++) {
				menu.addItem(modeThreeTitles[i], modeThreeTypes[i]);
			}
		}

		menu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				// 3.下降动画。
				Animation arrow_back = AnimationUtils.loadAnimation(
						WishListActivity.this, R.anim.wish_arrow_rotate_back);
				icon.startAnimation(arrow_back);

			}
		});

		menu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {

			@Override
			public void selected(View view, PopMenu.Item item, int position) {

				// Picking the category already shown does nothing, so no reload is triggered.
				if (currentType != item.id) {
					currentType = item.id;
					updateTitle();

					wishListView.reLoad(currentType, oneUserId, fromMsg);
				}
			}
		});

		menu.applyType(currentType);

		// The menu is anchored below the top bar by offsetting it by the bar's height.
		menu.showAtLocation(topLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				0, topLayout.getHeight());

	}

	/**
	 * 标题赋值。
	 */
	private void updateTitle() {
		TextView title_textview = (TextView) findViewById(R.id.top_title);

		// If currentType is not in the mode's array, the title keeps its previous text; for
		// example, rank mode with type WODE leaves it unchanged.
		if (viewMode == WishUtils.VIEWMODE_ALL) {
			for (int i = 0; i < modeOneTypes.length; i++) {
				if (modeOneTypes[i] == currentType) {
					title_textview.setText(modeOneTitles[i]);
					break;
				}
			}
		} else if (viewMode == WishUtils.VIEWMODE_RANK) {
			for (int i = 0; i < modeTwoTypes.length; i++) {
				if (modeTwoTypes[i] == currentType) {
					title_textview.setText(modeTwoTitles[i]);
					break;
				}
			}
		} else if (viewMode == WishUtils.VIEWMODE_MY) {
			for (int i = 0; i < modeThreeTypes.length; i++) {
				if (modeThreeTypes[i] == currentType) {
					title_textview.setText(modeThreeTitles[i]);
					break;
				}
			}
		} else if (viewMode == WishUtils.VIEWUSER_ALL) {
			for (int i = 0; i < modeFourTypes.length; i++) {
				if (modeFourTypes[i] == currentType) {
					title_textview.setText(modeFourTitles[i]);
					break;
				}
			}
		}

	}

	private void sendResult() {
		Intent intent = getIntent();
		// The launching intent is reused, so the caller gets its own extras back with wish and
		// type added; these are null and 0 if no detail result came back.
		intent.putExtra("wish", selectedWish);
		intent.putExtra("type", resultType);
		this.setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must precede setContentView or Android throws, and initViews needs
		// the inflated layout for its findViewById calls.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.wish_list);

		initViews();

	}

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key mirrors the back button: it sets the result, finishes and consumes the
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendResult();
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 2 is the request code WishListAdapter uses to open WishDetailActivity.
		if (requestCode == 2 && data != null) {

			this.resultType = data.getIntExtra("type", 0);
			this.selectedWish = (WishItem) data.getSerializableExtra("wish");

			if (selectedWish != null) {
				// Type 3 means the wish was deleted on the detail screen; any other type passes
				// the returned copy on as an update.
				if (resultType == 3) {
					wishListView.delAction(selectedWish);
				} else {
					wishListView.updateAction(selectedWish);
				}
			}
		}

	}

}
