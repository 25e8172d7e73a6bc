/*
 * Wraps the sign_up_confirm_dialog layout, whose only typed reference is its RelativeLayout root.
 * inflate builds the tree and passes it to bind, which checks for null and casts without looking
 * up any child.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsalix.nviewer.R;

public final class SignUpConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private SignUpConfirmDialogBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sign_up_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpConfirmDialogBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would reach the
    // constructor; instead it fails at once with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SignUpConfirmDialogBinding((RelativeLayout) rootView);
  }
}
