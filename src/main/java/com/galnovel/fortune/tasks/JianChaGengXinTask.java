/*
 * Loading-dialog task that builds a CheckUpdate bound to FortuneMainActivity when constructed and
 * exposes it as checker. Its background step returns true and its result step does nothing.
 */
package com.galnovel.fortune.tasks;

import com.galnovel.fortune.FortuneMainActivity;
import com.galnovel.fortune.dialog.LoadingDialog;
import com.galnovel.fortune.extend.CheckUpdate;

public class JianChaGengXinTask extends LoadingDialog<String, Boolean>{

	public FortuneMainActivity activity = null;
	public CheckUpdate checker = null;
	
	public JianChaGengXinTask(FortuneMainActivity activity, int ID, int errorID) {
		super(activity, ID, errorID);
		this.activity = activity;
		// Created in the constructor, so the CheckUpdate's Handler is tied to the thread that
		// constructs this task.
		checker = new CheckUpdate(activity);
	}
	
	@Override
	public Boolean doInBackground(String... params) {
		boolean issuccess = true;
		return Boolean.valueOf(issuccess);
	}
	

	@Override
	public void doStuffWithResult(Boolean result) {
	}

}
