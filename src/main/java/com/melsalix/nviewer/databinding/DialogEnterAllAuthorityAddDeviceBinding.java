package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

/**
 * The type Dialog enter all authority add device binding.
 * 
 */
public final class DialogEnterAllAuthorityAddDeviceBinding implements ViewBinding {
    /**
     * Root of the dialog_enter_all_authority_add_device layout; bind accepts it only if it is an
     * AndroidX ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * The Edit login id dialog enter all authority add device.
     */
    public final EditText editLoginIdDialogEnterAllAuthorityAddDevice;

    /**
     * The Edit login password dialog enter all authority add device.
     */
    public final EditText editLoginPasswordDialogEnterAllAuthorityAddDevice;

    /**
     * The Layout login id dialog enter all authority add device.
     */
    public final LinearLayout layoutLoginIdDialogEnterAllAuthorityAddDevice;

    /**
     * The Layout login password dialog enter all authority add device.
     */
    public final LinearLayout layoutLoginPasswordDialogEnterAllAuthorityAddDevice;

    /**
     * The Text subtitle dialog enter all authority add device.
     */
    public final TextView textSubtitleDialogEnterAllAuthorityAddDevice;

    /**
     * The Text title dialog enter all authority add device.
     */
    public final TextView textTitleDialogEnterAllAuthorityAddDevice;

    /**
     * All six children are required; bind passes them in this order and never passes null.
     */
    private DialogEnterAllAuthorityAddDeviceBinding(ConstraintLayout rootView,
            EditText editLoginIdDialogEnterAllAuthorityAddDevice,
            EditText editLoginPasswordDialogEnterAllAuthorityAddDevice,
            LinearLayout layoutLoginIdDialogEnterAllAuthorityAddDevice,
            LinearLayout layoutLoginPasswordDialogEnterAllAuthorityAddDevice,
            TextView textSubtitleDialogEnterAllAuthorityAddDevice,
            TextView textTitleDialogEnterAllAuthorityAddDevice) {
        this.rootView = rootView;
        this.editLoginIdDialogEnterAllAuthorityAddDevice = editLoginIdDialogEnterAllAuthorityAddDevice;
        this.editLoginPasswordDialogEnterAllAuthorityAddDevice = editLoginPasswordDialogEnterAllAuthorityAddDevice;
        this.layoutLoginIdDialogEnterAllAuthorityAddDevice = layoutLoginIdDialogEnterAllAuthorityAddDevice;
        this.layoutLoginPasswordDialogEnterAllAuthorityAddDevice = layoutLoginPasswordDialogEnterAllAuthorityAddDevice;
        this.textSubtitleDialogEnterAllAuthorityAddDevice = textSubtitleDialogEnterAllAuthorityAddDevice;
        this.textTitleDialogEnterAllAuthorityAddDevice = textTitleDialogEnterAllAuthorityAddDevice;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate dialog enter all authority add device binding.
     * 
     * @param inflater the inflater
     * @return the dialog enter all authority add device binding
     */
    public static DialogEnterAllAuthorityAddDeviceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate dialog enter all authority add device binding.
     * 
     * @param inflater   the inflater
     * @param parent     the parent
     * @param attachToParent the attach to parent
     * @return the dialog enter all authority add device binding
     */
    public static DialogEnterAllAuthorityAddDeviceBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Layout params come from parent, but the view is attached separately so the returned root
        // is the layout's own root, not parent.
        View root = inflater.inflate(R.layout.dialog_enter_all_authority_add_device, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind dialog enter all authority add device binding.
     * 
     * @param rootView the root view
     * @return the dialog enter all authority add device binding
     */
    public static DialogEnterAllAuthorityAddDeviceBinding bind(View rootView) {
        int id;
        // Six lookups in a fixed order. id keeps the ID of the current lookup, so the first one
        // that returns null is the view named in the error, and the rest are skipped.
        missingId: {
            id = R.id.edit_login_id_dialog_enter_all_authority_add_device;
            // Both input fields must be EditText in the layout; any other widget type fails with
            // ClassCastException here rather than with the missing-view error.
            EditText editLoginIdDialogEnterAllAuthorityAddDevice = ViewBindings.findChildViewById(rootView, id);
            if (editLoginIdDialogEnterAllAuthorityAddDevice == null) {
                break missingId;
            }

            id = R.id.edit_login_password_dialog_enter_all_authority_add_device;
            EditText editLoginPasswordDialogEnterAllAuthorityAddDevice = ViewBindings.findChildViewById(rootView, id);
            if (editLoginPasswordDialogEnterAllAuthorityAddDevice == null) {
                break missingId;
            }

            id = R.id.layout_login_id_dialog_enter_all_authority_add_device;
            // The two wrapping rows are bound as LinearLayout, so the layout must keep that
            // element type for each.
            LinearLayout layoutLoginIdDialogEnterAllAuthorityAddDevice = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoginIdDialogEnterAllAuthorityAddDevice == null) {
                break missingId;
            }

            id = R.id.layout_login_password_dialog_enter_all_authority_add_device;
            LinearLayout layoutLoginPasswordDialogEnterAllAuthorityAddDevice = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoginPasswordDialogEnterAllAuthorityAddDevice == null) {
                break missingId;
            }

            id = R.id.text_subtitle_dialog_enter_all_authority_add_device;
            TextView textSubtitleDialogEnterAllAuthorityAddDevice = ViewBindings.findChildViewById(rootView, id);
            if (textSubtitleDialogEnterAllAuthorityAddDevice == null) {
                break missingId;
            }

            id = R.id.text_title_dialog_enter_all_authority_add_device;
            TextView textTitleDialogEnterAllAuthorityAddDevice = ViewBindings.findChildViewById(rootView, id);
            if (textTitleDialogEnterAllAuthorityAddDevice == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a ConstraintLayout.
            return new DialogEnterAllAuthorityAddDeviceBinding((ConstraintLayout) rootView,
                    editLoginIdDialogEnterAllAuthorityAddDevice,
                    editLoginPasswordDialogEnterAllAuthorityAddDevice,
                    layoutLoginIdDialogEnterAllAuthorityAddDevice,
                    layoutLoginPasswordDialogEnterAllAuthorityAddDevice,
                    textSubtitleDialogEnterAllAuthorityAddDevice,
                    textTitleDialogEnterAllAuthorityAddDevice);
        }
        // Reached only by break, with id still set to the first view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
