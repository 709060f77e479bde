/*
 * Shows one lamp and carries out the viewer's actions on it. Each action is sent through QiFuUtils
 * with this activity's handler and answered in handleMessage according to the reply's message
 * code. The lamp comes either directly from the intent or from a load by id; until it arrives,
 * every button click is ignored. Two per-user string sets from shared preferences, holding actions
 * already done and lamps already reported, block repeat requests locally. They are written back
 * only in returnWithResult, which also hands back the possibly changed lamp.
 */
package com.galnovel.qifu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wealth.WealthUtils;
import com.galnovel.wish.JuBaoBean;

import java.util.HashSet;

/**
 * 一盏灯的详情：围观、加持、祝福、举报；灯主可设为公开/不公开、续灯（付金币）。
 * 传入 "item"(QiFuItem) 或 "oneid"(String)，返回时带回 "item"
 */
public class QiFuDetailActivity extends FatherActivity implements Handler.Callback, View.OnClickListener {

	public Handler handler = null;
	public QiFuItem qiFuItem = null;
	public HashSet<String> doneIds = null; //加持、祝福过的 "灯id_类型"
	/**
	 * Ids of lamps this user has reported, stored as strings; a reply of success or
	 * already-reported adds one.
	 */
	public HashSet<String> reportedIds = null;
	/**
	 * Set only when a renewal is confirmed, and dismissed when its reply arrives.
	 */
	public ProgressDialog progress = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.qf_detail);
		handler = new Handler(this);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Both keys end with the user id, so each account keeps its own sets.
		doneIds = PublicUtils.getPreStringSet(sp, QiFuUtils.DOACTION_KEY + UserInfoUtils.sUserInfo.getUserId());
		reportedIds = PublicUtils.getPreStringSet(sp, QiFuUtils.JUBAO_KEY + UserInfoUtils.sUserInfo.getUserId());

		ImageButton back = (ImageButton) findViewById(R.id.back_imagebutton);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the sets and returns the lamp, the same path the hardware back key takes.
				returnWithResult();
			}
		});
		int[] buttons = { R.id.qf_jiachi, R.id.qf_zhufu, R.id.qf_jubao, R.id.qf_gongkai, R.id.qf_yanqi };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		// A lamp passed in the intent is shown at once. Otherwise a oneid extra triggers a load of
		// that lamp, and the screen stays empty until handleMessage receives the list.
		qiFuItem = (QiFuItem) getIntent().getSerializableExtra("item");
		if (qiFuItem != null) {
			showItem();
			lookAction();
		} else {
			String oneId = getIntent().getStringExtra("oneid");
			if (oneId != null) {
				// A non-numeric oneid makes Integer.parseInt throw here.
				QiFuUtils.loadQiFu(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), this,
						QiFuUtils.VIEWMODE_QIFUID, 1, 1, false, handler, Integer.parseInt(oneId));
			}
		}
	}

	private void showItem() {
		qiFuItem.updateTime();
		TextView title = (TextView) findViewById(R.id.qf_top_title);
		// Lamp types count from 1 while sDengName is indexed from 0: type 3 shows sDengName[2],
		// and a type outside the array falls back to the generic title.
		int index = qiFuItem.type - 1;
		if (index >= 0 && index < QiFuUtils.sDengName.length) {
			title.setText(QiFuUtils.sDengName[index]);
		} else {
			title.setText(R.string.qf_detail_title);
		}
		// Below, a lamp with an expireTime other than -1 and a liangDu of 0 or less shows the
		// expired text; otherwise expireTimeStr is shown.
		DengView dengView = (DengView) findViewById(R.id.dengview);
		dengView.init(this, qiFuItem);
		((TextView) findViewById(R.id.username)).setText(qiFuItem.userName);
		((TextView) findViewById(R.id.qiyuan)).setText(getResources().getString(R.string.qf_qiyuan) + qiFuItem.content);
		((TextView) findViewById(R.id.timetip)).setText(qiFuItem.addTimeDetailStr);
		((TextView) findViewById(R.id.expiretip)).setText(qiFuItem.expireTime != -1 && qiFuItem.liangDu <= 0
				? getResources().getString(R.string.qf_yidaoqi_tip) : qiFuItem.expireTimeStr);
		((TextView) findViewById(R.id.info_tip)).setText(String.format(getResources().getString(R.string.qf_detail_info_tip),
				qiFuItem.lookNum, qiFuItem.jiaChiNum, qiFuItem.zhuFuNum));
		// Owners get the public toggle and, when expireTime is not -1, the renew button. Everyone
		// else gets the report button instead.
		boolean mine = UserInfoUtils.isLogined() && qiFuItem.userId == UserInfoUtils.sUserInfo.getUserId();
		Button gongkai = (Button) findViewById(R.id.qf_gongkai);
		gongkai.setVisibility(mine ? View.VISIBLE : View.GONE);
		// A qiFuStatus of 1 labels the button bugongkai and any other value labels it gongkai;
		// onClick and handleMessage switch between 1 and 2.
		gongkai.setText(qiFuItem.qiFuStatus == 1 ? R.string.qf_bugongkai : R.string.qf_gongkai);
		findViewById(R.id.qf_yanqi).setVisibility(mine && qiFuItem.expireTime != -1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.qf_jubao).setVisibility(mine ? View.GONE : View.VISIBLE);
	}

	/** 围观：别人的灯打开一次算一次 */
	private void lookAction() {
		// Only a logged-in user opening someone else's lamp sends CHAKAN, and handleMessage never
		// toasts or records its reply.
		if (UserInfoUtils.isLogined() && qiFuItem.userId != UserInfoUtils.sUserInfo.getUserId()) {
			QiFuUtils.toDoAction(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(),
					QiFuUtils.CHAKAN, qiFuItem.id, handler);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing before the lamp has loaded or when checkLogined returns false.
		if (qiFuItem == null || !LoginUtils.checkLogined(this)) {
			return;
		}
		int userId = UserInfoUtils.sUserInfo.getUserId();
		String authCode = UserInfoUtils.sUserInfo.getAuthCode();
		int id = v.getId();
		if (id == R.id.qf_jiachi || id == R.id.qf_zhufu) {
			int type = id == R.id.qf_jiachi ? QiFuUtils.JIACHI : QiFuUtils.QIFU;
			// The key is the lamp id, an underscore and the action type, so each action on each
			// lamp is blocked separately.
			if (doneIds.contains(qiFuItem.id + "_" + type)) {
				PublicUtils.toastInfo(this, R.string.qf_yizuoguo_tip);
			} else {
				QiFuUtils.toDoAction(userId, authCode, type, qiFuItem.id, handler);
			}
		} else if (id == R.id.qf_jubao) {
			// An already-reported lamp shows the success text again without sending a request.
			if (!reportedIds.contains(String.valueOf(qiFuItem.id))) {
				QiFuUtils.juBao(userId, authCode, qiFuItem.id, handler);
			} else {
				PublicUtils.toastInfo(this, R.string.qf_jubaosucc_tip);
			}
		} else if (id == R.id.qf_gongkai) {
			// Asks for the opposite status (1 asks for 2, anything else asks for 1); the local
			// item changes only after the reply succeeds.
			QiFuUtils.modifyStatus(userId, authCode, qiFuItem.qiFuStatus == 1 ? 2 : 1, qiFuItem.id, handler);
		} else if (id == R.id.qf_yanqi) {
			confirmYanQi();
		}
	}

	/** 续灯：按第一档期限的天数和金币，金币不足（非会员）先去充值 */
	private void confirmYanQi() {
		// Without the duration table, this tap only calls QiFuUtils.getQiXianInfos and shows no
		// dialog.
		if (QiFuUtils.sItemQiXians == null || QiFuUtils.sItemQiXians.get(0) == null) {
			QiFuUtils.getQiXianInfos(this);
			return;
		}
		// Renewal always uses the first entry's days and price.
		final QiFuQiXianInfo info = QiFuUtils.sItemQiXians.get(0);
		String tip = String.format(getResources().getString(R.string.qf_yanqi_tip), info.day, info.money);
		QiFuUtils.infoTipDialog(this, tip, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a view tagged 1 continues; any other tag ends here.
				if ((Integer) v.getTag() != 1) {
					return;
				}
				// Members skip the local coin check. A non-member holding 30 coins against a price
				// of 50 is sent to purchase and no request is made. A NOMONEY reply from the
				// server is still handled in handleMessage.
				if (!AdUtils.isMember && UserInfoUtils.sUserInfo.getUserMoney() < info.money) {
					WealthUtils.gotoPurchase(QiFuDetailActivity.this, info.money);
					PublicUtils.toastInfo(QiFuDetailActivity.this, R.string.public_nomoney);
					return;
				}
				progress = ProgressDialog.show(QiFuDetailActivity.this, null, getResources().getString(R.string.qf_loading_tip));
				QiFuUtils.qifuYanQi(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(),
						qiFuItem.id, info.day, info.money, handler);
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each reply bean arrives with its own TAG as msg.what, and every branch ends by returning
		// false.
		if (msg.what == QiFuList.TAG) {
			QiFuList list = (QiFuList) msg.obj;
			// Status "3" with at least one lamp means the load by id succeeded; the first lamp is
			// shown and counted as viewed.
			if ("3".equals(list.getStatus()) && list.itemBeans.size() > 0) {
				qiFuItem = list.itemBeans.get(0);
				showItem();
				lookAction();
			} else {
				toastStatus(list.getStatus(), list.getStatusInfo());
			}
		} else if (msg.what == QiFuDo.TAG) {
			QiFuDo bean = (QiFuDo) msg.obj;
			// An already-done reply is recorded just like a success, so the next tap is stopped
			// locally. Only a real success raises a counter and redraws. CHAKAN returns early, so
			// views never enter doneIds.
			if (QiFuDo.SUCC.equals(bean.getStatus()) || QiFuDo.YIZUOGUO.equals(bean.getStatus())) {
				if (bean.doType == QiFuUtils.CHAKAN) {
					return false;
				}
				doneIds.add(bean.itemId + "_" + bean.doType);
				if (QiFuDo.SUCC.equals(bean.getStatus())) {
					if (bean.doType == QiFuUtils.JIACHI) {
						qiFuItem.jiaChiNum++;
					} else {
						// Any success other than JIACHI counts as a wish, because CHAKAN has
						// already returned above.
						qiFuItem.zhuFuNum++;
					}
					PublicUtils.toastInfo(this, R.string.qf_dosucc_tip);
					showItem();
				} else {
					PublicUtils.toastInfo(this, R.string.qf_yizuoguo_tip);
				}
			} else if (bean.doType != QiFuUtils.CHAKAN) {
				toastStatus(bean.getStatus(), bean.getStatusInfo());
			}
		} else if (msg.what == JuBaoBean.TAG) {
			JuBaoBean bean = (JuBaoBean) msg.obj;
			if (JuBaoBean.SUCC.equals(bean.getStatus()) || JuBaoBean.YIJUBAO.equals(bean.getStatus())) {
				// Records the id carried by the reply rather than the current lamp's id.
				reportedIds.add(String.valueOf(bean.getContentId()));
				PublicUtils.toastInfo(this, R.string.qf_jubaosucc_tip);
			} else {
				toastStatus(bean.getStatus(), bean.getStatusInfo());
			}
		} else if (msg.what == QiFuStatus.TAG) {
			QiFuStatus bean = (QiFuStatus) msg.obj;
			if (QiFuStatus.SUCC.equals(bean.getStatus())) {
				// Mirrors the value sent in onClick: 1 becomes 2, and any other value becomes 1.
				qiFuItem.qiFuStatus = qiFuItem.qiFuStatus == 1 ? 2 : 1;
				PublicUtils.toastInfo(this, R.string.qf_dosucc_tip);
				showItem();
			} else {
				toastStatus(bean.getStatus(), bean.getStatusInfo());
			}
		} else if (msg.what == QiFuYanQi.TAG) {
			// Dismissed before the status is checked, so the dialog closes whatever the reply
			// says.
			if (progress != null) {
				progress.dismiss();
			}
			QiFuYanQi bean = (QiFuYanQi) msg.obj;
			if (QiFuYanQi.SUCC.equals(bean.getStatus())) {
				qiFuItem.expireTime = bean.expireTime;
				// Both expiry fields are replaced, so showItem redraws the expiry text and the
				// renew button's visibility.
				qiFuItem.expireTimeStr = QiFuUtils.phpTimeStampToDate(bean.expireTime, QiFuUtils.TIME_FORMAT);
				PublicUtils.toastInfo(this, R.string.qf_yanqisucc_tip);
				showItem();
			} else if (QiFuYanQi.NOMONEY.equals(bean.getStatus())) {
				WealthUtils.gotoPurchase(this);
				PublicUtils.toastInfo(this, R.string.public_nomoney);
			} else {
				toastStatus(bean.getStatus(), bean.getStatusInfo());
			}
		}
		return false;
	}

	/**
	 * "-1" and "-2" get the generic network and parse-error texts. Other failures show the
	 * server's statusInfo, or nothing when it is null.
	 */
	private void toastStatus(String status, String info) {
		if ("-1".equals(status)) {
			PublicUtils.toastInfo(this, R.string.public_neterror_tip);
		} else if ("-2".equals(status)) {
			PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
		} else if (info != null) {
			PublicUtils.toastInfo(this, info);
		}
	}

	/**
	 * The only place the two sets are written to preferences. The lamp goes back under "item" with
	 * RESULT_OK, which QiFuActivity uses to refresh its list.
	 */
	private void returnWithResult() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		PublicUtils.setPreStringSet(sp, QiFuUtils.DOACTION_KEY + UserInfoUtils.sUserInfo.getUserId(), doneIds);
		PublicUtils.setPreStringSet(sp, QiFuUtils.JUBAO_KEY + UserInfoUtils.sUserInfo.getUserId(), reportedIds);
		// Reuses the launching intent as the result, so its original extras travel back as well.
		Intent intent = getIntent();
		intent.putExtra("item", qiFuItem);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Takes the same path as the on-screen back button and consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
