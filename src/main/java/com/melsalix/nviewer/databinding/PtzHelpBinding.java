/*
 * Binds the ptz_help layout, a LinearLayout root with one required Button. inflate builds the tree
 * and passes its root to bind, which finds the button by id, casts the root and stores both, or
 * throws a NullPointerException naming the button's id when it is absent.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class PtzHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The single bound child; the binding attaches no listener to it.
   */
  @NonNull
  public final Button btnSequricover;

  private PtzHelpBinding(@NonNull LinearLayout rootView, @NonNull Button btnSequricover) {
    this.rootView = rootView;
    this.btnSequricover = btnSequricover;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PtzHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PtzHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only fits the layout params; the addView below attaches when asked, and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.ptz_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PtzHelpBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // This is the only lookup, so any failure names com.melsalix.nviewer:id/btn_sequricover.
      id = R.id.btn_sequricover;
      Button btnSequricover = ViewBindings.findChildViewById(rootView, id);
      if (btnSequricover == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the button was
      // found.
      return new PtzHelpBinding((LinearLayout) rootView, btnSequricover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
