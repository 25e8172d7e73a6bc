/*
 * Binds the channel_select_dialog layout, a LinearLayout with cancel and confirm buttons and a
 * Spinner. Callers inflate through one of the inflate overloads or pass an existing root to bind.
 * bind checks all three children in a fixed order and throws on the first one missing. The binding
 * holds only views; filling the spinner and handling the buttons are left to its users.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class ChannelSelectDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChannelSelectCancel;

  @NonNull
  public final Button btnChannelSelectConfirm;

  /**
   * Only the view is held; the binding sets no adapter and no selection, so the spinner stays
   * empty until a caller supplies one.
   */
  @NonNull
  public final Spinner cameraSelectSpinner;

  private ChannelSelectDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnChannelSelectCancel, @NonNull Button btnChannelSelectConfirm,
      @NonNull Spinner cameraSelectSpinner) {
    this.rootView = rootView;
    this.btnChannelSelectCancel = btnChannelSelectCancel;
    this.btnChannelSelectConfirm = btnChannelSelectConfirm;
    this.cameraSelectSpinner = cameraSelectSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the view detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the dialog's LinearLayout rather than the parent;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.channel_select_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelSelectDialogBinding bind(@NonNull View rootView) {
    int id;
    // The two buttons are checked before the spinner; if several views are missing, only the first
    // one in this order is reported.
    missingId: {
      id = R.id.btn_channel_select_cancel;
      Button btnChannelSelectCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelSelectCancel == null) {
        break missingId;
      }

      id = R.id.btn_channel_select_confirm;
      Button btnChannelSelectConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelSelectConfirm == null) {
        break missingId;
      }

      id = R.id.camera_select_spinner;
      Spinner cameraSelectSpinner = ViewBindings.findChildViewById(rootView, id);
      if (cameraSelectSpinner == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ChannelSelectDialogBinding((LinearLayout) rootView, btnChannelSelectCancel,
          btnChannelSelectConfirm, cameraSelectSpinner);
    }
    // Resolves the failed ID to its full resource name, for example
    // com.melsalix.nviewer:id/camera_select_spinner, and throws NullPointerException with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
