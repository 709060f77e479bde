package com.galnovel.fortunemall;

/** While the items load, the tip cycles through tipMessageIds every 500 ms. */
class TimeoutRunnable implements Runnable {
	private final ItemDetailActivity activity;

	TimeoutRunnable(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tipText.setText(activity.tipMessageIds[activity.tipIndex++ % activity.tipMessageIds.length]);
		activity.loadHandler.postDelayed(this, 500);
	}
}
