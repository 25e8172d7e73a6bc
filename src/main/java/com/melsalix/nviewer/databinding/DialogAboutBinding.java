package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.melsalix.nviewer.R;

/**
 * The type Dialog about binding.
 * 
 */
public final class DialogAboutBinding implements ViewBinding {
    /**
     * Root of the dialog_about layout; this binding exposes no child views.
     */
    private final RelativeLayout rootView;

    private DialogAboutBinding(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate dialog about binding.
     * 
     * @param inflater the inflater
     * @return the dialog about binding
     */
    public static DialogAboutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate dialog about binding.
     * 
     * @param inflater   the inflater
     * @param parent     the parent
     * @param attachToParent the attach to parent
     * @return the dialog about binding
     */
    public static DialogAboutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind dialog about binding.
     * 
     * @param rootView the root view
     * @return the dialog about binding
     */
    public static DialogAboutBinding bind(View rootView) {
        // There are no child lookups here to fail first, and a cast of null succeeds, so without
        // this check a null root would be stored without error.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the layout root is not a RelativeLayout.
        return new DialogAboutBinding((RelativeLayout) rootView);
    }
}
