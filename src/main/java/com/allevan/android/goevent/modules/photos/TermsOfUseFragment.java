/*
 * Shows terms-of-use HTML in a WebView with accept and cancel buttons, which finish the hosting
 * activity with OK or canceled. onCreateView builds the screen with the WebView hidden behind a
 * stateful view in state 669. It then asks HtmlBuilder to load the CONTENT argument, with this
 * fragment as the callback, and onResult loads the returned HTML into the WebView.
 * TermsWebViewClient then shows the page when it finishes, or sets state 668 and hides the WebView
 * on an error.
 */
package com.allevan.android.goevent.modules.photos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.allevan.android.goevent.gcframework.util.HtmlBuilder;
import com.allevan.android.goevent.gcframework.util.ResultCallback;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Locale;

public class TermsOfUseFragment extends BaseGoeventFragment implements ResultCallback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            // Currently in a layout without a container, so no reason to create our view
            return null;
        }

        final View view = inflater.inflate(R.layout.terms_of_use, container, false);

        final TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());

        final WebView webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The WebView stays hidden until TermsWebViewClient sees the page finish loading.
        webView.setVisibility(View.GONE);
        webView.setBackgroundColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("view_background"));
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The client holds this fragment and looks up the stateful view and WebView by id in its
        // callbacks.
        webView.setWebViewClient(new TermsWebViewClient(this));

        // The HTML comes back through onResult, which checks getView because the view may already
        // be destroyed by then.
        HtmlBuilder.loadHtml(getActivity().getApplicationContext(), getArguments().getString("com.allevan.android.goevent.extra.CONTENT"), this);

        final StatefulView statefulView = (StatefulView) view.findViewById(R.id.stateful_view);
        statefulView.setProgressText(TextManager.getInstance(getActivity().getApplicationContext()).getText(110));
        // Shows progress until the page loads; the client changes the state afterwards.
        statefulView.setState(669);

        final Button buttonAccept = (Button) view.findViewById(R.id.button_validate);
        // Both buttons take their text colours and backgrounds from ColorManager so they match the
        // app's colours.
        buttonAccept.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
        android.support.v4.content.a_2.setBackground(buttonAccept, ColorManager.getInstance(getActivity().getApplicationContext()).getButtonBackground());
        buttonAccept.setText(textManager.getText(100));
        // Accept and cancel each finish the activity, with OK or canceled respectively.
        buttonAccept.setOnClickListener(new AcceptClickListener(this));

        final Button buttonCancel = (Button) view.findViewById(R.id.button_cancel);
        buttonCancel.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
        android.support.v4.content.a_2.setBackground(buttonCancel, ColorManager.getInstance(getActivity().getApplicationContext()).getButtonBackground());
        buttonCancel.setText(textManager.getText(101));
        buttonCancel.setOnClickListener(new DeclineClickListener(this));

        final View toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("toolbar_background"));

        return view;
    }

    @Override
    public final void onResult(String html) {
        // getView is null once the view has been destroyed, so a late result is dropped.
        final View view = getView();
        if (view != null) {
            final WebView webView = (WebView) view.findViewById(R.id.web_view);
            // No base URL and no history URL; the string is loaded as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    @Override
    public final String getMetricsViewName() {
        // Reads the ALBUMS_ID argument; with value 7 the name is /media/album/7/terms-of-use, and
        // without arguments it is NO_ANALYTICS.
        return getArguments() == null ? "NO_ANALYTICS"
                : String.format(Locale.US, "/media/album/%s/terms-of-use", getArguments().getString("com.allevan.android.goevent.extra.ALBUMS_ID"));
    }

}
