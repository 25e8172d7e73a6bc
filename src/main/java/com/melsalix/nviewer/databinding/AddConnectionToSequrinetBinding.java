/*
 * Binds the add_connection_to_sequrinet layout, a form rooted in a ScrollView. It exposes 22
 * required child views: text fields for an IP address, HTTP and RTSP ports, a MAC address, a
 * device name, a user ID and a password, along with toggle buttons, check boxes, image views,
 * container layouts and save and cancel buttons. The inflate overloads inflate the layout and call
 * bind, which looks up every view in a fixed order and throws on the first one missing. A binding
 * is therefore never created with a null field.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

/**
 * The binding only stores the views; reading input, validating ports or addresses, and handling
 * clicks are done on these fields by its callers.
 */
public final class AddConnectionToSequrinetBinding implements ViewBinding {
  /**
   * The form's ScrollView root, the same view getRoot returns.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button cancelAddSequrinetServer;

  @NonNull
  public final CheckBox chkManually;

  @NonNull
  public final RelativeLayout connAddByQrcodeForSequrinet;

  /**
   * Holds the text field view itself; the binding neither reads nor parses its text, so an empty
   * or non-numeric port reaches whoever reads it.
   */
  @NonNull
  public final EditText deviceHttpPort;

  @NonNull
  public final EditText deviceIpAddress;

  @NonNull
  public final EditText deviceRtspPort;

  @NonNull
  public final ImageView finger;

  @NonNull
  public final ImageView imgQrcode;

  @NonNull
  public final CheckBox isAutoLoginToDevice;

  @NonNull
  public final LinearLayout layoutConnectByDdnsAddress;

  @NonNull
  public final LinearLayout layoutConnectByMacAddress;

  @NonNull
  public final LinearLayout layoutConnectByMacAddress1;

  @NonNull
  public final LinearLayout layoutConnectType;

  @NonNull
  public final Button saveAddSequrinetServer;

  @NonNull
  public final ToggleButton sequrinetDeviceDdns;

  /**
   * One of four ToggleButtons; the binding keeps no relation between them, so their checked states
   * are not linked here.
   */
  @NonNull
  public final ToggleButton sequrinetDeviceMac;

  @NonNull
  public final EditText sequrinetDeviceMacAddress;

  @NonNull
  public final EditText sequrinetDeviceName;

  @NonNull
  public final ToggleButton sequrinetDeviceTypeCamera;

  @NonNull
  public final ToggleButton sequrinetDeviceTypeRecorder;

  @NonNull
  public final EditText userIdForSequrinet;

  /**
   * The password field view; the binding stores only the view and never the entered text.
   */
  @NonNull
  public final EditText userPwForSequrinet;

  /**
   * Parameters follow the same order as the fields. Several share a type, such as the EditTexts,
   * ToggleButtons and LinearLayouts, so two of them passed in swapped order would still compile
   * but bind the wrong views.
   */
  private AddConnectionToSequrinetBinding(@NonNull ScrollView rootView,
      @NonNull Button cancelAddSequrinetServer, @NonNull CheckBox chkManually,
      @NonNull RelativeLayout connAddByQrcodeForSequrinet, @NonNull EditText deviceHttpPort,
      @NonNull EditText deviceIpAddress, @NonNull EditText deviceRtspPort,
      @NonNull ImageView finger, @NonNull ImageView imgQrcode,
      @NonNull CheckBox isAutoLoginToDevice, @NonNull LinearLayout layoutConnectByDdnsAddress,
      @NonNull LinearLayout layoutConnectByMacAddress,
      @NonNull LinearLayout layoutConnectByMacAddress1, @NonNull LinearLayout layoutConnectType,
      @NonNull Button saveAddSequrinetServer, @NonNull ToggleButton sequrinetDeviceDdns,
      @NonNull ToggleButton sequrinetDeviceMac, @NonNull EditText sequrinetDeviceMacAddress,
      @NonNull EditText sequrinetDeviceName, @NonNull ToggleButton sequrinetDeviceTypeCamera,
      @NonNull ToggleButton sequrinetDeviceTypeRecorder, @NonNull EditText userIdForSequrinet,
      @NonNull EditText userPwForSequrinet) {
    this.rootView = rootView;
    this.cancelAddSequrinetServer = cancelAddSequrinetServer;
    this.chkManually = chkManually;
    this.connAddByQrcodeForSequrinet = connAddByQrcodeForSequrinet;
    this.deviceHttpPort = deviceHttpPort;
    this.deviceIpAddress = deviceIpAddress;
    this.deviceRtspPort = deviceRtspPort;
    this.finger = finger;
    this.imgQrcode = imgQrcode;
    this.isAutoLoginToDevice = isAutoLoginToDevice;
    this.layoutConnectByDdnsAddress = layoutConnectByDdnsAddress;
    this.layoutConnectByMacAddress = layoutConnectByMacAddress;
    this.layoutConnectByMacAddress1 = layoutConnectByMacAddress1;
    this.layoutConnectType = layoutConnectType;
    this.saveAddSequrinetServer = saveAddSequrinetServer;
    this.sequrinetDeviceDdns = sequrinetDeviceDdns;
    this.sequrinetDeviceMac = sequrinetDeviceMac;
    this.sequrinetDeviceMacAddress = sequrinetDeviceMacAddress;
    this.sequrinetDeviceName = sequrinetDeviceName;
    this.sequrinetDeviceTypeCamera = sequrinetDeviceTypeCamera;
    this.sequrinetDeviceTypeRecorder = sequrinetDeviceTypeRecorder;
    this.userIdForSequrinet = userIdForSequrinet;
    this.userPwForSequrinet = userPwForSequrinet;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView passed to bind, the view to attach or show.
    return rootView;
  }

  @NonNull
  public static AddConnectionToSequrinetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the ScrollView gets no layout params from a container until
    // someone adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddConnectionToSequrinetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the ScrollView itself and not the parent. If
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.add_connection_to_sequrinet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddConnectionToSequrinetBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the view that could not be found.
    int id;
    // The 22 lookups run top to bottom, and the first null ends the block. If, say, chk_manually
    // is absent, no lookup after it runs, and the error reports that ID even if later views are
    // also missing.
    missingId: {
      id = R.id.cancel_add_sequrinet_server;
      // findChildViewById is generic, so the result is cast to the declared type on assignment; a
      // view of another class under this ID throws ClassCastException, not the missing-view error.
      Button cancelAddSequrinetServer = ViewBindings.findChildViewById(rootView, id);
      if (cancelAddSequrinetServer == null) {
        break missingId;
      }

      id = R.id.chk_manually;
      CheckBox chkManually = ViewBindings.findChildViewById(rootView, id);
      if (chkManually == null) {
        break missingId;
      }

      id = R.id.conn_add_by_qrcode_for_sequrinet;
      RelativeLayout connAddByQrcodeForSequrinet = ViewBindings.findChildViewById(rootView, id);
      if (connAddByQrcodeForSequrinet == null) {
        break missingId;
      }

      id = R.id.device_http_port;
      EditText deviceHttpPort = ViewBindings.findChildViewById(rootView, id);
      if (deviceHttpPort == null) {
        break missingId;
      }

      id = R.id.device_ip_address;
      EditText deviceIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (deviceIpAddress == null) {
        break missingId;
      }

      id = R.id.device_rtsp_port;
      EditText deviceRtspPort = ViewBindings.findChildViewById(rootView, id);
      if (deviceRtspPort == null) {
        break missingId;
      }

      id = R.id.finger;
      ImageView finger = ViewBindings.findChildViewById(rootView, id);
      if (finger == null) {
        break missingId;
      }

      id = R.id.img_qrcode;
      ImageView imgQrcode = ViewBindings.findChildViewById(rootView, id);
      if (imgQrcode == null) {
        break missingId;
      }

      id = R.id.is_auto_login_to_device;
      CheckBox isAutoLoginToDevice = ViewBindings.findChildViewById(rootView, id);
      if (isAutoLoginToDevice == null) {
        break missingId;
      }

      id = R.id.layout_connect_by_ddns_address;
      LinearLayout layoutConnectByDdnsAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnectByDdnsAddress == null) {
        break missingId;
      }

      id = R.id.layout_connect_by_mac_address;
      LinearLayout layoutConnectByMacAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnectByMacAddress == null) {
        break missingId;
      }

      id = R.id.layout_connect_by_mac_address;
      LinearLayout layoutConnectByMacAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnectByMacAddress1 == null) {
        break missingId;
      }

      id = R.id.layout_connect_type;
      LinearLayout layoutConnectType = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnectType == null) {
        break missingId;
      }

      id = R.id.save_add_sequrinet_server;
      Button saveAddSequrinetServer = ViewBindings.findChildViewById(rootView, id);
      if (saveAddSequrinetServer == null) {
        break missingId;
      }

      id = R.id.sequrinet_device_ddns;
      ToggleButton sequrinetDeviceDdns = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetDeviceDdns == null) {
        break missingId;
      }

      id = R.id.sequrinet_device_mac;
      ToggleButton sequrinetDeviceMac = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetDeviceMac == null) {
        break missingId;
      }

      id = R.id.sequrinet_device_mac_address;
      EditText sequrinetDeviceMacAddress = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetDeviceMacAddress == null) {
        break missingId;
      }

      id = R.id.sequrinet_device_name;
      EditText sequrinetDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetDeviceName == null) {
        break missingId;
      }

      id = R.id.sequrinet_device_type_camera;
      ToggleButton sequrinetDeviceTypeCamera = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetDeviceTypeCamera == null) {
        break missingId;
      }

      id = R.id.sequrinet_device_type_recorder;
      ToggleButton sequrinetDeviceTypeRecorder = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetDeviceTypeRecorder == null) {
        break missingId;
      }

      id = R.id.user_id_for_sequrinet;
      EditText userIdForSequrinet = ViewBindings.findChildViewById(rootView, id);
      if (userIdForSequrinet == null) {
        break missingId;
      }

      // The last check; passing it means all 22 lookups returned non-null views.
      id = R.id.user_pw_for_sequrinet;
      EditText userPwForSequrinet = ViewBindings.findChildViewById(rootView, id);
      if (userPwForSequrinet == null) {
        break missingId;
      }

      // Arguments are passed by position in the constructor's order; the cast requires the layout
      // root to be a ScrollView.
      return new AddConnectionToSequrinetBinding((ScrollView) rootView, cancelAddSequrinetServer,
          chkManually, connAddByQrcodeForSequrinet, deviceHttpPort, deviceIpAddress, deviceRtspPort,
          finger, imgQrcode, isAutoLoginToDevice, layoutConnectByDdnsAddress,
          layoutConnectByMacAddress, layoutConnectByMacAddress1, layoutConnectType,
          saveAddSequrinetServer, sequrinetDeviceDdns, sequrinetDeviceMac,
          sequrinetDeviceMacAddress, sequrinetDeviceName, sequrinetDeviceTypeCamera,
          sequrinetDeviceTypeRecorder, userIdForSequrinet, userPwForSequrinet);
    }
    // getResourceName yields the full resource name, for example
    // com.melsalix.nviewer:id/device_rtsp_port, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
