/*
 * Holds the checkbox, IP address text and model name text of the list_item_network_searching_main
 * layout alongside its ConstraintLayout root. Inflating through either inflate overload, or
 * calling bind on an existing root, produces the binding. bind resolves the three children in
 * declaration order and throws if any is missing, so a returned binding never carries a null view.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class ListItemNetworkSearchingMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkboxNetworkSearchListItem;

  @NonNull
  public final TextView textIpAddressNetworkSearchListItem;

  @NonNull
  public final TextView textModelNameNetworkSearchListItem;

  private ListItemNetworkSearchingMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkboxNetworkSearchListItem,
      @NonNull TextView textIpAddressNetworkSearchListItem,
      @NonNull TextView textModelNameNetworkSearchListItem) {
    this.rootView = rootView;
    this.checkboxNetworkSearchListItem = checkboxNetworkSearchListItem;
    this.textIpAddressNetworkSearchListItem = textIpAddressNetworkSearchListItem;
    this.textModelNameNetworkSearchListItem = textModelNameNetworkSearchListItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNetworkSearchingMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is returned unattached and without
    // parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNetworkSearchingMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this item's root; passing parent still lets the
    // layout params fit it.
    View root = inflater.inflate(R.layout.list_item_network_searching_main, parent, false);
    if (attachToParent) {
      // Setting attachToParent with a null parent throws NullPointerException on addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNetworkSearchingMainBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // The first lookup: if the checkbox is absent, the remaining checks are skipped and the
      // error names checkbox_network_search_list_item.
      id = R.id.checkbox_network_search_list_item;
      CheckBox checkboxNetworkSearchListItem = ViewBindings.findChildViewById(rootView, id);
      if (checkboxNetworkSearchListItem == null) {
        break missingId;
      }

      id = R.id.text_ip_address_network_search_list_item;
      TextView textIpAddressNetworkSearchListItem = ViewBindings.findChildViewById(rootView, id);
      if (textIpAddressNetworkSearchListItem == null) {
        break missingId;
      }

      id = R.id.text_model_name_network_search_list_item;
      TextView textModelNameNetworkSearchListItem = ViewBindings.findChildViewById(rootView, id);
      if (textModelNameNetworkSearchListItem == null) {
        break missingId;
      }

      // All three views exist at this point; the cast fails with ClassCastException if the root is
      // not a ConstraintLayout.
      return new ListItemNetworkSearchingMainBinding((ConstraintLayout) rootView,
          checkboxNetworkSearchListItem, textIpAddressNetworkSearchListItem,
          textModelNameNetworkSearchListItem);
    }
    // Turns the failed numeric id into its resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
