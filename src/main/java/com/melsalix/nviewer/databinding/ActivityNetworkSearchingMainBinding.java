/*
 * Inflates or wraps the activity_network_searching_main layout and exposes six required child
 * views of its ConstraintLayout root as final fields. Every creation path ends in bind: the
 * inflate overloads inflate the layout and pass the root on, while bind can also be called on a
 * root that is already inflated. bind resolves each child by ID in a fixed order, and the first
 * one it cannot find throws, so a binding either holds every view or is never created.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;
import com.melsalix.nviewer.view.BackPressButton;

/**
 * Holds view references resolved once in bind; none of the fields changes after construction.
 */
public final class ActivityNetworkSearchingMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonAddDeviceNetworkSearching;

  @NonNull
  public final BackPressButton buttonBackNetworkSearching;

  @NonNull
  public final AppCompatImageButton buttonReloadNetworkSearching;

  @NonNull
  public final RecyclerView listNetworkSearching;

  @NonNull
  public final TextView textView;

  @NonNull
  public final Toolbar toolbarNetworkSearching;

  /**
   * Private, so instances only come from bind, which has already checked every argument against
   * null before calling it.
   */
  private ActivityNetworkSearchingMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonAddDeviceNetworkSearching,
      @NonNull BackPressButton buttonBackNetworkSearching,
      @NonNull AppCompatImageButton buttonReloadNetworkSearching,
      @NonNull RecyclerView listNetworkSearching, @NonNull TextView textView,
      @NonNull Toolbar toolbarNetworkSearching) {
    this.rootView = rootView;
    this.buttonAddDeviceNetworkSearching = buttonAddDeviceNetworkSearching;
    this.buttonBackNetworkSearching = buttonBackNetworkSearching;
    this.buttonReloadNetworkSearching = buttonReloadNetworkSearching;
    this.listNetworkSearching = listNetworkSearching;
    this.textView = textView;
    this.toolbarNetworkSearching = toolbarNetworkSearching;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, so callers can hand it to setContentView or a
    // parent.
    return rootView;
  }

  @NonNull
  public static ActivityNetworkSearchingMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent supplies layout params and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkSearchingMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attachToRoot is always false, so it returns the layout's own root rather than
    // the parent. Attaching afterwards with addView keeps root pointing at the view bind needs.
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_network_searching_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetworkSearchingMainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, id still holds the ID whose
    // lookup failed.
    int id;
    // Each step sets id before its lookup and breaks out on null; reaching the return means all
    // six views were found.
    missingId: {
      id = R.id.button_add_device_network_searching;
      Button buttonAddDeviceNetworkSearching = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddDeviceNetworkSearching == null) {
        break missingId;
      }

      id = R.id.button_back_network_searching;
      BackPressButton buttonBackNetworkSearching = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackNetworkSearching == null) {
        break missingId;
      }

      id = R.id.button_reload_network_searching;
      AppCompatImageButton buttonReloadNetworkSearching = ViewBindings.findChildViewById(rootView, id);
      if (buttonReloadNetworkSearching == null) {
        break missingId;
      }

      id = R.id.list_network_searching;
      RecyclerView listNetworkSearching = ViewBindings.findChildViewById(rootView, id);
      if (listNetworkSearching == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.toolbar_network_searching;
      Toolbar toolbarNetworkSearching = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNetworkSearching == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityNetworkSearchingMainBinding((ConstraintLayout) rootView,
          buttonAddDeviceNetworkSearching, buttonBackNetworkSearching,
          buttonReloadNetworkSearching, listNetworkSearching, textView, toolbarNetworkSearching);
    }
    // getResourceName turns the failed ID into a full name such as
    // com.melsalix.nviewer:id/list_network_searching, so the message names the absent view rather
    // than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
