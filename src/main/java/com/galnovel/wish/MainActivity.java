/*
 * Main wish screen: a four-column grid of wishes sized to fill one screen, with buttons to add a
 * wish, load a different batch, and open the all, rank and my-wish lists. Loading goes through
 * WishUtils.loadWish with this activity's Handler. A progress dialog (id 1) is shown before each
 * request and removed when handleMessage receives message 2, which may replace wishItems and
 * refresh gridAdapter. Child screens are started for a result, and onActivityResult merges the
 * returned WishItem into wishItems: placed for request 1, updated or removed for requests 2 and 3.
 */
package com.galnovel.wish;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public final class MainActivity extends FatherActivity implements Handler.Callback {

    /**
     * Passed to WishUtils.loadWish as its load mode.
     */
    public final int mode = 1; //加载模式

    // 内容列表
    public ArrayList<WishItem> wishItems = new ArrayList<WishItem>();

    // Adapter
    public WishGridAdapter gridAdapter = null;

    // 一页加载的数量
    public int pageSize = 20;

    // Handler对象
    public Handler handler = null;

    public void prepareBg() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 新增心愿
        if (requestCode == 1 && data != null) {
            WishItem bean = (WishItem) data
                    .getSerializableExtra("wish");
            if (bean != null) {
                int size = wishItems.size();
                // 放到列表中间的位置
                if (size == 0) {
                    wishItems.add(bean);
                } else {
                    // set replaces the element at index size / 2, so the list length is unchanged;
                    // for example, with 5 items the new wish takes index 2.
                    wishItems.set(size / 2, bean);
                }
                gridAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 2 && data != null) {
            // Requests 2 and 3 are handled the same way: type 3 means the wish was deleted, and
            // any other value refreshes the matching entry in place.
            int status = data.getIntExtra("type", 0);
            // 单个Item更新
            WishItem bean = (WishItem) data
                    .getSerializableExtra("wish");
            if (bean != null) {
                // Removal uses WishItem.equals, while the update branch matches on id and stops at
                // the first match.
                if (status == 3) {
                    // 如果是删除心愿，则去掉
                    wishItems.remove(bean);
                } else {
                    for (WishItem infobean : wishItems) {
                        if (infobean.id == bean.id) {
                            infobean.updateInfo(bean);
                            break;
                        }
                    }
                }
            }
            // The adapter is notified even when no wish came back, unlike in request 1.
            gridAdapter.notifyDataSetChanged();
        } else if (requestCode == 3 && data != null) {
            // Same handling as request 2; code 3 is used by the all, rank and my-list buttons.
            int status = data.getIntExtra("type", 0);
            // 单个Item更新
            WishItem bean = (WishItem) data
                    .getSerializableExtra("wish");
            if (bean != null) {
                // As above, removal goes through equals and the update goes through id.
                if (status == 3) {
                    // 如果是删除心愿，则去掉
                    wishItems.remove(bean);
                } else {
                    for (WishItem infobean : wishItems) {
                        if (infobean.id == bean.id) {
                            infobean.updateInfo(bean);
                            break;
                        }
                    }
                }
            }
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        // Both window calls come before setContentView, because requestWindowFeature throws if
        // content has already been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wish_main);
        // Runs before initViews, which reads PublicUtils.screenWidth, screenHeight and YUYAN.
        PublicUtils.init(this);
        initViews();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only id 1, the loading spinner, is built; other ids return null. A touch outside the
        // spinner does not cancel it.
        switch (id) {
            case 1:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getResources().getString(
                        R.string.wish_loading_tip));
                dialog = progressDialog;
                break;
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        handler = new Handler(this);
        // 按屏幕能显示的行数计算一页加载的数量
        float size = (float) PublicUtils.screenWidth / 4;
        // Cells are a quarter of the screen width and treated as square. For example, 720x1280
        // gives 180 px cells, 1280 / 180 truncates to 7 rows, so 28 items per page.
        int myRow = (int) (PublicUtils.screenHeight / size);
        pageSize = myRow * 4;
        // handleMessage uses gridAdapter, which is assigned a few lines below, so the result must
        // not arrive before initViews returns.
        loadWishes(true,false);

        // 设置grid
        GridView grid = (GridView) findViewById(R.id.wish_grid);
        // Four columns, matching the quarter-width cell used to compute pageSize.
        grid.setNumColumns(4);
        gridAdapter = new WishGridAdapter(this, wishItems);
        grid.setAdapter(gridAdapter);

        // 新增许愿 
        ImageButton addBtn = (ImageButton) findViewById(R.id.wish_add);
        // YUYAN 0 selects the _fan variants of the button images.
        if (PublicUtils.YUYAN == 0) {
            addBtn.setBackgroundResource(R.drawable.wish_add_fan);
        } else {
            addBtn.setBackgroundResource(R.drawable.wish_add);
        }
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user can open WishAddActivity; its result arrives as request 1.
                if (LoginUtils.checkLogined(MainActivity.this)) {
                    prepareBg();
                    // 直接跳转到新心愿的页面
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, WishAddActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // 换一换
        ImageButton changeBtn = (ImageButton) findViewById(R.id.wish_change);
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads with local false and refresh true; the spinner shows again, and
                // handleMessage replaces the grid contents.
                loadWishes(false,true);
            }
        });

        // 全部心愿列表
        ImageButton allBtn = (ImageButton) findViewById(R.id.wish_all);
        if (PublicUtils.YUYAN == 0) {
            allBtn.setImageResource(R.drawable.wish_all_fan);
        } else {
            allBtn.setImageResource(R.drawable.wish_all);
        }

        allBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareBg();
                // 跳转到全部心愿列表的页面
                Intent intent = new Intent();
                // All three list buttons use request code 3 and differ only in the viewmode extra.
                intent.putExtra("viewmode", WishUtils.VIEWMODE_ALL);
                intent.setClass(MainActivity.this, WishListActivity.class);
                startActivityForResult(intent, 3);
            }
        });

        // 积分排名
        ImageButton rankBtn = (ImageButton) findViewById(R.id.wish_rank);
        rankBtn.setImageResource(R.drawable.wish_rank);
        rankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到排行的页面
                Intent intent = new Intent();
                intent.putExtra("viewmode", WishUtils.VIEWMODE_RANK);
                intent.setClass(MainActivity.this, WishListActivity.class);
                startActivityForResult(intent, 3);
            }
        });

        // 我的愿望列表
        ImageButton myBtn = (ImageButton) findViewById(R.id.wish_my);
        if (PublicUtils.YUYAN == 0) {
            myBtn.setImageResource(R.drawable.wish_my_fan);
        } else {
            myBtn.setImageResource(R.drawable.wish_my);
        }

        myBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like adding a wish, the my-wish list requires a login.
                if (LoginUtils.checkLogined(MainActivity.this)) {
                    // 我的愿望列表
                    Intent intent = new Intent();
                    intent.putExtra("viewmode", WishUtils.VIEWMODE_MY);
                    intent.setClass(MainActivity.this, WishListActivity.class);
                    startActivityForResult(intent, 3);
                }
            }
        });
    }

    /**
     * 加载愿望信息
     */
    private void loadWishes(boolean local,boolean refresh) {
        // Paired with removeDialog(1) in handleMessage. removeDialog discards the dialog, so each
        // showDialog builds a new one through onCreateDialog.
        showDialog(1);
        // Besides the user id and auth code, this passes pageSize, mode, the local and refresh
        // flags and handler; the other literal arguments are fixed.
        WishUtils.loadWish(UserInfoUtils.sUserInfo.getUserId(),
                UserInfoUtils.sUserInfo.getAuthCode(), this, 0, pageSize, mode,
                -1, local, handler, false, -1, refresh);
    }

    // 设置按钮可见性
    private void setButtonsVisibility(int visibility) {
        // Applies one visibility value to all five buttons together.
        ImageButton addBtn = (ImageButton) findViewById(R.id.wish_add);
        ImageButton changeBtn = (ImageButton) findViewById(R.id.wish_change);
        ImageButton allBtn = (ImageButton) findViewById(R.id.wish_all);
        ImageButton rankBtn = (ImageButton) findViewById(R.id.wish_rank);
        ImageButton myBtn = (ImageButton) findViewById(R.id.wish_my);
        addBtn.setVisibility(visibility);
        changeBtn.setVisibility(visibility);
        allBtn.setVisibility(visibility);
        rankBtn.setVisibility(visibility);
        myBtn.setVisibility(visibility);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 2 is handled, and it carries a WishList in obj. Returning false lets the
        // Handler's own handleMessage run as well.
        switch (msg.what) {
            case 2:
                WishList wishList = (WishList) msg.obj;
                removeDialog(1);
                // A locally loaded list replaces the grid only when its status equals
                // ShouCangBean.SUCC, which is "3", the same value the network branch checks. Other
                // local statuses change nothing.
                if (wishList.isBenDi) {
                    if (ShouCangBean.SUCC.equals(wishList.getStatus())) {
                        wishItems.clear();
                        wishItems.addAll(wishList.itemBeans);
                        gridAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Network results: -1 and -2 show fixed error strings, 3 replaces the grid,
                    // and 2 or any other status shows the returned status text.
                    if ("-1".equals(wishList.getStatus())) { // 网络出错
                        PublicUtils.toastInfo(this, R.string.public_neterror_tip);
                    } else if ("-2"
                            .equals(wishList.getStatus())) {
                        PublicUtils.toastInfo(this,
                                R.string.public_analyzeerror_tip);
                    } else if ("2".equals(wishList.getStatus())) {
                        PublicUtils.toastInfo(this, wishList.getStatusInfo());
                    } else if ("3".equals(wishList.getStatus())) {
                        wishItems.clear();
                        wishItems.addAll(wishList.itemBeans);
                        gridAdapter.notifyDataSetChanged();
                    } else {
                    	PublicUtils.toastInfo(this, wishList.getStatusInfo());
                    }
                }
                break;
        }
        return false;
    }
}
