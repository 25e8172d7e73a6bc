/*
 * Wraps the LinearLayout at the root of the ptz_positionstep_spinner layout, which exposes no
 * child views, so the binding only holds and returns that root. Both inflate overloads end in
 * bind, which checks for null and casts the view.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsalix.nviewer.R;

public final class PtzPositionstepSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private PtzPositionstepSpinnerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PtzPositionstepSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PtzPositionstepSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params without adding
    // the view; adding happens below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ptz_positionstep_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PtzPositionstepSpinnerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PtzPositionstepSpinnerBinding((LinearLayout) rootView);
  }
}
