/*
 * Binds the dialog_withdrawal layout, a LinearLayout root holding the single EditText
 * sequrinetPwEdit. Both inflate overloads inflate the layout and hand the view to bind. bind
 * either returns a binding holding that EditText or throws a NullPointerException naming the
 * missing id, so no instance ever exists without it.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class DialogWithdrawalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText sequrinetPwEdit;

  private DialogWithdrawalBinding(@NonNull LinearLayout rootView,
      @NonNull EditText sequrinetPwEdit) {
    this.rootView = rootView;
    this.sequrinetPwEdit = sequrinetPwEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWithdrawalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWithdrawalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout params only, and attachToParent with a
    // null parent would fail in addView.
    View root = inflater.inflate(R.layout.dialog_withdrawal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWithdrawalBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // With only one child, this id is always the one reported when the lookup fails.
      id = R.id.sequrinet_pw_edit;
      EditText sequrinetPwEdit = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetPwEdit == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogWithdrawalBinding((LinearLayout) rootView, sequrinetPwEdit);
    }
    // The name comes back in "package:type/entry" form, here
    // "com.melsalix.nviewer:id/sequrinet_pw_edit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
