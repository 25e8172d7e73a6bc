package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

/**
 * The type Dialog add device binding.
 * 
 */
public final class DialogAddDeviceBinding implements ViewBinding {
    /**
     * Root of the dialog_add_device layout; bind accepts it only if it is a LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * The Button manual addition dialog add device.
     */
    public final Button buttonManualAdditionDialogAddDevice;

    /**
     * The Button network searching dialog add device.
     */
    public final Button buttonNetworkSearchingDialogAddDevice;

    /**
     * The Subtitle dialog add device.
     */
    public final TextView subtitleDialogAddDevice;

    /**
     * The Title dialog add device.
     */
    public final TextView titleDialogAddDevice;

    /**
     * Only bind creates instances, after all four children are found, so no field is null.
     */
    private DialogAddDeviceBinding(LinearLayout rootView,
            Button buttonManualAdditionDialogAddDevice,
            Button buttonNetworkSearchingDialogAddDevice, TextView subtitleDialogAddDevice,
            TextView titleDialogAddDevice) {
        this.rootView = rootView;
        this.buttonManualAdditionDialogAddDevice = buttonManualAdditionDialogAddDevice;
        this.buttonNetworkSearchingDialogAddDevice = buttonNetworkSearchingDialogAddDevice;
        this.subtitleDialogAddDevice = subtitleDialogAddDevice;
        this.titleDialogAddDevice = titleDialogAddDevice;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate dialog add device binding.
     * 
     * @param inflater the inflater
     * @return the dialog add device binding
     */
    public static DialogAddDeviceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate dialog add device binding.
     * 
     * @param inflater   the inflater
     * @param parent     the parent
     * @param attachToParent the attach to parent
     * @return the dialog add device binding
     */
    public static DialogAddDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Layout params come from parent, but the view is attached separately so bind always gets
        // the layout's own root, not parent.
        View root = inflater.inflate(R.layout.dialog_add_device, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind dialog add device binding.
     * 
     * @param rootView the root view
     * @return the dialog add device binding
     */
    public static DialogAddDeviceBinding bind(View rootView) {
        int id;
        // Lookups run in this order. When one returns null, id still names that view and control
        // jumps to the throw below; later views are not checked.
        missingId: {
            id = R.id.button_manual_addition_dialog_add_device;
            // Both actions are plain Buttons; a layout element of another type fails with
            // ClassCastException instead of the missing-view error.
            Button buttonManualAdditionDialogAddDevice = ViewBindings.findChildViewById(rootView, id);
            if (buttonManualAdditionDialogAddDevice == null) {
                break missingId;
            }

            id = R.id.button_network_searching_dialog_add_device;
            Button buttonNetworkSearchingDialogAddDevice = ViewBindings.findChildViewById(rootView, id);
            if (buttonNetworkSearchingDialogAddDevice == null) {
                break missingId;
            }

            id = R.id.subtitle_dialog_add_device;
            TextView subtitleDialogAddDevice = ViewBindings.findChildViewById(rootView, id);
            if (subtitleDialogAddDevice == null) {
                break missingId;
            }

            id = R.id.title_dialog_add_device;
            TextView titleDialogAddDevice = ViewBindings.findChildViewById(rootView, id);
            if (titleDialogAddDevice == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new DialogAddDeviceBinding((LinearLayout) rootView,
                    buttonManualAdditionDialogAddDevice, buttonNetworkSearchingDialogAddDevice,
                    subtitleDialogAddDevice, titleDialogAddDevice);
        }
        // Reached only by break; the numeric ID is turned into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
