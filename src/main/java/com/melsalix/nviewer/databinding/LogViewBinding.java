/*
 * Holds typed references to the views of R.layout.log_view: a LinearLayout root, five CheckBoxes,
 * six TextViews, a ListView, a TableLayout and two Buttons. Both inflate overloads end in bind.
 * bind finds each child by id and builds the object only when every lookup succeeds; otherwise it
 * throws a NullPointerException naming the first id it could not find. All fields are final and
 * set once in the private constructor, so callers get an instance only through inflate or bind.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class LogViewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the return type to LinearLayout so
   * callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox logViewCheckAlarm;

  @NonNull
  public final CheckBox logViewCheckEtc;

  @NonNull
  public final CheckBox logViewCheckMotion;

  @NonNull
  public final CheckBox logViewCheckRecord;

  @NonNull
  public final CheckBox logViewCheckVa;

  @NonNull
  public final TextView logViewDate1;

  @NonNull
  public final TextView logViewDate2;

  @NonNull
  public final TextView logViewDateTime;

  @NonNull
  public final TextView logViewFilterOption;

  @NonNull
  public final ListView logViewLogList;

  @NonNull
  public final TextView logViewTime1;

  @NonNull
  public final TextView logViewTime2;

  @NonNull
  public final TableLayout titleBar;

  @NonNull
  public final Button titleBtnLiveview;

  @NonNull
  public final Button titleBtnSearch;

  private LogViewBinding(@NonNull LinearLayout rootView, @NonNull CheckBox logViewCheckAlarm,
      @NonNull CheckBox logViewCheckEtc, @NonNull CheckBox logViewCheckMotion,
      @NonNull CheckBox logViewCheckRecord, @NonNull CheckBox logViewCheckVa,
      @NonNull TextView logViewDate1, @NonNull TextView logViewDate2,
      @NonNull TextView logViewDateTime, @NonNull TextView logViewFilterOption,
      @NonNull ListView logViewLogList, @NonNull TextView logViewTime1,
      @NonNull TextView logViewTime2, @NonNull TableLayout titleBar,
      @NonNull Button titleBtnLiveview, @NonNull Button titleBtnSearch) {
    this.rootView = rootView;
    this.logViewCheckAlarm = logViewCheckAlarm;
    this.logViewCheckEtc = logViewCheckEtc;
    this.logViewCheckMotion = logViewCheckMotion;
    this.logViewCheckRecord = logViewCheckRecord;
    this.logViewCheckVa = logViewCheckVa;
    this.logViewDate1 = logViewDate1;
    this.logViewDate2 = logViewDate2;
    this.logViewDateTime = logViewDateTime;
    this.logViewFilterOption = logViewFilterOption;
    this.logViewLogList = logViewLogList;
    this.logViewTime1 = logViewTime1;
    this.logViewTime2 = logViewTime2;
    this.titleBar = titleBar;
    this.titleBtnLiveview = titleBtnLiveview;
    this.titleBtnSearch = titleBtnSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Works like inflating with no parent: the root gets no LayoutParams from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned View is the layout's
    // own root rather than parent; a non-null parent still supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.log_view, parent, false);
    // Attaching needs a non-null parent; with attachToParent true and parent null, addView is
    // called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is added to parent before bind runs, so if a required child is missing, the
    // exception is thrown with the root already attached.
    return bind(root);
  }

  @NonNull
  public static LogViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block is a lookup chain with a single exit: each break leaves id set to the view
    // that was not found, and the code after the block turns that id into the error. Lookups run
    // in field order, so only the first missing id is reported; with both log_view_date1 and
    // title_bar absent, the message names log_view_date1.
    missingId: {
      id = R.id.log_view_check_alarm;
      CheckBox logViewCheckAlarm = ViewBindings.findChildViewById(rootView, id);
      if (logViewCheckAlarm == null) {
        break missingId;
      }

      id = R.id.log_view_check_etc;
      CheckBox logViewCheckEtc = ViewBindings.findChildViewById(rootView, id);
      if (logViewCheckEtc == null) {
        break missingId;
      }

      id = R.id.log_view_check_motion;
      CheckBox logViewCheckMotion = ViewBindings.findChildViewById(rootView, id);
      if (logViewCheckMotion == null) {
        break missingId;
      }

      id = R.id.log_view_check_record;
      CheckBox logViewCheckRecord = ViewBindings.findChildViewById(rootView, id);
      if (logViewCheckRecord == null) {
        break missingId;
      }

      id = R.id.log_view_check_va;
      CheckBox logViewCheckVa = ViewBindings.findChildViewById(rootView, id);
      if (logViewCheckVa == null) {
        break missingId;
      }

      id = R.id.log_view_date1;
      TextView logViewDate1 = ViewBindings.findChildViewById(rootView, id);
      if (logViewDate1 == null) {
        break missingId;
      }

      id = R.id.log_view_date2;
      TextView logViewDate2 = ViewBindings.findChildViewById(rootView, id);
      if (logViewDate2 == null) {
        break missingId;
      }

      id = R.id.log_view_date_time;
      TextView logViewDateTime = ViewBindings.findChildViewById(rootView, id);
      if (logViewDateTime == null) {
        break missingId;
      }

      id = R.id.log_view_filter_option;
      TextView logViewFilterOption = ViewBindings.findChildViewById(rootView, id);
      if (logViewFilterOption == null) {
        break missingId;
      }

      id = R.id.log_view_log_list;
      ListView logViewLogList = ViewBindings.findChildViewById(rootView, id);
      if (logViewLogList == null) {
        break missingId;
      }

      id = R.id.log_view_time1;
      TextView logViewTime1 = ViewBindings.findChildViewById(rootView, id);
      if (logViewTime1 == null) {
        break missingId;
      }

      id = R.id.log_view_time2;
      TextView logViewTime2 = ViewBindings.findChildViewById(rootView, id);
      if (logViewTime2 == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TableLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_btn_liveview;
      Button titleBtnLiveview = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnLiveview == null) {
        break missingId;
      }

      id = R.id.title_btn_search;
      Button titleBtnSearch = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnSearch == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws ClassCastException
      // here instead of the missing-view error.
      return new LogViewBinding((LinearLayout) rootView, logViewCheckAlarm, logViewCheckEtc,
          logViewCheckMotion, logViewCheckRecord, logViewCheckVa, logViewDate1, logViewDate2,
          logViewDateTime, logViewFilterOption, logViewLogList, logViewTime1, logViewTime2, titleBar,
          titleBtnLiveview, titleBtnSearch);
    }
    // getResourceName yields the full package:type/entry name, so the message ends in something
    // like :id/log_view_log_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
