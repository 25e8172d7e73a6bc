/*
 * Gives typed access to the six named child views of the list_item_ai_search layout and to its
 * LinearLayout root. Both inflate overloads end in bind, which is the only path to the private
 * constructor. bind searches for each child under the given root in the order the fields are
 * declared, and it gives up at the first one that is absent. Every field is assigned once and
 * never changes, so one instance stays tied to one inflated view tree.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class ListItemAiSearchBinding implements ViewBinding {
  /**
   * Outermost view of the item, handed out by getRoot; every other field refers to a view found
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardview;

  @NonNull
  public final TextView eventChannel;

  @NonNull
  public final LinearLayout eventContentLayout;

  @NonNull
  public final TextView eventDate;

  @NonNull
  public final TextView eventDetectedObject;

  @NonNull
  public final ImageView eventPreview;

  private ListItemAiSearchBinding(@NonNull LinearLayout rootView, @NonNull CardView cardview,
      @NonNull TextView eventChannel, @NonNull LinearLayout eventContentLayout,
      @NonNull TextView eventDate, @NonNull TextView eventDetectedObject,
      @NonNull ImageView eventPreview) {
    this.rootView = rootView;
    this.cardview = cardview;
    this.eventChannel = eventChannel;
    this.eventContentLayout = eventContentLayout;
    this.eventDate = eventDate;
    this.eventDetectedObject = eventDetectedObject;
    this.eventPreview = eventPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAiSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's own
    // layout size attributes are not applied and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAiSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the item's root instead of the
    // parent; parent is still passed so that the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.list_item_ai_search, parent, false);
    // A true flag with a null parent fails on this call, so parent is required whenever
    // attachToParent is set.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAiSearchBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.cardview;
      CardView cardview = ViewBindings.findChildViewById(rootView, id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.event_channel;
      TextView eventChannel = ViewBindings.findChildViewById(rootView, id);
      if (eventChannel == null) {
        break missingId;
      }

      id = R.id.event_content_layout;
      LinearLayout eventContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventContentLayout == null) {
        break missingId;
      }

      id = R.id.event_date;
      TextView eventDate = ViewBindings.findChildViewById(rootView, id);
      if (eventDate == null) {
        break missingId;
      }

      id = R.id.event_detected_object;
      TextView eventDetectedObject = ViewBindings.findChildViewById(rootView, id);
      if (eventDetectedObject == null) {
        break missingId;
      }

      id = R.id.event_preview;
      ImageView eventPreview = ViewBindings.findChildViewById(rootView, id);
      if (eventPreview == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view; if the root is not a LinearLayout, the
      // cast throws ClassCastException instead.
      return new ListItemAiSearchBinding((LinearLayout) rootView, cardview, eventChannel,
          eventContentLayout, eventDate, eventDetectedObject, eventPreview);
    }
    // id holds the first id whose lookup failed: if cardview is found but event_channel is not,
    // the exception message ends with the full resource name of event_channel, and later ids are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
