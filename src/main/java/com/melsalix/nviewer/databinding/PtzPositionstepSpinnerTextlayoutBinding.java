/*
 * Binds the ptz_positionstep_spinner_textlayout layout, whose root is itself a TextView, so
 * getRoot and the public field return the same view. inflate builds the view and hands it to bind,
 * which only checks for null and casts.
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

public final class PtzPositionstepSpinnerTextlayoutBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Refers to the same TextView object as rootView.
   */
  @NonNull
  public final TextView ptzPositionstepSpinnerTextlayout;

  private PtzPositionstepSpinnerTextlayoutBinding(@NonNull TextView rootView,
      @NonNull TextView ptzPositionstepSpinnerTextlayout) {
    this.rootView = rootView;
    this.ptzPositionstepSpinnerTextlayout = ptzPositionstepSpinnerTextlayout;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PtzPositionstepSpinnerTextlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PtzPositionstepSpinnerTextlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the TextView itself, not parent; attaching is done
    // by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.ptz_positionstep_spinner_textlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PtzPositionstepSpinnerTextlayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done because the root view is the bound view, and a root of any other
    // type fails this cast with a ClassCastException.
    TextView ptzPositionstepSpinnerTextlayout = (TextView) rootView;

    return new PtzPositionstepSpinnerTextlayoutBinding((TextView) rootView,
        ptzPositionstepSpinnerTextlayout);
  }
}
