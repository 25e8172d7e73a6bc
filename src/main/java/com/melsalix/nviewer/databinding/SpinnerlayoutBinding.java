/*
 * Wraps the spinnerlayout layout, whose whole tree is a single TextView. inflate builds that view
 * and passes it to bind, which exposes the same TextView both as the root and as spinnertarget, so
 * no lookup by id is needed.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsalix.nviewer.R;

public final class SpinnerlayoutBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView spinnertarget;

  private SpinnerlayoutBinding(@NonNull TextView rootView, @NonNull TextView spinnertarget) {
    this.rootView = rootView;
    this.spinnertarget = spinnertarget;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinnerlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerlayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // With no id lookup, spinnertarget and the root always refer to the same TextView; a root of
    // any other type throws ClassCastException.
    TextView spinnertarget = (TextView) rootView;
    return new SpinnerlayoutBinding((TextView) rootView, spinnertarget);
  }
}
