/*
 * Holds typed references to the warning_about_no_more_update_dialog layout: three buttons and
 * seven text views under a ConstraintLayout root. inflate builds the tree from the layout,
 * optionally adds it to a parent, and passes the root to bind. bind looks up the ten views by id
 * in a fixed order and builds the holder only if every one is present; otherwise it throws
 * NullPointerException, naming the first id that was missing. The private constructor is reached
 * only from bind, so a holder never has a null field.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class WarningAboutNoMoreUpdateDialogBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the bound view to it; exposed only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backupServerListForUpdateButton;

  @NonNull
  public final TextView noMoreUpdateWarningGuide1;

  @NonNull
  public final TextView noMoreUpdateWarningGuide2;

  @NonNull
  public final TextView noMoreUpdateWarningGuide3;

  @NonNull
  public final TextView noMoreUpdateWarningMessage1;

  @NonNull
  public final TextView noMoreUpdateWarningMessage2;

  @NonNull
  public final TextView noMoreUpdateWarningMessage3;

  @NonNull
  public final TextView noMoreUpdateWarningTitle;

  @NonNull
  public final Button openMarketForUpdateButton;

  @NonNull
  public final Button warningAboutNoMoreUpdateOkButton;

  /**
   * Receives views bind has already checked, so it only stores them.
   */
  private WarningAboutNoMoreUpdateDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backupServerListForUpdateButton,
      @NonNull TextView noMoreUpdateWarningGuide1, @NonNull TextView noMoreUpdateWarningGuide2,
      @NonNull TextView noMoreUpdateWarningGuide3, @NonNull TextView noMoreUpdateWarningMessage1,
      @NonNull TextView noMoreUpdateWarningMessage2, @NonNull TextView noMoreUpdateWarningMessage3,
      @NonNull TextView noMoreUpdateWarningTitle, @NonNull Button openMarketForUpdateButton,
      @NonNull Button warningAboutNoMoreUpdateOkButton) {
    this.rootView = rootView;
    this.backupServerListForUpdateButton = backupServerListForUpdateButton;
    this.noMoreUpdateWarningGuide1 = noMoreUpdateWarningGuide1;
    this.noMoreUpdateWarningGuide2 = noMoreUpdateWarningGuide2;
    this.noMoreUpdateWarningGuide3 = noMoreUpdateWarningGuide3;
    this.noMoreUpdateWarningMessage1 = noMoreUpdateWarningMessage1;
    this.noMoreUpdateWarningMessage2 = noMoreUpdateWarningMessage2;
    this.noMoreUpdateWarningMessage3 = noMoreUpdateWarningMessage3;
    this.noMoreUpdateWarningTitle = noMoreUpdateWarningTitle;
    this.openMarketForUpdateButton = openMarketForUpdateButton;
    this.warningAboutNoMoreUpdateOkButton = warningAboutNoMoreUpdateOkButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WarningAboutNoMoreUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WarningAboutNoMoreUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies only layout params for the root here; it is attached on the
    // next line, and only if attachToParent is true.
    View root = inflater.inflate(R.layout.warning_about_no_more_update_dialog, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarningAboutNoMoreUpdateDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Checking stops at the first miss: with both backup_server_list_for_update_button and
      // no_more_update_warning_title absent, only the button is named.
      id = R.id.backup_server_list_for_update_button;
      // findChildViewById returns null when rootView is not a ViewGroup, so binding a plain view
      // fails on this first id.
      Button backupServerListForUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (backupServerListForUpdateButton == null) {
        break missingId;
      }

      // The three guide views and the three message views are separate ids, each checked on its
      // own, so the loss of any single one fails the bind.
      id = R.id.no_more_update_warning_guide_1;
      TextView noMoreUpdateWarningGuide1 = ViewBindings.findChildViewById(rootView, id);
      if (noMoreUpdateWarningGuide1 == null) {
        break missingId;
      }

      id = R.id.no_more_update_warning_guide_2;
      TextView noMoreUpdateWarningGuide2 = ViewBindings.findChildViewById(rootView, id);
      if (noMoreUpdateWarningGuide2 == null) {
        break missingId;
      }

      id = R.id.no_more_update_warning_guide_3;
      TextView noMoreUpdateWarningGuide3 = ViewBindings.findChildViewById(rootView, id);
      if (noMoreUpdateWarningGuide3 == null) {
        break missingId;
      }

      id = R.id.no_more_update_warning_message_1;
      TextView noMoreUpdateWarningMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (noMoreUpdateWarningMessage1 == null) {
        break missingId;
      }

      id = R.id.no_more_update_warning_message_2;
      TextView noMoreUpdateWarningMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (noMoreUpdateWarningMessage2 == null) {
        break missingId;
      }

      id = R.id.no_more_update_warning_message_3;
      TextView noMoreUpdateWarningMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (noMoreUpdateWarningMessage3 == null) {
        break missingId;
      }

      id = R.id.no_more_update_warning_title;
      TextView noMoreUpdateWarningTitle = ViewBindings.findChildViewById(rootView, id);
      if (noMoreUpdateWarningTitle == null) {
        break missingId;
      }

      id = R.id.open_market_for_update_button;
      Button openMarketForUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (openMarketForUpdateButton == null) {
        break missingId;
      }

      id = R.id.warning_about_no_more_update_ok_button;
      Button warningAboutNoMoreUpdateOkButton = ViewBindings.findChildViewById(rootView, id);
      if (warningAboutNoMoreUpdateOkButton == null) {
        break missingId;
      }

      // Runs only after all ten lookups succeed; the cast then needs the bound view to be a
      // ConstraintLayout, or it throws ClassCastException.
      return new WarningAboutNoMoreUpdateDialogBinding((ConstraintLayout) rootView,
          backupServerListForUpdateButton, noMoreUpdateWarningGuide1, noMoreUpdateWarningGuide2,
          noMoreUpdateWarningGuide3, noMoreUpdateWarningMessage1, noMoreUpdateWarningMessage2,
          noMoreUpdateWarningMessage3, noMoreUpdateWarningTitle, openMarketForUpdateButton,
          warningAboutNoMoreUpdateOkButton);
    }
    // id holds the value from the last assignment before the break, e.g. for a missing OK button
    // this gives com.melsalix.nviewer:id/warning_about_no_more_update_ok_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
