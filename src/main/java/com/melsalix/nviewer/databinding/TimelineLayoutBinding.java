/*
 * Wraps the timeline_layout layout, whose root is itself a TimelineLayout. inflate builds the tree
 * and passes it to bind. bind exposes the root both through getRoot and as the timelineLayout
 * field, without looking up any child.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorvero.bigbrother.views.TimelineLayout;
import com.melsalix.nviewer.R;

public final class TimelineLayoutBinding implements ViewBinding {
  @NonNull
  private final TimelineLayout rootView;

  @NonNull
  public final TimelineLayout timelineLayout;

  private TimelineLayoutBinding(@NonNull TimelineLayout rootView,
      @NonNull TimelineLayout timelineLayout) {
    this.rootView = rootView;
    this.timelineLayout = timelineLayout;
  }

  @Override
  @NonNull
  public TimelineLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimelineLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.timeline_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineLayoutBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check stops a null root from reaching the constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both references point at the same root object; a root that is not a TimelineLayout throws
    // ClassCastException here.
    TimelineLayout timelineLayout = (TimelineLayout) rootView;
    return new TimelineLayoutBinding((TimelineLayout) rootView, timelineLayout);
  }
}
