/*
 * Holds the ConstraintLayout root of the dialog_progress layout with its ProgressBar and TextView,
 * each looked up once so callers reach them as final fields. Both inflate overloads funnel into
 * bind. bind looks up each child by id and builds the instance only when every child is found;
 * otherwise it throws and names the first id it could not find.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBarDialogProgress;

  @NonNull
  public final TextView textDialogProgress;

  /**
   * Private, and called only from bind after both lookups succeed, so neither child field is ever
   * null.
   */
  private DialogProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBarDialogProgress, @NonNull TextView textDialogProgress) {
    this.rootView = rootView;
    this.progressBarDialogProgress = progressBarDialogProgress;
    this.textDialogProgress = textDialogProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Lookups run in field order, so if both children are absent only
      // progress_bar_dialog_progress is reported.
      id = R.id.progress_bar_dialog_progress;
      ProgressBar progressBarDialogProgress = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDialogProgress == null) {
        break missingId;
      }

      id = R.id.text_dialog_progress;
      TextView textDialogProgress = ViewBindings.findChildViewById(rootView, id);
      if (textDialogProgress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the inflated or supplied view is not a
      // ConstraintLayout.
      return new DialogProgressBinding((ConstraintLayout) rootView, progressBarDialogProgress,
          textDialogProgress);
    }
    // Reached only through a break, because the success path returns inside the block;
    // getResourceName gives the full "package:type/entry" form, e.g.
    // "com.melsalix.nviewer:id/text_dialog_progress".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
