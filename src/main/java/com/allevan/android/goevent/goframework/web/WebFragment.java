/*
 * Shows either a URL or an HTML string from the fragment arguments in a web view, with a
 * StatefulView covering the loading, error and empty cases. onCreateView picks the path: a URL
 * loads directly with the client from createWebViewClient, content goes to HtmlBuilder with this
 * fragment as the callback whose onResult loads the HTML, and neither gives the empty state. The
 * web view starts hidden, and the attached client reveals it when a page finishes.
 */
package com.allevan.android.goevent.goframework.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allevan.android.goevent.gcframework.util.HtmlBuilder;
import com.allevan.android.goevent.gcframework.util.ResultCallback;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

/**
 * This fragment shows a web page or HTML content inside a web view.
 */
public class WebFragment extends BaseGoeventFragment implements ResultCallback {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // With no parent container, no view is created.
        if (container == null) {
            return null;
        } else {
            final View root = inflateView(inflater, R.layout.go_web_view_fragment, container);
            final WebView webView = (WebView) root.findViewById(R.id.web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // Stays hidden until a client's onPageFinished shows it. Until then the stateful view
            // is in state 669 with loading text.
            webView.setVisibility(View.INVISIBLE);
            webView.setBackgroundColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("view_background"));

            final StatefulView sv = (StatefulView) root.findViewById(R.id.stateful_view);
            sv.setProgressText(TextManager.getInstance(getActivity().getApplicationContext()).getText(110));
            sv.setState(669);

            // A URL argument takes priority, and content is used only when there is none.
            final String url = getUrl();
            if (url != null) {
                sv.setSecondaryText((CharSequence) TextManager.getInstance(getActivity().getApplicationContext()).getText(112));
                sv.setSecondarySubtext(TextManager.getInstance(getActivity().getApplicationContext()).getText(50702));
                // Subclasses can swap this client. The default one sends all links outside, while
                // FragmentUrlClient keeps links that share the fragment's URL prefix.
                webView.setWebViewClient(createWebViewClient());
                webView.loadUrl(url);
            } else {
                final String content = getContent();
                // Null or empty content leads to state 667 with an empty-page text, and nothing is
                // loaded.
                if (!TextUtils.isEmpty(content)) {
                    webView.setWebViewClient(new PageStateClient(this));
                    HtmlBuilder.loadHtml(getActivity().getApplicationContext(), content, this);
                } else {
                    sv.setPrimaryText((CharSequence) TextManager.getInstance(getActivity().getApplicationContext()).getText(50700));
                    sv.setPrimaryAction("design_general_empty");
                    sv.setState(667);
                }
            }
            return root;
        }
    }

    protected String getUrl() {
        return getArguments() == null ? null : getArguments().getString("com.allevan.android.goevent.extra.URL");
    }

    protected String getContent() {
        return getArguments() == null ? null : getArguments().getString("com.allevan.android.goevent.extra.CONTENT");
    }

    /**
     * Overridable hook that returns the client for URL pages.
     */
    protected WebViewClient createWebViewClient() {
        return new ExternalUrlClient(this);
    }

    @Override
    public final boolean isBackHandled() {
        // Back steps through the web view's history first and reports the press as unhandled only
        // when there is no history or no view.
        if (getView() != null) {
            final WebView webView = (WebView) getView().findViewById(R.id.web_view);
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onResult(final String html) {
        // A result that arrives after the view is destroyed is dropped.
        final View root = getView();
        if (root != null) {
            final WebView webView = (WebView) root.findViewById(R.id.web_view);
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    @Override
    public String getMetricsViewName() {
        // Without arguments the name is NO_ANALYTICS. With arguments that lack the key, getString
        // gives null.
        return getArguments() == null ? "NO_ANALYTICS" : getArguments().getString("com.allevan.android.goevent.extra.METRIC_VIEW");
    }
}
