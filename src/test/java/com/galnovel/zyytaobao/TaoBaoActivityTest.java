package com.galnovel.zyytaobao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytaobao.bean.TaoBaoBean;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.FortuneTestRunner;
import standin.TestBackend;

@RunWith(FortuneTestRunner.class)
public class TaoBaoActivityTest {

	@Test
	public void anItemIsKeptAsAFavouriteAndDropped() {
		TaoBaoBean bean = new TaoBaoBean();
		bean.setId(42);
		bean.setTitle("小狗抱枕");
		bean.setTaobaoURL("http://item.taobao.example/item.htm?id=42");
		Intent intent = new Intent().putExtra("app", "1").putExtra("item", bean)
				.putStringArrayListExtra("allshoucang", new ArrayList<String>());
		TaoBaoActivity act = Robolectric.buildActivity(TaoBaoActivity.class, intent).setup().get();
		File saved = new File(PublicUtils.getFilePath(act, "databasesm"), "mallsc1.txt");

		act.findViewById(R.id.shoucang_imageview).performClick();
		TestBackend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("42", PublicUtils.readFile(saved.getPath()).trim());

		act.findViewById(R.id.shoucang_imageview).performClick();
		TestBackend.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", PublicUtils.readFile(saved.getPath()).trim());
	}
}
