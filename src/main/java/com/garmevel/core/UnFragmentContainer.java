package com.garmevel.core;

import android.os.Bundle;

@SuppressWarnings("UnusedDeclaration")
public final class UnFragmentContainer<C extends ConfigState> extends UniversalFragmentContainer<C> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTransitionAnimationEnabled(false);
    }
}
