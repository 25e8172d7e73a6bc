/*
 * Binds the live_view_ptz_overlay layout the same way: either inflate overload produces the root
 * and calls bind, which looks up each named child under it. bind stops with a NullPointerException
 * naming the first id it cannot find, and otherwise casts the root to LinearLayout and passes
 * everything to the private constructor. The resulting object only stores the references and
 * exposes them as final fields.
 */
package com.melsalix.nviewer.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

/**
 * Several ids match those in LiveViewPtzControllerBinding, such as controller_center, title_bar
 * and zoom_in; each binding resolves them only within the root passed to its own bind.
 */
public final class LiveViewPtzOverlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView controllerCenter;

  @NonNull
  public final ImageView controllerDown;

  @NonNull
  public final ImageView controllerLeft;

  @NonNull
  public final ImageView controllerRight;

  @NonNull
  public final ImageView controllerUp;

  /**
   * Only the reference is stored; the binding sets no renderer and does not touch the surface's
   * lifecycle.
   */
  @NonNull
  public final GLSurfaceView glsurfaceview;

  @NonNull
  public final RelativeLayout liveViewPtzController;

  @NonNull
  public final TableLayout ptzController;

  @NonNull
  public final TextView title;

  @NonNull
  public final TableLayout titleBar;

  @NonNull
  public final ConstraintLayout titleBtnBack;

  @NonNull
  public final ImageView titleBtnBackImage;

  @NonNull
  public final ImageView titleBtnCapture;

  @NonNull
  public final ImageView zoomBall;

  @NonNull
  public final LinearLayout zoomBar;

  @NonNull
  public final LinearLayout zoomController;

  @NonNull
  public final ImageView zoomIn;

  @NonNull
  public final ImageView zoomOut;

  /**
   * Private; bind is its only caller and guarantees every argument is non-null, passed in the
   * order of the field declarations.
   */
  private LiveViewPtzOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView controllerCenter, @NonNull ImageView controllerDown,
      @NonNull ImageView controllerLeft, @NonNull ImageView controllerRight,
      @NonNull ImageView controllerUp, @NonNull GLSurfaceView glsurfaceview,
      @NonNull RelativeLayout liveViewPtzController, @NonNull TableLayout ptzController,
      @NonNull TextView title, @NonNull TableLayout titleBar,
      @NonNull ConstraintLayout titleBtnBack, @NonNull ImageView titleBtnBackImage,
      @NonNull ImageView titleBtnCapture, @NonNull ImageView zoomBall,
      @NonNull LinearLayout zoomBar, @NonNull LinearLayout zoomController,
      @NonNull ImageView zoomIn, @NonNull ImageView zoomOut) {
    this.rootView = rootView;
    this.controllerCenter = controllerCenter;
    this.controllerDown = controllerDown;
    this.controllerLeft = controllerLeft;
    this.controllerRight = controllerRight;
    this.controllerUp = controllerUp;
    this.glsurfaceview = glsurfaceview;
    this.liveViewPtzController = liveViewPtzController;
    this.ptzController = ptzController;
    this.title = title;
    this.titleBar = titleBar;
    this.titleBtnBack = titleBtnBack;
    this.titleBtnBackImage = titleBtnBackImage;
    this.titleBtnCapture = titleBtnCapture;
    this.zoomBall = zoomBall;
    this.zoomBar = zoomBar;
    this.zoomController = zoomController;
    this.zoomIn = zoomIn;
    this.zoomOut = zoomOut;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_ attributes have no LayoutParams until the caller
   * adds it to a container.
   */
  @NonNull
  public static LiveViewPtzOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is accepted only when attachToParent is false; otherwise addView fails with a
   * NullPointerException.
   */
  @NonNull
  public static LiveViewPtzOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the overlay root itself. Attaching happens below,
    // before bind, so a failed bind leaves the root already added to the parent.
    View root = inflater.inflate(R.layout.live_view_ptz_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ViewGroup yields null from every lookup and fails on controller_center. A
   * ViewGroup root of the wrong class passes all lookups and then throws ClassCastException at the
   * cast.
   */
  @NonNull
  public static LiveViewPtzOverlayBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // Lookup order is alphabetical by field name, so when several views are missing only the
    // earliest in this order is reported.
    missingId: {
      id = R.id.controller_center;
      ImageView controllerCenter = ViewBindings.findChildViewById(rootView, id);
      if (controllerCenter == null) {
        break missingId;
      }

      id = R.id.controller_down;
      ImageView controllerDown = ViewBindings.findChildViewById(rootView, id);
      if (controllerDown == null) {
        break missingId;
      }

      id = R.id.controller_left;
      ImageView controllerLeft = ViewBindings.findChildViewById(rootView, id);
      if (controllerLeft == null) {
        break missingId;
      }

      id = R.id.controller_right;
      ImageView controllerRight = ViewBindings.findChildViewById(rootView, id);
      if (controllerRight == null) {
        break missingId;
      }

      id = R.id.controller_up;
      ImageView controllerUp = ViewBindings.findChildViewById(rootView, id);
      if (controllerUp == null) {
        break missingId;
      }

      // glsurfaceview must be a GLSurfaceView or a subclass; any other class under this id throws
      // ClassCastException on assignment rather than the missing-view exception.
      id = R.id.glsurfaceview;
      GLSurfaceView glsurfaceview = ViewBindings.findChildViewById(rootView, id);
      if (glsurfaceview == null) {
        break missingId;
      }

      id = R.id.live_view_ptz_controller;
      RelativeLayout liveViewPtzController = ViewBindings.findChildViewById(rootView, id);
      if (liveViewPtzController == null) {
        break missingId;
      }

      id = R.id.ptz_controller;
      TableLayout ptzController = ViewBindings.findChildViewById(rootView, id);
      if (ptzController == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TableLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_btn_back;
      ConstraintLayout titleBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnBack == null) {
        break missingId;
      }

      id = R.id.title_btn_back_image;
      ImageView titleBtnBackImage = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnBackImage == null) {
        break missingId;
      }

      id = R.id.title_btn_capture;
      ImageView titleBtnCapture = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnCapture == null) {
        break missingId;
      }

      id = R.id.zoom_ball;
      ImageView zoomBall = ViewBindings.findChildViewById(rootView, id);
      if (zoomBall == null) {
        break missingId;
      }

      id = R.id.zoom_bar;
      LinearLayout zoomBar = ViewBindings.findChildViewById(rootView, id);
      if (zoomBar == null) {
        break missingId;
      }

      id = R.id.zoom_controller;
      LinearLayout zoomController = ViewBindings.findChildViewById(rootView, id);
      if (zoomController == null) {
        break missingId;
      }

      id = R.id.zoom_in;
      ImageView zoomIn = ViewBindings.findChildViewById(rootView, id);
      if (zoomIn == null) {
        break missingId;
      }

      id = R.id.zoom_out;
      ImageView zoomOut = ViewBindings.findChildViewById(rootView, id);
      if (zoomOut == null) {
        break missingId;
      }

      // This is the only success path. Argument order must follow the constructor's, and the many
      // ImageView parameters would accept a swap without a compile error.
      return new LiveViewPtzOverlayBinding((LinearLayout) rootView, controllerCenter,
          controllerDown, controllerLeft, controllerRight, controllerUp, glsurfaceview,
          liveViewPtzController, ptzController, title, titleBar, titleBtnBack, titleBtnBackImage,
          titleBtnCapture, zoomBall, zoomBar, zoomController, zoomIn, zoomOut);
    }
    // Reached only through a break; for a missing zoom_bar the message ends in
    // "<package>:id/zoom_bar". An id unknown to the resources makes getResourceName throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
