/*
 * Closes the share screen without posting by finishing the fragment's activity when the cancel
 * button is clicked.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    
    private FacebookShareFragment   fragment;
    
    
    CancelClickListener(FacebookShareFragment f)
    {
        fragment = f;
    }
    
    
    @Override
    public final void onClick(View v)
    {
        fragment.getActivity().finish();
    }

}
