/*
 * Shows an HTML info page in a web view, with a scan button, and handles the QR scan result. The
 * button starts a scan through ScanClickListener with request code 0. onActivityResult receives
 * the result, opens http or https contents in an external viewer, shows an error toast otherwise,
 * and logs the scan in either case. The page comes from a text id passed to HtmlBuilder, and
 * PageStateClient is given this WebFragment as the client for the web view.
 */
package com.allevan.android.goevent.modules.qrcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.allevan.android.goevent.gcframework.util.HtmlBuilder;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.web.PageStateClient;
import com.allevan.android.goevent.goframework.web.WebFragment;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Locale;

/**
 * Text ids used by this module:
 * 
 *   103700: label for the scan qrcode action
 *   103701: the content displayed in the web view, like help/info text
 *   103702: the message shown if a scan result cannot be opened
 */

public class QrCodeFragment extends WebFragment {
	
	@Override
	public final String getMetricsViewName()
	{
		return "/qrcode";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no container there is nowhere to attach a layout, so no view is built.
		if (container == null)
		{
			return null;
		}

		View view = inflater.inflate(R.layout.qrcode, container, false);
		StatefulView stfView = (StatefulView) view.findViewById(R.id.stateful_view);
		WebView webView = (WebView) view.findViewById(R.id.web_view);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// The web view starts hidden while the stateful view shows the progress text.
		webView.setVisibility(View.GONE);
		webView.setBackgroundColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("view_background"));
		
		PageStateClient stateClient = new PageStateClient(this);
		webView.setWebViewClient(stateClient);
		
		stfView.setProgressText(TextManager.getInstance(getActivity().getApplicationContext()).getText(110));
		stfView.setState(669);
		
		Button scanButton = (Button)view.findViewById(R.id.btn_qrcode_scan);
		
		Drawable scanIconDrawable = 
						ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("qrcode_scan");
		
		scanButton.setCompoundDrawablesWithIntrinsicBounds(scanIconDrawable, null, null, null);

		scanButton.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
		android.support.v4.content.a_2.setBackground(scanButton, ColorManager.getInstance(getActivity().getApplicationContext()).getButtonBackground());

		scanButton.setText(TextManager.getInstance(getActivity().getApplicationContext()).getText(103700));
		
		scanButton.setOnClickListener(new ScanClickListener(this));
		
		String file = TextManager.getInstance(getActivity().getApplicationContext()).getText(103701);
		HtmlBuilder.loadHtml(getActivity().getApplicationContext(), file, this);

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Request code 0 matches the code ScanClickListener passes to startActivityForResult;
		// cancelled scans are skipped.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK)
		{
			boolean error = intent.getBooleanExtra("SCAN_ERROR", false);
			String contents = intent.getStringExtra("SCAN_RESULT");
			intent.getStringExtra("SCAN_RESULT_FORMAT");
			
			if (!error && (contents.startsWith("http:") || contents.startsWith("https:")))
			{
				// The scanned URL is encoded into the tracked screen path after /external/.
				Analytics.getInstance(getActivity().getApplicationContext()).trackScreen(String.format(Locale.US, "/external/%s", Analytics.urlEncode(contents)));
				
				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(contents));
				
				// When no app can view the URL, the user gets the same error toast as for unusable
				// contents.
				try
				{
					startActivity(browserIntent);
				}
				catch (ActivityNotFoundException e)
				{
					TextManager text = TextManager.getInstance(getActivity().getApplicationContext());
					android.support.v4.content.a_2.showShortToast(getActivity().getApplicationContext(), text.getText(103702), "ERROR_DEFAULT");
				}
			}
			else
			{
				TextManager text = TextManager.getInstance(getActivity().getApplicationContext());
				android.support.v4.content.a_2.showShortToast(getActivity().getApplicationContext(), text.getText(103702), "ERROR_DEFAULT");
			}
			
			// This runs after both branches, so the raw contents are tracked whether or not they
			// were opened.
			Analytics.getInstance(getActivity()).trackEvent("entertainment_qrcode", "scan", contents);
		}
	}
}
