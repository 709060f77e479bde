package com.galnovel.xuyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.xuyuan.adapter.MenuGalleryAdapter;
import com.galnovel.xuyuan.beans.YuanWangBean;
import com.galnovel.xuyuan.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FortuneTestRunner;
import standin.TestBackend;

/** The old wish tree over its own GBK text protocol: make a wish, see it on the wall, comment on it. */
@RunWith(FortuneTestRunner.class)
public class XuYuanTest {

	@Test
	public void aWishIsPostedShownAndCommented() {
		int before = TestBackend.state().map("xuyuan_wishes").size();
		XuYuanMainActivity main = Robolectric.buildActivity(XuYuanMainActivity.class).setup().get();
		TestBackend.waitFor(() -> !Utils.isLoading && main.findViewById(R.id.jiazai_view).getVisibility() != android.view.View.VISIBLE);

		// write a wish under a new name: the name is registered, then the wish is sent; success shows the dialog
		main.findViewById(R.id.xuyuan_menu_item).performClick();
		Gallery menu = (Gallery) main.findViewById(R.id.menu_gallery);
		menu.performItemClick(null, MenuGalleryAdapter.WRITE_YUANWANG, 0);
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.xuyuan_view).getVisibility());
		((EditText) main.findViewById(R.id.write_yuanwang_edittext)).setText("愿家人平安");
		((EditText) main.findViewById(R.id.write_nicheng_edittext)).setText("小树" + before);
		Utils.NICHENG_ID = "";
		main.findViewById(R.id.send_yuanwang).performClick();
		TestBackend.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(before + 1, TestBackend.state().map("xuyuan_wishes").size());

		// the wall reloads with it, in Chinese both ways
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(() -> main.mXuYuanItemAdapter.yuanWangBeans.size() > 0);
		YuanWangBean bean = (YuanWangBean) main.mXuYuanItemAdapter.yuanWangBeans.get(0);
		assertEquals("愿家人平安", bean.getNeirong());
		assertEquals("小树" + before, bean.getFenSiBean().getNicheng());

		// "my wishes" loads that kind (its own "loaded" tip, not the wall's)
		menu.performItemClick(null, MenuGalleryAdapter.MY_YUANWANG, 0);
		TestBackend.waitFor(() -> main.getString(R.string.quanjing_has_clean_words).equals(ShadowToast.getTextOfLatestToast()));

		// tapping it opens the detail, whose comment is posted and shown
		GridView grid = (GridView) main.findViewById(R.id.xuyuan_grid);
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(YuanWangDetailActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<YuanWangDetailActivity> c = Robolectric.buildActivity(YuanWangDetailActivity.class, started).setup();
		YuanWangDetailActivity detail = c.get();
		TestBackend.waitFor(() -> !Utils.isLoading);
		assertEquals(detail.getString(R.string.xuyuan_no_conments), ((TextView) detail.findViewById(R.id.info_textview)).getText().toString());
		detail.findViewById(R.id.write_liuyan).performClick();
		((EditText) detail.commentDialog.findViewById(R.id.write_conment_edittext)).setText("一定会实现");
		detail.commentDialog.findViewById(R.id.send_conment).performClick();
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.all_conments);
		TestBackend.waitFor(() -> comments.getChildCount() == 1);
		assertTrue(((TextView) comments.getChildAt(0).findViewById(R.id.conments_content)).getText().toString().contains("一定会实现"));
	}

	/** A name registration whose answer breaks off mid-body is no success and keeps no empty fan id. */
	@Test
	public void aBrokenAnswerIsNoRegistration() throws Exception {
		TestBackend.withBrokenAnswer(() -> {
			Utils.FENSI_ID = "0";
			assertTrue(Utils.zhuCeNewNiChengToServer("小树", "北京") != Utils.NICHENG_SUCCSS);
			assertEquals("0", Utils.FENSI_ID);
		});
	}
}
