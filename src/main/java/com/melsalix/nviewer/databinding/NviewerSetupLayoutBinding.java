/*
 * Builds a typed holder for the views of the nviewer_setup_layout layout. inflate turns that
 * layout resource into a view tree and hands its root to bind, which finds each required child by
 * id and passes them all to the private constructor. Every field is final and set once, so a
 * binding stays tied to the one view tree it was built from. bind stops at the first child it
 * cannot find and throws, so a binding that is returned never holds a null view.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class NviewerSetupLayoutBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which the ViewBinding interface requires; it is the very view
   * passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout aboutThird;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final LinearLayout appVersionHorizontalLine;

  @NonNull
  public final LinearLayout appVersionLayout;

  @NonNull
  public final ToggleButton checkNviewerSetupHd;

  @NonNull
  public final Button exportServerList;

  @NonNull
  public final ConstraintLayout extractPdcLog;

  @NonNull
  public final Button extractPdcLogButton;

  @NonNull
  public final TextView extractPdcLogLabel;

  @NonNull
  public final LinearLayout extractPdcLogPlayHorizontalLine;

  @NonNull
  public final Button gotoOpensourceLicenses;

  @NonNull
  public final LinearLayout hdVideoPlayHorizontalLine;

  @NonNull
  public final Button importServerList;

  @NonNull
  public final LinearLayout layoutHd;

  @NonNull
  public final LinearLayout manageServerListHorizontalLine;

  @NonNull
  public final TextView settingTitle;

  @NonNull
  public final LinearLayout settingTitleHorizontalLine;

  private NviewerSetupLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout aboutThird, @NonNull TextView appVersion,
      @NonNull LinearLayout appVersionHorizontalLine, @NonNull LinearLayout appVersionLayout,
      @NonNull ToggleButton checkNviewerSetupHd, @NonNull Button exportServerList,
      @NonNull ConstraintLayout extractPdcLog, @NonNull Button extractPdcLogButton,
      @NonNull TextView extractPdcLogLabel,
      @NonNull LinearLayout extractPdcLogPlayHorizontalLine,
      @NonNull Button gotoOpensourceLicenses, @NonNull LinearLayout hdVideoPlayHorizontalLine,
      @NonNull Button importServerList, @NonNull LinearLayout layoutHd,
      @NonNull LinearLayout manageServerListHorizontalLine, @NonNull TextView settingTitle,
      @NonNull LinearLayout settingTitleHorizontalLine) {
    this.rootView = rootView;
    this.aboutThird = aboutThird;
    this.appVersion = appVersion;
    this.appVersionHorizontalLine = appVersionHorizontalLine;
    this.appVersionLayout = appVersionLayout;
    this.checkNviewerSetupHd = checkNviewerSetupHd;
    this.exportServerList = exportServerList;
    this.extractPdcLog = extractPdcLog;
    this.extractPdcLogButton = extractPdcLogButton;
    this.extractPdcLogLabel = extractPdcLogLabel;
    this.extractPdcLogPlayHorizontalLine = extractPdcLogPlayHorizontalLine;
    this.gotoOpensourceLicenses = gotoOpensourceLicenses;
    this.hdVideoPlayHorizontalLine = hdVideoPlayHorizontalLine;
    this.importServerList = importServerList;
    this.layoutHd = layoutHd;
    this.manageServerListHorizontalLine = manageServerListHorizontalLine;
    this.settingTitle = settingTitle;
    this.settingTitleHorizontalLine = settingTitleHorizontalLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has nothing to build layout params from, so the root's own layout_
   * attributes are dropped and the view is left unattached.
   */
  @NonNull
  public static NviewerSetupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NviewerSetupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can make layout params that fit it; attaching is
    // left to addView below, so root is the layout's top view and never the parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.nviewer_setup_layout, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already in parent at this point, so if bind throws, the added view stays
    // attached.
    return bind(root);
  }

  /**
   * Checks 17 child views in alphabetical order of their id names and builds the binding only when
   * all are found; the first one missing ends the search.
   */
  @NonNull
  public static NviewerSetupLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // The block is left either by the return at its end or by break missingId; the lines after it
    // run only after a break, while id still holds the lookup that failed.
    missingId: {
      id = R.id.about_third;
      // findChildViewById yields null when no view has the id; its generic result is assigned to
      // the declared type without a check, so a view of another class shows up as a
      // ClassCastException here, not as the missing-view error.
      LinearLayout aboutThird = ViewBindings.findChildViewById(rootView, id);
      if (aboutThird == null) {
        break missingId;
      }

      // Each step stores its id before searching, so if both app_version and setting_title were
      // missing the message would name app_version, the earlier one.
      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.app_version_horizontal_line;
      LinearLayout appVersionHorizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (appVersionHorizontalLine == null) {
        break missingId;
      }

      id = R.id.app_version_layout;
      LinearLayout appVersionLayout = ViewBindings.findChildViewById(rootView, id);
      if (appVersionLayout == null) {
        break missingId;
      }

      id = R.id.check_nviewer_setup_hd;
      ToggleButton checkNviewerSetupHd = ViewBindings.findChildViewById(rootView, id);
      if (checkNviewerSetupHd == null) {
        break missingId;
      }

      id = R.id.export_server_list;
      Button exportServerList = ViewBindings.findChildViewById(rootView, id);
      if (exportServerList == null) {
        break missingId;
      }

      id = R.id.extract_pdc_log;
      ConstraintLayout extractPdcLog = ViewBindings.findChildViewById(rootView, id);
      if (extractPdcLog == null) {
        break missingId;
      }

      // The search covers every depth below rootView, not just its direct children, so views
      // nested inside other bound containers are found too.
      id = R.id.extract_pdc_log_button;
      Button extractPdcLogButton = ViewBindings.findChildViewById(rootView, id);
      if (extractPdcLogButton == null) {
        break missingId;
      }

      id = R.id.extract_pdc_log_label;
      TextView extractPdcLogLabel = ViewBindings.findChildViewById(rootView, id);
      if (extractPdcLogLabel == null) {
        break missingId;
      }

      id = R.id.extract_pdc_log_play_horizontal_line;
      LinearLayout extractPdcLogPlayHorizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (extractPdcLogPlayHorizontalLine == null) {
        break missingId;
      }

      id = R.id.goto_opensource_licenses;
      Button gotoOpensourceLicenses = ViewBindings.findChildViewById(rootView, id);
      if (gotoOpensourceLicenses == null) {
        break missingId;
      }

      id = R.id.hd_video_play_horizontal_line;
      LinearLayout hdVideoPlayHorizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (hdVideoPlayHorizontalLine == null) {
        break missingId;
      }

      id = R.id.import_server_list;
      Button importServerList = ViewBindings.findChildViewById(rootView, id);
      if (importServerList == null) {
        break missingId;
      }

      id = R.id.layout_hd;
      LinearLayout layoutHd = ViewBindings.findChildViewById(rootView, id);
      if (layoutHd == null) {
        break missingId;
      }

      id = R.id.manage_server_list_horizontal_line;
      LinearLayout manageServerListHorizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (manageServerListHorizontalLine == null) {
        break missingId;
      }

      id = R.id.setting_title;
      TextView settingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingTitle == null) {
        break missingId;
      }

      id = R.id.setting_title_horizontal_line;
      LinearLayout settingTitleHorizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (settingTitleHorizontalLine == null) {
        break missingId;
      }

      // The root is cast only once every lookup has passed; a root that is not a ConstraintLayout
      // throws ClassCastException instead of the missing-view message.
      return new NviewerSetupLayoutBinding((ConstraintLayout) rootView, aboutThird, appVersion,
          appVersionHorizontalLine, appVersionLayout, checkNviewerSetupHd, exportServerList,
          extractPdcLog, extractPdcLogButton, extractPdcLogLabel, extractPdcLogPlayHorizontalLine,
          gotoOpensourceLicenses, hdVideoPlayHorizontalLine, importServerList, layoutHd,
          manageServerListHorizontalLine, settingTitle, settingTitleHorizontalLine);
    }
    // getResourceName gives the full name, for example com.melsalix.nviewer:id/about_third, which
    // becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Ending with an exception means no partly filled binding ever reaches a caller; the message
    // is the fixed prefix followed by that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
