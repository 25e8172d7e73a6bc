/*
 * Binds the live_view_overlay layout: a GLSurfaceView plus two included sub-layouts, each wrapped
 * in its own binding object, under a LinearLayout root. bind finds the surface view first, then
 * finds the root of each included sub-layout and passes it to that sub-layout's bind. The result
 * is a tree of bindings that share one view hierarchy.
 */
package com.melsalix.nviewer.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class LiveViewOverlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GLSurfaceView glsurfaceview;

  /**
   * Nested binding for the controller sub-layout; its views are reached through this object rather
   * than through fields of the overlay.
   */
  @NonNull
  public final LiveViewControllerBinding liveViewController;

  @NonNull
  public final LiveViewPtzControllerBinding liveViewPtzController;

  private LiveViewOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull GLSurfaceView glsurfaceview, @NonNull LiveViewControllerBinding liveViewController,
      @NonNull LiveViewPtzControllerBinding liveViewPtzController) {
    this.rootView = rootView;
    this.glsurfaceview = glsurfaceview;
    this.liveViewController = liveViewController;
    this.liveViewPtzController = liveViewPtzController;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveViewOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveViewOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the step below so that the returned view is the overlay root that bind
    // expects.
    View root = inflater.inflate(R.layout.live_view_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveViewOverlayBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.glsurfaceview;
      GLSurfaceView glsurfaceview = ViewBindings.findChildViewById(rootView, id);
      if (glsurfaceview == null) {
        break missingId;
      }

      id = R.id.live_view_controller;
      // Looked up as a plain View because only its id is checked here; the typed views inside it
      // are resolved by LiveViewControllerBinding.bind on the next line.
      View liveViewController = ViewBindings.findChildViewById(rootView, id);
      if (liveViewController == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind is not caught here and leaves this method
      // directly, without reaching the missing-id message below.
      LiveViewControllerBinding binding_liveViewController = LiveViewControllerBinding.bind(liveViewController);

      id = R.id.live_view_ptz_controller;
      View liveViewPtzController = ViewBindings.findChildViewById(rootView, id);
      if (liveViewPtzController == null) {
        break missingId;
      }
      LiveViewPtzControllerBinding binding_liveViewPtzController = LiveViewPtzControllerBinding.bind(liveViewPtzController);

      return new LiveViewOverlayBinding((LinearLayout) rootView, glsurfaceview,
          binding_liveViewController, binding_liveViewPtzController);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
