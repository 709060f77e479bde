/*
 * Checks that the picture viewer stays hidden until loadContent is called, then opens on the
 * tapped index, shows the 1-based position over the count, follows paging, and hides again when
 * the current page is tapped.
 */
package com.galnovel.picviewer;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.galnovel.picviewer.view.PicViewerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import standin.FortuneTestRunner;

@RunWith(FortuneTestRunner.class)
public class PicViewerViewTest {

	@Test
	public void showsThePicturesFromTheOneTappedAndPagesThroughThem() {
		TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
		PicViewerView pv = a.findViewById(R.id.picviewerview);
		assertEquals(View.GONE, pv.getVisibility());
		// Index 1 is the second of three pictures, so the label reads 2/3.
		pv.loadContent(new ArrayList<String>(Arrays.asList("http://newos.example/a.jpg",
				"http://newos.example/b.jpg", "http://newos.example/c.jpg")), 1);
		// Idling lets posted work finish before visibility and position are checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, pv.getVisibility());
		assertEquals(1, pv.viewPager.getCurrentItem());
		assertEquals("2/3", pv.indexText.getText().toString());
		// The label is checked right after setCurrentItem with no idle, so it must update
		// synchronously.
		pv.viewPager.setCurrentItem(2);
		assertEquals("3/3", pv.indexText.getText().toString());
		pv.viewPager.mCurrentView.performClick();
		assertEquals(View.GONE, pv.getVisibility());
	}
}
