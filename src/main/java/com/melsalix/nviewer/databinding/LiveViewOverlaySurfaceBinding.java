/*
 * Gives access to the live_view_overlay_surface layout under a LinearLayout root: a VideoPlayView,
 * a DewarpGlSurfaceView, a ProgressBar, and two included controller sub-layouts found by the same
 * ids used in the live_view_overlay binding. bind checks the five ids in field order and turns
 * each included root into its own nested binding as soon as it is found. It throws at the first
 * missing id, so a binding is returned only when every view and nested binding exists.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;
import com.melsalix.videoview.DewarpGlSurfaceView;
import com.melsalix.videoview.VideoPlayView;

public final class LiveViewOverlaySurfaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Two separate surfaces are bound, and both must be present in the layout for bind to succeed.
   */
  @NonNull
  public final VideoPlayView itxsurfaceview;

  @NonNull
  public final DewarpGlSurfaceView itxsurfaceviewOpenGl;

  @NonNull
  public final LiveViewControllerBinding liveViewController;

  @NonNull
  public final LiveViewPtzControllerBinding liveViewPtzController;

  @NonNull
  public final ProgressBar progressbar;

  private LiveViewOverlaySurfaceBinding(@NonNull LinearLayout rootView,
      @NonNull VideoPlayView itxsurfaceview,
      @NonNull DewarpGlSurfaceView itxsurfaceviewOpenGl,
      @NonNull LiveViewControllerBinding liveViewController,
      @NonNull LiveViewPtzControllerBinding liveViewPtzController,
      @NonNull ProgressBar progressbar) {
    this.rootView = rootView;
    this.itxsurfaceview = itxsurfaceview;
    this.itxsurfaceviewOpenGl = itxsurfaceviewOpenGl;
    this.liveViewController = liveViewController;
    this.liveViewPtzController = liveViewPtzController;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveViewOverlaySurfaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveViewOverlaySurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation, so the value handed to bind is this layout's root and not
    // the parent.
    View root = inflater.inflate(R.layout.live_view_overlay_surface, parent, false);
    // Throws NullPointerException if attachToParent is true and parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveViewOverlaySurfaceBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.itxsurfaceview;
      VideoPlayView itxsurfaceview = ViewBindings.findChildViewById(rootView, id);
      if (itxsurfaceview == null) {
        break missingId;
      }

      id = R.id.itxsurfaceview_OpenGl;
      DewarpGlSurfaceView itxsurfaceviewOpenGl = ViewBindings.findChildViewById(rootView, id);
      if (itxsurfaceviewOpenGl == null) {
        break missingId;
      }

      id = R.id.live_view_controller;
      View liveViewController = ViewBindings.findChildViewById(rootView, id);
      if (liveViewController == null) {
        break missingId;
      }
      // The nested binding is built before the ptz sub-layout and the progressbar are checked, so
      // a later missing id discards it along with the rest.
      LiveViewControllerBinding binding_liveViewController = LiveViewControllerBinding.bind(liveViewController);

      id = R.id.live_view_ptz_controller;
      View liveViewPtzController = ViewBindings.findChildViewById(rootView, id);
      if (liveViewPtzController == null) {
        break missingId;
      }
      LiveViewPtzControllerBinding binding_liveViewPtzController = LiveViewPtzControllerBinding.bind(liveViewPtzController);

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      // Reached only when all five ids resolved; the LinearLayout cast throws ClassCastException
      // for any other root type.
      return new LiveViewOverlaySurfaceBinding((LinearLayout) rootView, itxsurfaceview,
          itxsurfaceviewOpenGl, binding_liveViewController, binding_liveViewPtzController,
          progressbar);
    }
    // If the progressbar is the only absent view, id still equals R.id.progressbar here, after
    // both nested bindings were already made, and the message names progressbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
