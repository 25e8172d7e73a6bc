/*
 * Binds the three child views of list_item_ai_search_custom_filter, a delete button and two labels
 * under a LinearLayout root, into final public fields. The one-argument inflate delegates to the
 * three-argument one, which inflates the layout and hands the root to bind. bind is the only
 * caller of the private constructor, and it throws on the first required view it cannot find.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class ListItemAiSearchCustomFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonAiBoxCustomFilterListDelete;

  @NonNull
  public final TextView labelAiBoxCustomFilterListIndex;

  @NonNull
  public final TextView labelAiBoxCustomFilterListItem;

  private ListItemAiSearchCustomFilterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonAiBoxCustomFilterListDelete,
      @NonNull TextView labelAiBoxCustomFilterListIndex,
      @NonNull TextView labelAiBoxCustomFilterListItem) {
    this.rootView = rootView;
    this.buttonAiBoxCustomFilterListDelete = buttonAiBoxCustomFilterListDelete;
    this.labelAiBoxCustomFilterListIndex = labelAiBoxCustomFilterListIndex;
    this.labelAiBoxCustomFilterListItem = labelAiBoxCustomFilterListItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAiSearchCustomFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAiSearchCustomFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the layout itself, because the root, not the parent, must reach
    // bind, which searches beneath whatever view it is given.
    View root = inflater.inflate(R.layout.list_item_ai_search_custom_filter, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAiSearchCustomFilterBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.button_ai_box_custom_filter_list_delete;
      // Lookups run in field order, so if the delete button and a label are both absent, the
      // exception names the delete button.
      ImageButton buttonAiBoxCustomFilterListDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonAiBoxCustomFilterListDelete == null) {
        break missingId;
      }

      id = R.id.label_ai_box_custom_filter_list_index;
      TextView labelAiBoxCustomFilterListIndex = ViewBindings.findChildViewById(rootView, id);
      if (labelAiBoxCustomFilterListIndex == null) {
        break missingId;
      }

      id = R.id.label_ai_box_custom_filter_list_item;
      TextView labelAiBoxCustomFilterListItem = ViewBindings.findChildViewById(rootView, id);
      if (labelAiBoxCustomFilterListItem == null) {
        break missingId;
      }

      // The LinearLayout cast assumes the layout's root type; a root of any other type throws
      // ClassCastException.
      return new ListItemAiSearchCustomFilterBinding((LinearLayout) rootView,
          buttonAiBoxCustomFilterListDelete, labelAiBoxCustomFilterListIndex,
          labelAiBoxCustomFilterListItem);
    }
    // getResourceName turns the failed int id back into a readable package:type/entry string for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
