/*
 * Binds the dialog_simple_title layout: a ConstraintLayout root holding two TextViews, one for a
 * message and one for a title. Both inflate overloads pass the new view to bind. bind finds each
 * TextView by id and returns a binding only when both exist, so code that holds an instance can
 * use either field without null checks. A missing child ends in a NullPointerException carrying
 * that child's resource name.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class DialogSimpleTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textMessageDialogSimpleTitle;

  @NonNull
  public final TextView textTitleDialogSimpleTitle;

  /**
   * The only caller is bind, so every instance holds both TextViews.
   */
  private DialogSimpleTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textMessageDialogSimpleTitle, @NonNull TextView textTitleDialogSimpleTitle) {
    this.rootView = rootView;
    this.textMessageDialogSimpleTitle = textMessageDialogSimpleTitle;
    this.textTitleDialogSimpleTitle = textTitleDialogSimpleTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSimpleTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSimpleTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater so the root gets matching layout params, but it is not
    // attached yet; addView attaches it below and requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_simple_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSimpleTitleBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // The message view is checked before the title view, so when both are absent the message id
      // is the one named in the error.
      id = R.id.text_message_dialog_simple_title;
      TextView textMessageDialogSimpleTitle = ViewBindings.findChildViewById(rootView, id);
      if (textMessageDialogSimpleTitle == null) {
        break missingId;
      }

      id = R.id.text_title_dialog_simple_title;
      TextView textTitleDialogSimpleTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitleDialogSimpleTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new DialogSimpleTitleBinding((ConstraintLayout) rootView,
          textMessageDialogSimpleTitle, textTitleDialogSimpleTitle);
    }
    // For example, with the title view missing the message reads "Missing required view with ID:
    // com.melsalix.nviewer:id/text_title_dialog_simple_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
