/*
 * Starts the QR scanner when a back-facing camera is available, otherwise shows an alert the user
 * must close with its single button. The scan is started from the fragment with request code 0, so
 * QrCodeFragment.onActivityResult receives the result.
 */
package com.allevan.android.goevent.modules.qrcode;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;

final class ScanClickListener implements View.OnClickListener
{
	private final QrCodeFragment fragment;
	
	ScanClickListener(QrCodeFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		if (android.support.v4.content.a_2.checkCameraAvailable(Camera.CameraInfo.CAMERA_FACING_BACK))
		{
			try
			{
				Analytics.getInstance(fragment.getActivity().getApplicationContext()).trackScreen("/qrcode/capture");
				
				// The scan is started through the fragment rather than its activity, so the result
				// comes back to QrCodeFragment.onActivityResult.
				Intent intent = new Intent (fragment.getActivity(), CaptureActivity.class);
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				fragment.startActivityForResult(intent, 0);
			}
			catch (ActivityNotFoundException e)
			{
			}

			
		}
		else
		{
			DialogDismissListener dismissCore = new DialogDismissListener();
			
			TextManager text = TextManager.getInstance(fragment.getActivity());
			// The alert is not cancelable, so tapping outside it doesn't close it; the neutral
			// button with DialogDismissListener is the only way to close it.
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity())
									            .setCancelable(false)
									            .setIcon(android.R.drawable.ic_dialog_alert)
									            .setTitle(text.getText(112))
									            .setMessage(text.getText(106105))
									            .setNeutralButton(text.getText(100), dismissCore);
				
			builder.show();
		}
	}
}
