/*
 * Binds R.layout.login_dialog: two Buttons, two EditTexts, a CheckBox and two TextViews found by
 * id under a LinearLayout root. Both inflate overloads end in bind, which checks each child in
 * turn and throws NullPointerException naming the first id it cannot resolve. The loginDialog
 * field is not looked up at all; bind fills it with the root view, so it and getRoot return the
 * same object.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class LoginDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogindialogCancel;

  @NonNull
  public final Button btnLogindialogOk;

  @NonNull
  public final EditText inputId;

  @NonNull
  public final EditText inputPassword;

  @NonNull
  public final CheckBox isAutoLoginToDevice;

  /**
   * Refers to the root view itself, not to a child, so it is interchangeable with getRoot.
   */
  @NonNull
  public final LinearLayout loginDialog;

  @NonNull
  public final TextView loginDialogTitle;

  @NonNull
  public final TextView logindialogMsg;

  private LoginDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnLogindialogCancel, @NonNull Button btnLogindialogOk,
      @NonNull EditText inputId, @NonNull EditText inputPassword,
      @NonNull CheckBox isAutoLoginToDevice, @NonNull LinearLayout loginDialog,
      @NonNull TextView loginDialogTitle, @NonNull TextView logindialogMsg) {
    this.rootView = rootView;
    this.btnLogindialogCancel = btnLogindialogCancel;
    this.btnLogindialogOk = btnLogindialogOk;
    this.inputId = inputId;
    this.inputPassword = inputPassword;
    this.isAutoLoginToDevice = isAutoLoginToDevice;
    this.loginDialog = loginDialog;
    this.loginDialogTitle = loginDialogTitle;
    this.logindialogMsg = logindialogMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's root is returned because attachToRoot is false; attachToParent true needs a
    // non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.login_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Seven lookups run in declaration order; each break leaves id on the view that was missing,
    // so only that first one is reported. For example, if input_password and logindialog_msg are
    // both absent, the message names input_password.
    missingId: {
      id = R.id.btn_logindialog_cancel;
      Button btnLogindialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnLogindialogCancel == null) {
        break missingId;
      }

      id = R.id.btn_logindialog_ok;
      Button btnLogindialogOk = ViewBindings.findChildViewById(rootView, id);
      if (btnLogindialogOk == null) {
        break missingId;
      }

      id = R.id.input_id;
      EditText inputId = ViewBindings.findChildViewById(rootView, id);
      if (inputId == null) {
        break missingId;
      }

      id = R.id.input_password;
      EditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.is_auto_login_to_device;
      CheckBox isAutoLoginToDevice = ViewBindings.findChildViewById(rootView, id);
      if (isAutoLoginToDevice == null) {
        break missingId;
      }

      // There is no id lookup here: the root serves as loginDialog, and the id variable is left
      // unchanged, so this step cannot trigger or alter the missing-view error. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout loginDialog = (LinearLayout) rootView;

      id = R.id.login_dialog_title;
      TextView loginDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginDialogTitle == null) {
        break missingId;
      }

      id = R.id.logindialog_msg;
      TextView logindialogMsg = ViewBindings.findChildViewById(rootView, id);
      if (logindialogMsg == null) {
        break missingId;
      }

      return new LoginDialogBinding((LinearLayout) rootView, btnLogindialogCancel,
          btnLogindialogOk, inputId, inputPassword, isAutoLoginToDevice, loginDialog,
          loginDialogTitle, logindialogMsg);
    }
    // The full resource name, in package:type/entry form, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
