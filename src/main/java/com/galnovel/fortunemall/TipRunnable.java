package com.galnovel.fortunemall;

/** While the categories load, the tip cycles through tipResIds every 500 ms. */
class TipRunnable implements Runnable {
	private final MainActivity activity;

	TipRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.loadingView.getVisibility() == android.view.View.VISIBLE) {
			activity.taolunTipView.setText(activity.tipResIds[activity.tipIndex++ % activity.tipResIds.length]);
			activity.handler.postDelayed(this, 500);
		}
	}
}
