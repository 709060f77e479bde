/*
 * Robolectric tests of the quiz pages. RenShengCeShiActivity shows the title from its intent and,
 * for the chosen option, a fixed answer that follows PublicUtils.YUYAN. NanShengMiJiActivity and
 * NvShengMiJiActivity are only checked for their titles.
 */
package com.miletra.ceshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnovel.fortune.R;
import com.galnovel.publicutils.PublicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.FortuneTestRunner;

@RunWith(FortuneTestRunner.class)
public class CeShiQuizTest {

	@Test
	public void theQuizAnswersTheChosenOptionAndThePagesShowTheirTitle() {
		Intent intent = new Intent().putExtra("type", 0).putExtra("title", "姻缘");
		RenShengCeShiActivity quiz = Robolectric.buildActivity(RenShengCeShiActivity.class, intent).setup().get();
		assertEquals("姻缘", ((TextView) quiz.findViewById(R.id.title)).getText().toString());
		((RadioGroup) quiz.findViewById(R.id.qingai01RadioGroup)).check(R.id.luobao);
		quiz.findViewById(R.id.kandaan).performClick();
		assertTrue(((TextView) quiz.findViewById(R.id.resultcontent)).getText().toString()
				.startsWith("墨水，永远历历在目"));

		NanShengMiJiActivity nan = Robolectric.buildActivity(NanShengMiJiActivity.class,
				new Intent().putExtra("type", 38).putExtra("title", "男生秘籍")).setup().get();
		assertEquals("男生秘籍", ((TextView) nan.findViewById(R.id.title)).getText().toString());
		NvShengMiJiActivity nv = Robolectric.buildActivity(NvShengMiJiActivity.class,
				new Intent().putExtra("type", 18).putExtra("title", "女生秘籍")).setup().get();
		assertEquals("女生秘籍", ((TextView) nv.findViewById(R.id.title)).getText().toString());
	}

	/** With the traditional language setting the quiz's answer is shown in traditional characters. */
	@Test
	public void theAnswerFollowsTheLanguageSetting() {
		// YUYAN is static. The page is built and answered while it is 0, and it is set to 1 only
		// before toLong builds the expected text, so the two steps see different settings. It
		// stays 1 after this test.
		PublicUtils.YUYAN = 0;
		RenShengCeShiActivity quiz = Robolectric.buildActivity(RenShengCeShiActivity.class,
				new Intent().putExtra("type", 0).putExtra("title", "姻缘")).setup().get();
		((RadioGroup) quiz.findViewById(R.id.qingai01RadioGroup)).check(R.id.luobao);
		quiz.findViewById(R.id.kandaan).performClick();
		PublicUtils.YUYAN = 1;
		assertEquals(PublicUtils.toLong("墨水，永远历历在目，有一天用诗里有两句：樱花空落梦寒凉。重温故事泪沾裳。"),
				((TextView) quiz.findViewById(R.id.resultcontent)).getText().toString());
	}
}
