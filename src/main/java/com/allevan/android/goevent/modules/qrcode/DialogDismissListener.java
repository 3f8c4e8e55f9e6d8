/*
 * Dialog button handler that only closes the dialog; ScanClickListener uses it for its no-camera
 * alert.
 */
package com.allevan.android.goevent.modules.qrcode;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
	DialogDismissListener()
	{
		// No Operation
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
