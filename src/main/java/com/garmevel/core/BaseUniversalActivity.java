/*
 * Routes all content views into a container view that the activity installs as its real window
 * content. onCreate applies the system bar setup, creates the container through
 * createContainerView, registers the activity as its content-rect listener and installs it with
 * the superclass setContentView; the overridden variants then place views inside that container.
 */
package com.garmevel.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseUniversalActivity<C extends ConfigState> extends BaseActivity<C> {
    @Override
    public void setContentView(int layoutResId) {
        // Until onCreate has created the container, each setContentView variant does nothing.
        if (container != null) {
            // Inflated without a parent, so layout attributes on the XML root are not applied.
            final View view = View.inflate(this, layoutResId, null);
            if (view != null) {
                container.setContentView(view);
            }
        }
    }

    @Override
    public void setContentView(View view) {
        if (container != null) {
            container.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (container != null) {
            // The params argument is not passed on; the container receives only the view.
            container.setContentView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySystemBars();
        container = createContainerView(this);
        container.setContentRectChangeListener(this);
        // super is needed because this class's own setContentView would put the container inside
        // itself.
        super.setContentView(container);
    }

    /**
     * Override to supply a different container view.
     */
    protected BaseContainerView createContainerView(Context context) {
        return new BaseContainerViewImpl(context);
    }
}
