package com.galnovel.publicutils;

/**
 * Buttons of PublicUtils.tipDialog / infoTipDialog.
 */
public interface PublicDialogListener {

	public void confirmAction();

	public void cancelAction();
}
