/*
 * Starts one lookup at creation for the sign given in "xingzuo" and shows its result; the screen
 * takes no input. The "type" extra picks the task. Each task gets the loading and failure strings
 * and the sign number as text, and the horoscope task also gets a range key from RANGES. The
 * result comes back through updateContent.
 */
package com.galnovel.fortune;

import android.os.Bundle;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.util.Utils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.xingzuo.tasks.AiQingYunShiTask;
import com.galnovel.xingzuo.tasks.BaoJianTask;
import com.galnovel.xingzuo.tasks.ChengBaiTask;
import com.galnovel.xingzuo.tasks.EQTask;
import com.galnovel.xingzuo.tasks.IQTask;
import com.galnovel.xingzuo.tasks.JiJieTask;
import com.galnovel.xingzuo.tasks.MingRenTask;
import com.galnovel.xingzuo.tasks.NianYunTask;
import com.galnovel.xingzuo.tasks.SuanMingTask;
import com.galnovel.xingzuo.tasks.XingGeQueDianTask;
import com.galnovel.xingzuo.tasks.YunShiTask;

/**
 * A sign's lookup, by the "type" extra, for the sign in "xingzuo" (1 Capricorn .. 12 Sagittarius):
 * 0 love, 1 health, 2 success, 3 EQ, 4 IQ, 5 blood type, 6 famous people, 7 year, 8 fortune
 * telling, 9 weak points (the local database); 10 today, 11 tomorrow, 12 week, 13 month, 14 year
 * (the horoscope page).
 */
public class General3Activity extends FatherActivity implements OriginalActivity {
	/**
	 * Range keys of the horoscope task, in the order of types 10 to 14.
	 */
	public static final String[] RANGES = { "jingri", "mingri", "zhou", "yue", "nian" };
	public TextView contentText = null;
	public ScrollView contentScrollView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fortune_general3);
		contentText = (TextView) findViewById(R.id.contenttextview);
		contentScrollView = (ScrollView) findViewById(R.id.contentscrollview);
		Utils.changeWordSize(contentText);
		int type = getIntent().getIntExtra("type", 0);
		// A missing sign falls back to 1; the tasks take it as a String.
		String xingzuo = String.valueOf(getIntent().getIntExtra("xingzuo", 1));
		int l = R.string.general_loading;
		int e = R.string.general_fail;
		switch (type) {
		case 0: new AiQingYunShiTask(this, l, e).execute(xingzuo); break;
		case 1: new BaoJianTask(this, l, e).execute(xingzuo); break;
		case 2: new ChengBaiTask(this, l, e).execute(xingzuo); break;
		case 3: new EQTask(this, l, e).execute(xingzuo); break;
		case 4: new IQTask(this, l, e).execute(xingzuo); break;
		case 5: new JiJieTask(this, l, e).execute(xingzuo); break;
		case 6: new MingRenTask(this, l, e).execute(xingzuo); break;
		case 7: new NianYunTask(this, l, e).execute(xingzuo); break;
		case 8: new SuanMingTask(this, l, e).execute(xingzuo); break;
		case 9: new XingGeQueDianTask(this, l, e).execute(xingzuo); break;
		// Types from 10 up index RANGES by type minus 10, capped at the last entry. Type 12 gives
		// index 2, "zhou"; type 20 gives min(10, 4) = 4, "nian".
		default: new YunShiTask(this, l, e).execute(RANGES[Math.min(type - 10, 4)], xingzuo); break;
		}
	}

	@Override
	public void updateContent(OriginalBean bean) {
		contentText.setText(bean.produceContent());
		// The scroll view returns to the top for the new text.
		contentScrollView.scrollTo(0, 0);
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
}
