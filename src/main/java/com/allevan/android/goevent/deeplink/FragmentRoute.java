/*
 * Pairs the fragment class a route opens with the argument bundle to give it. Both fields are
 * public and mutable, and the one-argument constructor leaves the arguments null.
 */
package com.allevan.android.goevent.deeplink;

import com.allevan.android.goevent.goframework.BaseGoeventFragment;

public final class FragmentRoute {

    public Class<? extends BaseGoeventFragment> fragmentClass;
    public android.os.Bundle arguments;

    public FragmentRoute(final Class<? extends BaseGoeventFragment> clazz) {
        this(clazz, null);
    }

    public FragmentRoute(final Class<? extends BaseGoeventFragment> clazz, final android.os.Bundle args) {
        fragmentClass = clazz;
        arguments = args;
    }

}
