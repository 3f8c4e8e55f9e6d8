/*
 * Web screen that loads a form page whose address comes from ServerUrls.formUrlFormat. getUrl
 * fills that format with the selected language index and an empty string on its first call and
 * then caches the result, so a later language change does not alter the address for this instance.
 * Page navigation goes through a FragmentUrlClient.
 */
package com.allevan.android.goevent.modules.form;

import android.webkit.WebViewClient;

import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.goevent.goframework.web.FragmentUrlClient;
import com.allevan.android.goevent.goframework.web.WebFragment;

import java.util.Locale;

public class FormFragment extends WebFragment {

    private String url;

    @Override
    protected final String getUrl() {
        if (url == null)
            url = String.format(Locale.US, ServerUrls.formUrlFormat, LanguageManager.getInstance(getActivity().getApplicationContext()).getSelectedIndex(), "");

        return url;
    }

    @Override
    public String getMetricsViewName() {
        // The metrics name is always "/form/1", since the number is a constant.
        return String.format(Locale.US, "/form/%d", 1);
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new FragmentUrlClient(this);
    }
}
