/*
 * Fragment activity base for GoeventServiceProvider activities; replaceFragment here never
 * replaces anything and always returns null.
 */
package com.allevan.android.goevent.goframework;

import android.app.Fragment;
import android.os.Bundle;

import com.allevan.android.goevent.gcframework.GCFragmentActivity;

public abstract class GOFragmentActivity extends GCFragmentActivity implements GoeventServiceProvider {

    @Override
    public Fragment replaceFragment(final Class<? extends BaseGoeventFragment> class1, final Bundle args) {
        return null;
    }

}
