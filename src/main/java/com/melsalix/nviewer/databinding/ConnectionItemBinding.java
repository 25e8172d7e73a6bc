/*
 * Wraps the connection_item layout, a LinearLayout root with one checkbox, one text view and three
 * image views, in typed final fields. Both inflate overloads end in bind, which looks up each
 * child by resource ID and either returns a fully populated binding or throws, naming the first ID
 * it could not find.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

/**
 * The type Connection item binding.
 * 
 */
public final class ConnectionItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The Delete item checkbox.
     */
    public final CheckBox deleteItemCheckbox;

    /**
     * The Icon auto connect.
     */
    public final ImageView iconAutoConnect;

    /**
     * The Item.
     */
    public final TextView item;

    /**
     * The Preview image.
     */
    public final ImageView previewImage;

    /**
     * The Sequrinet logo.
     */
    public final ImageView sequrinetLogo;

    private ConnectionItemBinding(LinearLayout rootView, CheckBox deleteItemCheckbox,
            ImageView iconAutoConnect, TextView item, ImageView previewImage,
            ImageView sequrinetLogo) {
        this.rootView = rootView;
        this.deleteItemCheckbox = deleteItemCheckbox;
        this.iconAutoConnect = iconAutoConnect;
        this.item = item;
        this.previewImage = previewImage;
        this.sequrinetLogo = sequrinetLogo;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate connection item binding.
     * 
     * @param inflater the inflater
     * @return the connection item binding
     */
    public static ConnectionItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate connection item binding.
     * 
     * @param inflater   the inflater
     * @param parent     the parent
     * @param attachToParent the attach to parent
     * @return the connection item binding
     */
    public static ConnectionItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets LayoutInflater build the root's layout
        // params from the parent without adding it; adding happens below only when requested.
        View root = inflater.inflate(R.layout.connection_item, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null; the one-argument overload
            // passes null with false and never gets here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind connection item binding.
     * 
     * @param rootView the root view
     * @return the connection item binding
     */
    public static ConnectionItemBinding bind(View rootView) {
        // Still holds the ID of the failed lookup after a break, so the message below names the
        // right view.
        int id;
        // A null lookup jumps past the return to the throw; checks run in field order, so if item
        // and preview_image are both absent the message names item.
        missingId: {
            id = R.id.delete_item_checkbox;
            CheckBox deleteItemCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (deleteItemCheckbox == null) {
                break missingId;
            }

            id = R.id.icon_auto_connect;
            ImageView iconAutoConnect = ViewBindings.findChildViewById(rootView, id);
            if (iconAutoConnect == null) {
                break missingId;
            }

            id = R.id.item;
            TextView item = ViewBindings.findChildViewById(rootView, id);
            if (item == null) {
                break missingId;
            }

            id = R.id.preview_image;
            ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.sequrinet_logo;
            ImageView sequrinetLogo = ViewBindings.findChildViewById(rootView, id);
            if (sequrinetLogo == null) {
                break missingId;
            }

            // The layout's root must be a LinearLayout, or this cast fails with a
            // ClassCastException.
            return new ConnectionItemBinding((LinearLayout) rootView, deleteItemCheckbox,
                    iconAutoConnect, item, previewImage, sequrinetLogo);
        }
        // Turns the numeric ID into its qualified resource name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
