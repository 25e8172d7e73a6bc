/*
 * Exposes the views of the list_item_network_searching_add_device layout under a ConstraintLayout
 * root: three EditText inputs, two RadioButtons with their RadioGroup, and two TextViews.
 * Instances are made only by bind, which is reached directly or through either inflate overload
 * after the layout is inflated. bind resolves all eight children one after another and keeps the
 * id of the current lookup in a single local. It throws at the first child it cannot find, so a
 * binding either holds all eight views or is never created.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class ListItemNetworkSearchingAddDeviceBinding implements ViewBinding {
  /**
   * Root of the item and return value of getRoot; its type must match the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editDeviceNameNetworkSearchingAddDevice;

  @NonNull
  public final EditText editLoginIdNetworkSearchingAddDevice;

  @NonNull
  public final EditText editLoginPasswordNetworkSearchingAddDevice;

  @NonNull
  public final RadioButton radioButtonConnectionTypeLocalNetworkSearchingAddDevice;

  @NonNull
  public final RadioButton radioButtonConnectionTypeSequrinetNetworkSearchingAddDevice;

  @NonNull
  public final RadioGroup radioGroupConnectionTypeNetworkSearchingAddDevice;

  @NonNull
  public final TextView textIpAddressNetworkSearchingAddDevice;

  @NonNull
  public final TextView textMacAddressNetworkSearchingAddDevice;

  private ListItemNetworkSearchingAddDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editDeviceNameNetworkSearchingAddDevice,
      @NonNull EditText editLoginIdNetworkSearchingAddDevice,
      @NonNull EditText editLoginPasswordNetworkSearchingAddDevice,
      @NonNull RadioButton radioButtonConnectionTypeLocalNetworkSearchingAddDevice,
      @NonNull RadioButton radioButtonConnectionTypeSequrinetNetworkSearchingAddDevice,
      @NonNull RadioGroup radioGroupConnectionTypeNetworkSearchingAddDevice,
      @NonNull TextView textIpAddressNetworkSearchingAddDevice,
      @NonNull TextView textMacAddressNetworkSearchingAddDevice) {
    // Fields are assigned once here, and the constructor is private, so only bind can build an
    // instance.
    this.rootView = rootView;
    this.editDeviceNameNetworkSearchingAddDevice = editDeviceNameNetworkSearchingAddDevice;
    this.editLoginIdNetworkSearchingAddDevice = editLoginIdNetworkSearchingAddDevice;
    this.editLoginPasswordNetworkSearchingAddDevice = editLoginPasswordNetworkSearchingAddDevice;
    this.radioButtonConnectionTypeLocalNetworkSearchingAddDevice = radioButtonConnectionTypeLocalNetworkSearchingAddDevice;
    this.radioButtonConnectionTypeSequrinetNetworkSearchingAddDevice = radioButtonConnectionTypeSequrinetNetworkSearchingAddDevice;
    this.radioGroupConnectionTypeNetworkSearchingAddDevice = radioGroupConnectionTypeNetworkSearchingAddDevice;
    this.textIpAddressNetworkSearchingAddDevice = textIpAddressNetworkSearchingAddDevice;
    this.textMacAddressNetworkSearchingAddDevice = textMacAddressNetworkSearchingAddDevice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNetworkSearchingAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root receives no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNetworkSearchingAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; the parent only supplies layout params, and the returned
    // root, not the parent, is what bind must search.
    View root = inflater.inflate(R.layout.list_item_network_searching_add_device, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNetworkSearchingAddDeviceBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    // The order of the lookups below follows the field order and decides which id is reported when
    // more than one view is missing.
    missingId: {
      id = R.id.edit_device_name_network_searching_add_device;
      EditText editDeviceNameNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (editDeviceNameNetworkSearchingAddDevice == null) {
        break missingId;
      }

      id = R.id.edit_login_id_network_searching_add_device;
      EditText editLoginIdNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (editLoginIdNetworkSearchingAddDevice == null) {
        break missingId;
      }

      id = R.id.edit_login_password_network_searching_add_device;
      EditText editLoginPasswordNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (editLoginPasswordNetworkSearchingAddDevice == null) {
        break missingId;
      }

      // Every lookup starts from rootView, so the radio buttons are found whether or not they sit
      // inside the radio group that is looked up after them.
      id = R.id.radio_button_connection_type_local_network_searching_add_device;
      RadioButton radioButtonConnectionTypeLocalNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonConnectionTypeLocalNetworkSearchingAddDevice == null) {
        break missingId;
      }

      id = R.id.radio_button_connection_type_sequrinet_network_searching_add_device;
      RadioButton radioButtonConnectionTypeSequrinetNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonConnectionTypeSequrinetNetworkSearchingAddDevice == null) {
        break missingId;
      }

      id = R.id.radio_group_connection_type_network_searching_add_device;
      RadioGroup radioGroupConnectionTypeNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupConnectionTypeNetworkSearchingAddDevice == null) {
        break missingId;
      }

      id = R.id.text_ip_address_network_searching_add_device;
      TextView textIpAddressNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (textIpAddressNetworkSearchingAddDevice == null) {
        break missingId;
      }

      id = R.id.text_mac_address_network_searching_add_device;
      TextView textMacAddressNetworkSearchingAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (textMacAddressNetworkSearchingAddDevice == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeeded; a root that is not a ConstraintLayout
      // makes this cast throw ClassCastException.
      return new ListItemNetworkSearchingAddDeviceBinding((ConstraintLayout) rootView,
          editDeviceNameNetworkSearchingAddDevice, editLoginIdNetworkSearchingAddDevice,
          editLoginPasswordNetworkSearchingAddDevice,
          radioButtonConnectionTypeLocalNetworkSearchingAddDevice,
          radioButtonConnectionTypeSequrinetNetworkSearchingAddDevice,
          radioGroupConnectionTypeNetworkSearchingAddDevice,
          textIpAddressNetworkSearchingAddDevice, textMacAddressNetworkSearchingAddDevice);
    }
    // id is whatever was assigned last before the break: if the three EditTexts resolve but the
    // local radio button does not, the message names
    // radio_button_connection_type_local_network_searching_add_device and the later five are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
