package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

/**
 * The type Connection list binding.
 *
 */
public final class ConnectionListBinding implements ViewBinding {
    /**
     * Root of the connection_list layout; bind accepts it only if it is a LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * The Button menu connection list toolbar.
     */
    public final ImageButton buttonMenuConnectionListToolbar;

    /**
     * The Connection list toolbar.
     */
    public final Toolbar connectionListToolbar;

    private ConnectionListBinding(LinearLayout rootView,
            ImageButton buttonMenuConnectionListToolbar, Toolbar connectionListToolbar) {
        this.rootView = rootView;
        this.buttonMenuConnectionListToolbar = buttonMenuConnectionListToolbar;
        this.connectionListToolbar = connectionListToolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate connection list binding.
     * 
     * @param inflater the inflater
     * @return the connection list binding
     */
    public static ConnectionListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate connection list binding.
     * 
     * @param inflater   the inflater
     * @param parent     the parent
     * @param attachToParent the attach to parent
     * @return the connection list binding
     */
    public static ConnectionListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Layout params come from parent, but the view is attached separately so the returned root
        // is the layout's own root, not parent.
        View root = inflater.inflate(R.layout.connection_list, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind connection list binding.
     * 
     * @param rootView the root view
     * @return the connection list binding
     */
    public static ConnectionListBinding bind(View rootView) {
        int id;
        // Lookups run in this order. On the first null, id still names that view and control jumps
        // to the throw below.
        missingId: {
            id = R.id.button_menu_connection_list_toolbar;
            ImageButton buttonMenuConnectionListToolbar = ViewBindings.findChildViewById(rootView, id);
            if (buttonMenuConnectionListToolbar == null) {
                break missingId;
            }

            id = R.id.connection_list_toolbar;
            // This is the AndroidX Toolbar, so the layout element must be that widget type or the
            // assignment fails with ClassCastException.
            Toolbar connectionListToolbar = ViewBindings.findChildViewById(rootView, id);
            if (connectionListToolbar == null) {
                break missingId;
            }

            return new ConnectionListBinding((LinearLayout) rootView,
                    buttonMenuConnectionListToolbar, connectionListToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
