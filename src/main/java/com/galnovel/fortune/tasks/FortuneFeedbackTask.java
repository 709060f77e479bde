/*
 * Loading-dialog task that keeps the first FeedbackBean argument in feedback and reports true. Its
 * result step does nothing, and the isExit constructor argument is not stored.
 */
package com.galnovel.fortune.tasks;

import com.galnovel.fortune.FortuneMainActivity;
import com.galnovel.fortune.beans.FeedbackBean;
import com.galnovel.fortune.dialog.LoadingDialog;

public class FortuneFeedbackTask extends LoadingDialog<FeedbackBean, Boolean> {
	
	public FortuneMainActivity activity;
	public FeedbackBean feedback;

	public FortuneFeedbackTask(FortuneMainActivity activity, int ID, int ERRORID, boolean isExit) {
		super(activity, ID, ERRORID);
		this.activity = activity;
	}

	@Override
	public Boolean doInBackground(FeedbackBean... params) {
		// params must hold at least one element, or the indexing throws.
		feedback = params[0];
		return true;
	}

	@Override
	public void doStuffWithResult(Boolean result) {
	}

}
