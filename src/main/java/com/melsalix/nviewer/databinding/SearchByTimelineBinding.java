/*
 * Binds the search_by_timeline layout, a ConstraintLayout screen with channel, date and time label
 * and input views, a title bar with two buttons, and an included timeline bar. bind looks up
 * twelve child views by ID in a fixed order and stops at the first one that is missing, reporting
 * its resource name in a NullPointerException. The included bar is not exposed as a raw view but
 * wrapped in its own SearchByTimelineBarBinding, so its inner ImageView is reached through
 * timelineBar. The inflate overloads only create the view tree and delegate to bind.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class SearchByTimelineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout searchByTimelineDatetime;

  @NonNull
  public final ImageView searchByTimelineTimeLabel;

  @NonNull
  public final TextView searchTimelineInputCh;

  @NonNull
  public final TextView searchTimelineInputDate;

  @NonNull
  public final TextView searchTimelineInputTime;

  @NonNull
  public final TextView searchTimelineLabelCh;

  @NonNull
  public final TextView searchTimelineLabelDate;

  @NonNull
  public final TextView searchTimelineLabelTime;

  /**
   * Nested binding for the included timeline bar; its FrameLayout root is the view found under
   * R.id.timeline_bar.
   */
  @NonNull
  public final SearchByTimelineBarBinding timelineBar;

  /**
   * Typed as ConstraintLayout in this layout, while SetupBinding binds the same title_bar ID as a
   * TableLayout.
   */
  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final Button titleBtnLiveview;

  @NonNull
  public final Button titleBtnPlay;

  private SearchByTimelineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout searchByTimelineDatetime,
      @NonNull ImageView searchByTimelineTimeLabel, @NonNull TextView searchTimelineInputCh,
      @NonNull TextView searchTimelineInputDate, @NonNull TextView searchTimelineInputTime,
      @NonNull TextView searchTimelineLabelCh, @NonNull TextView searchTimelineLabelDate,
      @NonNull TextView searchTimelineLabelTime, @NonNull SearchByTimelineBarBinding timelineBar,
      @NonNull ConstraintLayout titleBar, @NonNull Button titleBtnLiveview,
      @NonNull Button titleBtnPlay) {
    this.rootView = rootView;
    this.searchByTimelineDatetime = searchByTimelineDatetime;
    this.searchByTimelineTimeLabel = searchByTimelineTimeLabel;
    this.searchTimelineInputCh = searchTimelineInputCh;
    this.searchTimelineInputDate = searchTimelineInputDate;
    this.searchTimelineInputTime = searchTimelineInputTime;
    this.searchTimelineLabelCh = searchTimelineLabelCh;
    this.searchTimelineLabelDate = searchTimelineLabelDate;
    this.searchTimelineLabelTime = searchTimelineLabelTime;
    this.timelineBar = timelineBar;
    this.titleBar = titleBar;
    this.titleBtnLiveview = titleBtnLiveview;
    this.titleBtnPlay = titleBtnPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchByTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchByTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root rather than parent;
    // when attachToParent is true the root is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.search_by_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchByTimelineBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id
    // naming the first missing view; the order of the lookups decides which ID is reported when
    // several are absent.
    missingId: {
      id = R.id.search_by_timeline_datetime;
      ConstraintLayout searchByTimelineDatetime = ViewBindings.findChildViewById(rootView, id);
      if (searchByTimelineDatetime == null) {
        break missingId;
      }

      id = R.id.search_by_timeline_time_label;
      ImageView searchByTimelineTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (searchByTimelineTimeLabel == null) {
        break missingId;
      }

      id = R.id.search_timeline_input_ch;
      TextView searchTimelineInputCh = ViewBindings.findChildViewById(rootView, id);
      if (searchTimelineInputCh == null) {
        break missingId;
      }

      id = R.id.search_timeline_input_date;
      TextView searchTimelineInputDate = ViewBindings.findChildViewById(rootView, id);
      if (searchTimelineInputDate == null) {
        break missingId;
      }

      id = R.id.search_timeline_input_time;
      TextView searchTimelineInputTime = ViewBindings.findChildViewById(rootView, id);
      if (searchTimelineInputTime == null) {
        break missingId;
      }

      id = R.id.search_timeline_label_ch;
      TextView searchTimelineLabelCh = ViewBindings.findChildViewById(rootView, id);
      if (searchTimelineLabelCh == null) {
        break missingId;
      }

      id = R.id.search_timeline_label_date;
      TextView searchTimelineLabelDate = ViewBindings.findChildViewById(rootView, id);
      if (searchTimelineLabelDate == null) {
        break missingId;
      }

      id = R.id.search_timeline_label_time;
      TextView searchTimelineLabelTime = ViewBindings.findChildViewById(rootView, id);
      if (searchTimelineLabelTime == null) {
        break missingId;
      }

      id = R.id.timeline_bar;
      // Looked up as a plain View because its type is checked by SearchByTimelineBarBinding.bind,
      // which casts it to FrameLayout.
      View timelineBar = ViewBindings.findChildViewById(rootView, id);
      if (timelineBar == null) {
        break missingId;
      }
      // If the bar's own search_timeline_bar child is missing, the nested bind throws its own
      // NullPointerException naming that inner ID, so the message built after this block is never
      // reached for it.
      SearchByTimelineBarBinding binding_timelineBar = SearchByTimelineBarBinding.bind(timelineBar);

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_btn_liveview;
      Button titleBtnLiveview = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnLiveview == null) {
        break missingId;
      }

      id = R.id.title_btn_play;
      Button titleBtnPlay = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnPlay == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view; the root is cast to ConstraintLayout,
      // so a different root type throws ClassCastException here.
      return new SearchByTimelineBinding((ConstraintLayout) rootView, searchByTimelineDatetime,
          searchByTimelineTimeLabel, searchTimelineInputCh, searchTimelineInputDate,
          searchTimelineInputTime, searchTimelineLabelCh, searchTimelineLabelDate,
          searchTimelineLabelTime, binding_timelineBar, titleBar, titleBtnLiveview, titleBtnPlay);
    }
    // getResourceName turns the numeric ID into its package:type/entry name; for example a missing
    // title_btn_play gives a name ending in id/title_btn_play.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
