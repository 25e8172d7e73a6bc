/*
 * Binds the permission_dialog layout, a LinearLayout root holding two buttons and two text views.
 * inflate builds the tree and hands its root to bind, which looks the four children up by id in
 * alphabetical order and throws a NullPointerException naming the first one missing. The
 * permissionDialog field is not a child: it is the root itself.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class PermissionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPermissionCancel;

  @NonNull
  public final Button btnPermissionOk;

  /**
   * Same object as rootView and as getRoot(), held under its own name.
   */
  @NonNull
  public final LinearLayout permissionDialog;

  @NonNull
  public final TextView permissionDialogMsg;

  @NonNull
  public final TextView permissionDialogTitle;

  private PermissionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPermissionCancel, @NonNull Button btnPermissionOk,
      @NonNull LinearLayout permissionDialog, @NonNull TextView permissionDialogMsg,
      @NonNull TextView permissionDialogTitle) {
    this.rootView = rootView;
    this.btnPermissionCancel = btnPermissionCancel;
    this.btnPermissionOk = btnPermissionOk;
    this.permissionDialog = permissionDialog;
    this.permissionDialogMsg = permissionDialogMsg;
    this.permissionDialogTitle = permissionDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater fit layout params to it; the view is attached only by
    // addView, and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.permission_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Four searches and one cast; the binding is built only when all four searches succeed.
   */
  @NonNull
  public static PermissionDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.btn_permission_cancel;
      Button btnPermissionCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionCancel == null) {
        break missingId;
      }

      id = R.id.btn_permission_ok;
      Button btnPermissionOk = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionOk == null) {
        break missingId;
      }

      // Taken from the root by a cast, not a search, and id is not changed; a root that is not a
      // LinearLayout throws ClassCastException here, after both buttons are found but before the
      // two text views are checked.
      LinearLayout permissionDialog = (LinearLayout) rootView;

      id = R.id.permission_dialog_msg;
      TextView permissionDialogMsg = ViewBindings.findChildViewById(rootView, id);
      if (permissionDialogMsg == null) {
        break missingId;
      }

      id = R.id.permission_dialog_title;
      TextView permissionDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionDialogTitle == null) {
        break missingId;
      }

      return new PermissionDialogBinding((LinearLayout) rootView, btnPermissionCancel,
          btnPermissionOk, permissionDialog, permissionDialogMsg, permissionDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
