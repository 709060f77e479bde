/*
 * Fetches a fortune reading for a time range through DataUtils and either shows it in a
 * General3Activity or reports why it failed. doInBackground picks a bean type from the range
 * string: jingri and mingri share YunShiBean, while zhou, yue and nian each have their own bean.
 * It passes a new bean and dateArg to the matching DataUtils call and keeps the returned code.
 * doStuffWithResult then branches on that code and on the same range string to choose which bean
 * to display or which message to show.
 */
package com.galnovel.xingzuo.tasks;

import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortune.General3Activity;
import com.galnovel.fortune.R;
import com.galnovel.fortune.dialog.LoadingDialog;
import com.galnovel.fortune.util.DataUtils;
import com.galnovel.xingzuo.beans.NianBean;
import com.galnovel.xingzuo.beans.YueBean;
import com.galnovel.xingzuo.beans.YunShiBean;
import com.galnovel.xingzuo.beans.ZhouBean;

public class YunShiTask extends LoadingDialog<String, Boolean> {
	// 网络连接错误标识
	public final static int NET_ERROR = -1;
	// 服务端返回错误
	public final static int SERVER_ERROR = -2;
	// 判断网络连接成功
	public final static int YUNSHI_SUCCES = 0;
	// 判断服务暂停
	public final static int YUNSHI_STOP = -3;

	private General3Activity activity;
	private YunShiBean yunShiBean = null;
	/**
	 * These defaults are overwritten by the first two arguments in doInBackground.
	 */
	private String range = "jingri";
	private String dateArg = "1";
	/**
	 * It starts at 0, which equals YUNSHI_SUCCES. If the range matches no branch, it stays 0.
	 */
	private int resultCode = 0;
	private ZhouBean zhouBean = null;
	private YueBean yueBean = null;
	private NianBean nianBean = null;

	public YunShiTask(General3Activity activity, int contentId, int stingId) {
		super(activity, contentId, stingId);
		this.activity = activity;
	}

	@Override
	public Boolean doInBackground(String... args) {
		range = args[0];
		dateArg = args[1];
		// Only these five strings trigger a fetch. Any other range leaves every bean null and
		// resultCode at 0.
		if ("jingri".equals(range) || "mingri".equals(range)) {
			yunShiBean = new YunShiBean(activity);
			resultCode = DataUtils.getYunShi(range, dateArg, yunShiBean);
		} else if ("zhou".equals(range)) {
			zhouBean = new ZhouBean(activity);
			resultCode = DataUtils.getYunShiZhou(dateArg, zhouBean);
		} else if ("yue".equals(range)) {
			yueBean = new YueBean(activity);
			resultCode = DataUtils.getYunShiYue(dateArg, yueBean);
		} else if ("nian".equals(range)) {
			nianBean = new NianBean(activity);
			resultCode = DataUtils.getYunShiNian(dateArg, nianBean);
		}

		return true;
	}

	@Override
	public void doStuffWithResult(Boolean result) {
		// With an unrecognised range, the code is 0 but no branch below matches, so nothing is
		// displayed and no toast appears.
		if (resultCode == YUNSHI_SUCCES) {
			if ("jingri".equals(range) || "mingri".equals(range)) {
				activity.updateContent(yunShiBean);
			} else if ("zhou".equals(range)) {
				activity.updateContent(zhouBean);
			} else if ("yue".equals(range)) {
				activity.updateContent(yueBean);
			} else if ("nian".equals(range)) {
				activity.updateContent(nianBean);
			}
		} else {
			// First a message is chosen by range. Unknown ranges fall back to the jingri message.
			int resutId;
			if ("jingri".equals(range)) {
				resutId = R.string.jingri_yunshi_error;
			} else if ("mingri".equals(range)) {
				resutId = R.string.mingri_yunshi_error;
			} else if ("zhou".equals(range)) {
				resutId = R.string.yun_zhou_error;
			} else if ("yue".equals(range)) {
				resutId = R.string.yun_yue_error;
			} else if ("nian".equals(range)) {
				resutId = R.string.yun_nian_error;
			} else {
				resutId = R.string.jingri_yunshi_error;
			}

			// Two codes override the range message. For example, range "zhou" with code -1 shows
			// net_error, and with -3 shows has_stop. SERVER_ERROR (-2), or any other nonzero code,
			// keeps yun_zhou_error.
			if (resultCode == NET_ERROR) {
				resutId = R.string.net_error;
			} else if (resultCode == YUNSHI_STOP) {
				resutId = R.string.has_stop;
			}

			Toast toast = Toast.makeText(activity, resutId,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}
}
