/*
 * Click handler for the terms screen's cancel button: it sets the hosting activity's result to
 * canceled and finishes it, so the caller sees a refusal.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.Activity;
import android.view.View;

final class DeclineClickListener implements View.OnClickListener {

    private TermsOfUseFragment fragment;

    DeclineClickListener(TermsOfUseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        fragment.getActivity().finish();
    }
}
