/*
 * Binds a single row layout, R.layout.log_view_log_list, whose TableLayout root holds four
 * TextViews. inflate creates the row and hands it to bind, which finds the four TextViews by id
 * and either returns a binding or throws NullPointerException naming the first missing id.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class LogViewLogListBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final TextView logViewLogCh;

  @NonNull
  public final TextView logViewLogData;

  @NonNull
  public final TextView logViewLogDatetime;

  @NonNull
  public final TextView logViewLogNo;

  private LogViewLogListBinding(@NonNull TableLayout rootView, @NonNull TextView logViewLogCh,
      @NonNull TextView logViewLogData, @NonNull TextView logViewLogDatetime,
      @NonNull TextView logViewLogNo) {
    this.rootView = rootView;
    this.logViewLogCh = logViewLogCh;
    this.logViewLogData = logViewLogData;
    this.logViewLogDatetime = logViewLogDatetime;
    this.logViewLogNo = logViewLogNo;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogViewLogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogViewLogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only for LayoutParams and attaching separately means the method returns the
    // row root itself; attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.log_view_log_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogViewLogListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in the order ch, data, datetime, no; id keeps the last value tried, so a break
    // leaves it on the view that was absent.
    missingId: {
      id = R.id.log_view_log_ch;
      TextView logViewLogCh = ViewBindings.findChildViewById(rootView, id);
      if (logViewLogCh == null) {
        break missingId;
      }

      id = R.id.log_view_log_data;
      TextView logViewLogData = ViewBindings.findChildViewById(rootView, id);
      if (logViewLogData == null) {
        break missingId;
      }

      id = R.id.log_view_log_datetime;
      TextView logViewLogDatetime = ViewBindings.findChildViewById(rootView, id);
      if (logViewLogDatetime == null) {
        break missingId;
      }

      id = R.id.log_view_log_no;
      TextView logViewLogNo = ViewBindings.findChildViewById(rootView, id);
      if (logViewLogNo == null) {
        break missingId;
      }

      // The root must be a TableLayout; a root of another type passes all lookups and then fails
      // on this cast with ClassCastException.
      return new LogViewLogListBinding((TableLayout) rootView, logViewLogCh, logViewLogData,
          logViewLogDatetime, logViewLogNo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
