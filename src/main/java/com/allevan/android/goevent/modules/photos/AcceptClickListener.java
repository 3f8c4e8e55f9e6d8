/*
 * Click handler for the terms screen's accept button: it sets the hosting activity's result to OK
 * and finishes it, so whoever started that activity sees acceptance.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.Activity;
import android.view.View;

final class AcceptClickListener implements View.OnClickListener {

    private TermsOfUseFragment fragment;

    AcceptClickListener(TermsOfUseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getActivity().setResult(Activity.RESULT_OK);
        fragment.getActivity().finish();
    }
}
