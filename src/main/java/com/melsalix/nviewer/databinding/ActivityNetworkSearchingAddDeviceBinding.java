/*
 * Binds the activity_network_searching_add_device layout, whose root is a ConstraintLayout. It
 * exposes a toolbar, a BackPressButton, two buttons, a second ConstraintLayout, a TextView and a
 * RecyclerView. inflate builds the root and passes it to bind. bind looks up the seven children by
 * id in a fixed order and constructs the holder only after all are found; otherwise it throws a
 * NullPointerException naming the first missing id. Fields are final, so a holder's references
 * never change after construction.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;
import com.melsalix.nviewer.view.BackPressButton;

public final class ActivityNetworkSearchingAddDeviceBinding implements ViewBinding {
  /**
   * The object bind received, returned by getRoot typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonAddDeviceNetworkSearchingAddDevice;

  @NonNull
  public final BackPressButton buttonBackNetworkSearchingAddDevice;

  @NonNull
  public final Button buttonInputAuthorityNetworkSearchingAddDevice;

  /**
   * A ConstraintLayout found by its own id under the root; it is a separate view from rootView,
   * though both share a type.
   */
  @NonNull
  public final ConstraintLayout layoutInputAuthorityNetworkSearchingAddDevice;

  @NonNull
  public final RecyclerView listCheckedListNetworkSearchingAddDevice;

  @NonNull
  public final TextView textInputAuthorityNetworkSearchingAddDevice;

  @NonNull
  public final Toolbar toolbarNetworkSearchingAddDevice;

  /**
   * Private, so every instance comes from bind with all seven children already checked. The
   * argument order must match the call at the end of bind.
   */
  private ActivityNetworkSearchingAddDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonAddDeviceNetworkSearchingAddDevice,
      @NonNull BackPressButton buttonBackNetworkSearchingAddDevice,
      @NonNull Button buttonInputAuthorityNetworkSearchingAddDevice,
      @NonNull ConstraintLayout layoutInputAuthorityNetworkSearchingAddDevice,
      @NonNull RecyclerView listCheckedListNetworkSearchingAddDevice,
      @NonNull TextView textInputAuthorityNetworkSearchingAddDevice,
      @NonNull Toolbar toolbarNetworkSearchingAddDevice) {
    this.rootView = rootView;
    this.buttonAddDeviceNetworkSearchingAddDevice = buttonAddDeviceNetworkSearchingAddDevice;
    this.buttonBackNetworkSearchingAddDevice = buttonBackNetworkSearchingAddDevice;
    this.buttonInputAuthorityNetworkSearchingAddDevice = buttonInputAuthorityNetworkSearchingAddDevice;
    this.layoutInputAuthorityNetworkSearchingAddDevice = layoutInputAuthorityNetworkSearchingAddDevice;
    this.listCheckedListNetworkSearchingAddDevice = listCheckedListNetworkSearchingAddDevice;
    this.textInputAuthorityNetworkSearchingAddDevice = textInputAuthorityNetworkSearchingAddDevice;
    this.toolbarNetworkSearchingAddDevice = toolbarNetworkSearchingAddDevice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and stays detached.
   */
  @NonNull
  public static ActivityNetworkSearchingAddDeviceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkSearchingAddDeviceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's root, which bind needs, rather
    // than the parent.
    View root = inflater.inflate(R.layout.activity_network_searching_add_device, parent, false);
    // Attaching is done here by hand; parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout holding all seven ids, or this method throws.
   */
  @NonNull
  public static ActivityNetworkSearchingAddDeviceBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out to the error path. The return inside the block runs only when
    // no lookup failed.
    missingId: {
      // Lookups run in this order, so with several views missing the first one here is the one
      // reported.
      id = R.id.button_add_device_network_searching_add_device;
      Button buttonAddDeviceNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddDeviceNetworkSearchingAddDevice == null) {
        break missingId;
      }

      id = R.id.button_back_network_searching_add_device;
      // The generic lookup is cast to BackPressButton at this assignment. A view of another type
      // under this id throws ClassCastException rather than the missing-view exception.
      BackPressButton buttonBackNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackNetworkSearchingAddDevice == null) {
        break missingId;
      }

      id = R.id.button_input_authority_network_searching_add_device;
      Button buttonInputAuthorityNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (buttonInputAuthorityNetworkSearchingAddDevice == null) {
        break missingId;
      }

      id = R.id.layout_input_authority_network_searching_add_device;
      ConstraintLayout layoutInputAuthorityNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputAuthorityNetworkSearchingAddDevice == null) {
        break missingId;
      }

      id = R.id.list_checked_list_network_searching_add_device;
      RecyclerView listCheckedListNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (listCheckedListNetworkSearchingAddDevice == null) {
        break missingId;
      }

      id = R.id.text_input_authority_network_searching_add_device;
      TextView textInputAuthorityNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (textInputAuthorityNetworkSearchingAddDevice == null) {
        break missingId;
      }

      id = R.id.toolbar_network_searching_add_device;
      // Last lookup; reaching the return below means all seven children were found.
      Toolbar toolbarNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNetworkSearchingAddDevice == null) {
        break missingId;
      }

      // The root is cast only after all children are found. A non-ConstraintLayout root throws
      // ClassCastException here.
      return new ActivityNetworkSearchingAddDeviceBinding((ConstraintLayout) rootView,
          buttonAddDeviceNetworkSearchingAddDevice, buttonBackNetworkSearchingAddDevice,
          buttonInputAuthorityNetworkSearchingAddDevice,
          layoutInputAuthorityNetworkSearchingAddDevice, listCheckedListNetworkSearchingAddDevice,
          textInputAuthorityNetworkSearchingAddDevice, toolbarNetworkSearchingAddDevice);
    }
    // Example: if the toolbar id is absent, id still holds
    // R.id.toolbar_network_searching_add_device. The message then ends with a name of the form
    // package:id/toolbar_network_searching_add_device.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
