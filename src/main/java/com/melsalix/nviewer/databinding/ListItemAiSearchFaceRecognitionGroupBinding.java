/*
 * Wraps the list_item_ai_search_face_recognition_group layout, a checkbox and two text labels
 * inside a LinearLayout root, in an object whose public fields point straight at those views.
 * Callers either inflate the layout through inflate, optionally adding it to a parent, or pass an
 * already inflated root to bind. Both paths end in bind, which checks each of the three children
 * and builds the binding only when all are present.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class ListItemAiSearchFaceRecognitionGroupBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which overrides the ViewBinding method with the
   * narrower LinearLayout return type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxAiBoxFaceRecognitionGroupFilter;

  @NonNull
  public final TextView labelAiBoxFaceRecognitionGroupFilterIndex;

  @NonNull
  public final TextView labelAiBoxFaceRecognitionGroupFilterItem;

  private ListItemAiSearchFaceRecognitionGroupBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxAiBoxFaceRecognitionGroupFilter,
      @NonNull TextView labelAiBoxFaceRecognitionGroupFilterIndex,
      @NonNull TextView labelAiBoxFaceRecognitionGroupFilterItem) {
    this.rootView = rootView;
    this.checkboxAiBoxFaceRecognitionGroupFilter = checkboxAiBoxFaceRecognitionGroupFilter;
    this.labelAiBoxFaceRecognitionGroupFilterIndex = labelAiBoxFaceRecognitionGroupFilterIndex;
    this.labelAiBoxFaceRecognitionGroupFilterItem = labelAiBoxFaceRecognitionGroupFilterItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAiSearchFaceRecognitionGroupBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent supplies layout params and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAiSearchFaceRecognitionGroupBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_ai_search_face_recognition_group, parent, false);
    // Adding the view by hand after inflation keeps the return value of inflate the item root, so
    // bind below searches the item and not the parent's other children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAiSearchFaceRecognitionGroupBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.checkbox_ai_box_face_recognition_group_filter;
      // findChildViewById returns null rather than throwing when the id is absent, which lets each
      // step break out with id still set.
      CheckBox checkboxAiBoxFaceRecognitionGroupFilter = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAiBoxFaceRecognitionGroupFilter == null) {
        break missingId;
      }

      id = R.id.label_ai_box_face_recognition_group_filter_index;
      TextView labelAiBoxFaceRecognitionGroupFilterIndex = ViewBindings.findChildViewById(rootView, id);
      if (labelAiBoxFaceRecognitionGroupFilterIndex == null) {
        break missingId;
      }

      id = R.id.label_ai_box_face_recognition_group_filter_item;
      TextView labelAiBoxFaceRecognitionGroupFilterItem = ViewBindings.findChildViewById(rootView, id);
      if (labelAiBoxFaceRecognitionGroupFilterItem == null) {
        break missingId;
      }

      // Only reached once all three views were found; rootView must really be a LinearLayout for
      // this cast to succeed.
      return new ListItemAiSearchFaceRecognitionGroupBinding((LinearLayout) rootView,
          checkboxAiBoxFaceRecognitionGroupFilter, labelAiBoxFaceRecognitionGroupFilterIndex,
          labelAiBoxFaceRecognitionGroupFilterItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
