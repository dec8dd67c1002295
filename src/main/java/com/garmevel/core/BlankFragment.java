/*
 * An empty fragment whose view is a bare FrameLayout, the fallback root when createRootFragment
 * returns null.
 */
package com.garmevel.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlankFragment<C extends ConfigState> extends BaseFragment<C> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getContext();
        return new FrameLayout(context);
    }
}
