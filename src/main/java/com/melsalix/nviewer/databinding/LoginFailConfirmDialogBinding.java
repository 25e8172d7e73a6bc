/*
 * Binds R.layout.login_fail_confirm_dialog, a LinearLayout root with two Buttons and two
 * TextViews. inflate builds the view tree and passes its root to bind. bind finds the four
 * children by id and returns a binding only when all are found; otherwise it throws
 * NullPointerException with the missing id's resource name.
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

public final class LoginFailConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLoginfailCancel;

  @NonNull
  public final Button btnLoginfailRetry;

  @NonNull
  public final TextView loginfailDialogMsg;

  @NonNull
  public final TextView loginfailDialogTitle;

  private LoginFailConfirmDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnLoginfailCancel, @NonNull Button btnLoginfailRetry,
      @NonNull TextView loginfailDialogMsg, @NonNull TextView loginfailDialogTitle) {
    this.rootView = rootView;
    this.btnLoginfailCancel = btnLoginfailCancel;
    this.btnLoginfailRetry = btnLoginfailRetry;
    this.loginfailDialogMsg = loginfailDialogMsg;
    this.loginfailDialogTitle = loginfailDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFailConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFailConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned View is the dialog root; parent, if given, only
    // supplies its LayoutParams until the optional addView below.
    View root = inflater.inflate(R.layout.login_fail_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFailConfirmDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The checks run cancel, retry, msg, title; the break exits with id still holding the id just
    // tried, which is the first missing one.
    missingId: {
      id = R.id.btn_loginfail_cancel;
      Button btnLoginfailCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginfailCancel == null) {
        break missingId;
      }

      id = R.id.btn_loginfail_retry;
      Button btnLoginfailRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginfailRetry == null) {
        break missingId;
      }

      id = R.id.loginfail_dialog_msg;
      TextView loginfailDialogMsg = ViewBindings.findChildViewById(rootView, id);
      if (loginfailDialogMsg == null) {
        break missingId;
      }

      id = R.id.loginfail_dialog_title;
      TextView loginfailDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginfailDialogTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException after
      // all four lookups have succeeded.
      return new LoginFailConfirmDialogBinding((LinearLayout) rootView, btnLoginfailCancel,
          btnLoginfailRetry, loginfailDialogMsg, loginfailDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing is dereferenced, so callers meet a
    // missing view the same way as in the other bindings here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
