package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

/**
 * The type Custom title binding.
 * 
 */
public final class CustomTitleBinding implements ViewBinding {
    /**
     * Root of the custom_title layout; bind accepts it only if it is a RelativeLayout.
     */
    private final RelativeLayout rootView;

    /**
     * The Custom title back button.
     */
    public final Button customTitleBackButton;

    /**
     * The Custom title map button.
     */
    public final ImageButton customTitleMapButton;

    /**
     * The Custom title text.
     */
    public final TextView customTitleText;

    /**
     * Only bind creates instances, after all three children are found, so no field is null.
     */
    private CustomTitleBinding(RelativeLayout rootView, Button customTitleBackButton,
            ImageButton customTitleMapButton, TextView customTitleText) {
        this.rootView = rootView;
        this.customTitleBackButton = customTitleBackButton;
        this.customTitleMapButton = customTitleMapButton;
        this.customTitleText = customTitleText;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate custom title binding.
     * 
     * @param inflater the inflater
     * @return the custom title binding
     */
    public static CustomTitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate custom title binding.
     * 
     * @param inflater   the inflater
     * @param parent     the parent
     * @param attachToParent the attach to parent
     * @return the custom title binding
     */
    public static CustomTitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Layout params come from parent, but the view is attached separately so the returned root
        // is the layout's own root.
        View root = inflater.inflate(R.layout.custom_title, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind custom title binding.
     * 
     * @param rootView the root view
     * @return the custom title binding
     */
    public static CustomTitleBinding bind(View rootView) {
        int id;
        // Checked in order; id keeps the current ID so the first missing view is the one named in
        // the error.
        missingId: {
            id = R.id.custom_title_back_button;
            // The back control is a Button and the map control an ImageButton; the layout elements
            // must match these types.
            Button customTitleBackButton = ViewBindings.findChildViewById(rootView, id);
            if (customTitleBackButton == null) {
                break missingId;
            }

            id = R.id.custom_title_map_button;
            ImageButton customTitleMapButton = ViewBindings.findChildViewById(rootView, id);
            if (customTitleMapButton == null) {
                break missingId;
            }

            id = R.id.custom_title_text;
            TextView customTitleText = ViewBindings.findChildViewById(rootView, id);
            if (customTitleText == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a RelativeLayout.
            return new CustomTitleBinding((RelativeLayout) rootView, customTitleBackButton,
                    customTitleMapButton, customTitleText);
        }
        // Reached only by break; the numeric ID is turned into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
