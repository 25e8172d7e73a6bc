/*
 * Binds the search_by_timeline_bar layout: a FrameLayout root holding one ImageView found by ID.
 * bind either returns a binding with both views or throws, and the inflate overloads build the
 * view tree first and pass it to bind; SearchByTimelineBinding also calls bind directly on an
 * included view.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class SearchByTimelineBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView searchTimelineBar;

  private SearchByTimelineBarBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView searchTimelineBar) {
    this.rootView = rootView;
    this.searchTimelineBar = searchTimelineBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchByTimelineBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchByTimelineBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_by_timeline_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchByTimelineBarBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: id is set before the lookup, so a break leaves it holding the ID that was
    // not found, and the code after the block turns that into a resource name for the exception
    // message.
    missingId: {
      id = R.id.search_timeline_bar;
      ImageView searchTimelineBar = ViewBindings.findChildViewById(rootView, id);
      if (searchTimelineBar == null) {
        break missingId;
      }

      return new SearchByTimelineBarBinding((FrameLayout) rootView, searchTimelineBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
