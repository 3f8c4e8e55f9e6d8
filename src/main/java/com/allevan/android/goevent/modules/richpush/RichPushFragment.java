package com.allevan.android.goevent.modules.richpush;

import android.os.Bundle;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.goevent.goframework.web.WebFragment;

import java.util.Locale;

/**
 * Screen that a push notification opens: the message itself (GCM type 0), or the alert page that
 * the message names by id on the alerts server (type 1).
 */
public class RichPushFragment extends WebFragment {

    @Override
    protected final String getUrl() {
        Bundle args = getArguments();
        // With no arguments or any type but 1 there is no page, and the message comes from
        // getContent instead.
        if (args == null || args.getInt("com.allevan.android.goevent.extra.GCM_TYPE") != 1) {
            return null;
        }
        // Fills the format with the alert id, the selected language index and an empty string.
        return String.format(Locale.US, ServerUrls.cdnAlertUrlFormat, args.getString("com.allevan.android.goevent.extra.GCM_ID"),
                LanguageManager.getInstance(getActivity().getApplicationContext()).getSelectedIndex(), "");
    }

    @Override
    protected final String getContent() {
        Bundle args = getArguments();
        // Escaped so the message shows as text, never as markup. A missing message gives an empty
        // string.
        return args == null ? null : TextUtils.htmlEncode(args.getString("com.allevan.android.goevent.extra.GCM_MESSAGE", ""));
    }

    @Override
    public String getMetricsViewName() {
        return "/push";
    }
}
