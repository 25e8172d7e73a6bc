/*
 * Holds typed references to the using_sequrinet_manual_dialog layout: two buttons and a checkbox
 * under a LinearLayout root. inflate builds the tree, optionally adds it to a parent, and passes
 * it to bind. bind looks up the three views by id in order and builds the holder only if all are
 * found; otherwise it throws, naming the first missing id. Every field is final and non-null once
 * built.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class UsingSequrinetManualDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSequricover;

  @NonNull
  public final Button btnSequricoverTologin;

  @NonNull
  public final CheckBox chkSequrinetcover;

  private UsingSequrinetManualDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSequricover, @NonNull Button btnSequricoverTologin,
      @NonNull CheckBox chkSequrinetcover) {
    this.rootView = rootView;
    this.btnSequricover = btnSequricover;
    this.btnSequricoverTologin = btnSequricoverTologin;
    this.chkSequrinetcover = chkSequrinetcover;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsingSequrinetManualDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsingSequrinetManualDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; attaching, if asked for,
    // happens on the next line and then needs a non-null parent.
    View root = inflater.inflate(R.layout.using_sequrinet_manual_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsingSequrinetManualDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The checks run in this order, so if btn_sequricover and chk_sequrinetcover were both
      // missing, the error would name btn_sequricover.
      id = R.id.btn_sequricover;
      Button btnSequricover = ViewBindings.findChildViewById(rootView, id);
      if (btnSequricover == null) {
        break missingId;
      }

      id = R.id.btn_sequricover_tologin;
      Button btnSequricoverTologin = ViewBindings.findChildViewById(rootView, id);
      if (btnSequricoverTologin == null) {
        break missingId;
      }

      id = R.id.chk_sequrinetcover;
      CheckBox chkSequrinetcover = ViewBindings.findChildViewById(rootView, id);
      if (chkSequrinetcover == null) {
        break missingId;
      }

      // The bound view must be a LinearLayout, or this cast throws ClassCastException.
      return new UsingSequrinetManualDialogBinding((LinearLayout) rootView, btnSequricover,
          btnSequricoverTologin, chkSequrinetcover);
    }
    // Only a break reaches here, so id still names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
