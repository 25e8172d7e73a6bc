/*
 * Binds the edit_connection layout, whose ScrollView root holds 18 child views. These are three
 * Buttons, a CheckBox, five EditTexts (server name, url, the two port fields, user id and
 * password), two ToggleButtons and six TextViews. Both inflate overloads inflate the layout and
 * pass it to bind. bind resolves the children one by one, in alphabetical order of their ids. It
 * constructs the binding only after all 18 are found, and a single failure stops the lookups and
 * throws with the first missing id.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class EditConnectionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final CheckBox chkAutoLogin;

  @NonNull
  public final Button connAddByQrcode;

  @NonNull
  public final EditText dvrServerName;

  @NonNull
  public final EditText httpPort;

  @NonNull
  public final TextView menuConnTitle;

  @NonNull
  public final EditText rtspPort;

  @NonNull
  public final Button save;

  /**
   * Two ToggleButtons, camera and recorder, are bound as separate fields; nothing here links their
   * checked states, so any coupling between them is up to the caller.
   */
  @NonNull
  public final ToggleButton sequrinetDeviceTypeCamera;

  @NonNull
  public final ToggleButton sequrinetDeviceTypeRecorder;

  @NonNull
  public final TextView txtHttpport;

  @NonNull
  public final TextView txtRtspport;

  @NonNull
  public final TextView txtUrl;

  @NonNull
  public final TextView txtUserid;

  @NonNull
  public final TextView txtUserpw;

  @NonNull
  public final EditText url;

  @NonNull
  public final EditText userId;

  @NonNull
  public final EditText userPw;

  /**
   * Private, and reached only from bind once every lookup has passed, so all 18 child fields hold
   * non-null views.
   */
  private EditConnectionBinding(@NonNull ScrollView rootView, @NonNull Button cancel,
      @NonNull CheckBox chkAutoLogin, @NonNull Button connAddByQrcode,
      @NonNull EditText dvrServerName, @NonNull EditText httpPort,
      @NonNull TextView menuConnTitle, @NonNull EditText rtspPort, @NonNull Button save,
      @NonNull ToggleButton sequrinetDeviceTypeCamera,
      @NonNull ToggleButton sequrinetDeviceTypeRecorder, @NonNull TextView txtHttpport,
      @NonNull TextView txtRtspport, @NonNull TextView txtUrl, @NonNull TextView txtUserid,
      @NonNull TextView txtUserpw, @NonNull EditText url, @NonNull EditText userId,
      @NonNull EditText userPw) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.chkAutoLogin = chkAutoLogin;
    this.connAddByQrcode = connAddByQrcode;
    this.dvrServerName = dvrServerName;
    this.httpPort = httpPort;
    this.menuConnTitle = menuConnTitle;
    this.rtspPort = rtspPort;
    this.save = save;
    this.sequrinetDeviceTypeCamera = sequrinetDeviceTypeCamera;
    this.sequrinetDeviceTypeRecorder = sequrinetDeviceTypeRecorder;
    this.txtHttpport = txtHttpport;
    this.txtRtspport = txtRtspport;
    this.txtUrl = txtUrl;
    this.txtUserid = txtUserid;
    this.txtUserpw = txtUserpw;
    this.url = url;
    this.userId = userId;
    this.userPw = userPw;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the ScrollView root take layout params from parent;
    // addView then attaches it and fails on a null parent.
    View root = inflater.inflate(R.layout.edit_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditConnectionBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Lookups stop at the first null, so if cancel and save were both absent only cancel would
      // be named. Fixing one missing id can therefore reveal another on the next run.
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.chk_auto_login;
      CheckBox chkAutoLogin = ViewBindings.findChildViewById(rootView, id);
      if (chkAutoLogin == null) {
        break missingId;
      }

      id = R.id.conn_add_by_qrcode;
      Button connAddByQrcode = ViewBindings.findChildViewById(rootView, id);
      if (connAddByQrcode == null) {
        break missingId;
      }

      id = R.id.dvr_server_name;
      EditText dvrServerName = ViewBindings.findChildViewById(rootView, id);
      if (dvrServerName == null) {
        break missingId;
      }

      id = R.id.http_port;
      EditText httpPort = ViewBindings.findChildViewById(rootView, id);
      if (httpPort == null) {
        break missingId;
      }

      id = R.id.menu_conn_title;
      TextView menuConnTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuConnTitle == null) {
        break missingId;
      }

      id = R.id.rtsp_port;
      EditText rtspPort = ViewBindings.findChildViewById(rootView, id);
      if (rtspPort == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // The camera and recorder ToggleButtons are distinct ids, and each must exist on its own.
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

      id = R.id.txt_httpport;
      TextView txtHttpport = ViewBindings.findChildViewById(rootView, id);
      if (txtHttpport == null) {
        break missingId;
      }

      id = R.id.txt_rtspport;
      TextView txtRtspport = ViewBindings.findChildViewById(rootView, id);
      if (txtRtspport == null) {
        break missingId;
      }

      id = R.id.txt_url;
      TextView txtUrl = ViewBindings.findChildViewById(rootView, id);
      if (txtUrl == null) {
        break missingId;
      }

      id = R.id.txt_userid;
      TextView txtUserid = ViewBindings.findChildViewById(rootView, id);
      if (txtUserid == null) {
        break missingId;
      }

      id = R.id.txt_userpw;
      TextView txtUserpw = ViewBindings.findChildViewById(rootView, id);
      if (txtUserpw == null) {
        break missingId;
      }

      // url is the EditText, and txt_url above is a separate TextView; the same split applies to
      // the user id and password pairs, so a layout needs both views of each pair.
      id = R.id.url;
      EditText url = ViewBindings.findChildViewById(rootView, id);
      if (url == null) {
        break missingId;
      }

      id = R.id.user_id;
      EditText userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      id = R.id.user_pw;
      EditText userPw = ViewBindings.findChildViewById(rootView, id);
      if (userPw == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView.
      return new EditConnectionBinding((ScrollView) rootView, cancel, chkAutoLogin, connAddByQrcode,
          dvrServerName, httpPort, menuConnTitle, rtspPort, save, sequrinetDeviceTypeCamera,
          sequrinetDeviceTypeRecorder, txtHttpport, txtRtspport, txtUrl, txtUserid, txtUserpw, url,
          userId, userPw);
    }
    // Reached only through a break, because the success path returns inside the block. With
    // user_pw missing the message ends in "com.melsalix.nviewer:id/user_pw".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
