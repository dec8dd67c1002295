package com.garmevel.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

@SuppressWarnings("UnusedDeclaration")
public abstract class UniversalFragmentContainer<C extends ConfigState> extends
        BaseFragmentContainer<C> {
    private String rootFragmentClassName = "com.scliang.core.BlankFragment";
    private Bundle rootArgs;

    @SuppressWarnings("unchecked")
    @Override
    protected BaseFragment<C> createRootFragment(Bundle savedInstanceState, Configuration config) {
        try {
            Class fragmentClass = Class.forName(rootFragmentClassName);
            if (BaseFragment.class.isAssignableFrom(fragmentClass)) {
                BaseFragment rootFragment = (BaseFragment) fragmentClass.newInstance();
                rootFragment.setArguments(rootArgs);
                return rootFragment;
            }
        } catch (ClassNotFoundException e) {
            Logger.error(getClass().getName(), e.getMessage());
        } catch (InstantiationException e) {
            Logger.error(getClass().getName(), e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.error(getClass().getName(), e.getMessage());
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String name = getIntent().getStringExtra("__RootFragmentClassName__");
        if (!TextUtils.isEmpty(name)) {
            try {
                // An unknown name is logged and the default class name stays.
                rootFragmentClassName = Class.forName(name).getName();
            } catch (ClassNotFoundException e) {
                Logger.error(getClass().getName(), e.getMessage());
            }
        }
        rootArgs = getIntent().getBundleExtra("__Args__");
        super.onCreate(savedInstanceState);
    }
}
