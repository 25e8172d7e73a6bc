/*
 * Wraps the live_view_ptz_controller layout in an object holding a typed, final reference to each
 * of its named child views, so callers read fields instead of calling findViewById. Both inflate
 * overloads end in bind, which looks each view up under the root in a fixed order. Only when every
 * lookup succeeds does bind call the private constructor, which just stores the references. A
 * missing view stops binding at once with a NullPointerException naming that view's resource id,
 * and the root itself must be a RelativeLayout. The binding keeps no other state and changes
 * nothing in the views it holds.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;
import com.melsalix.nviewer.activities.util.JoystickView;

/**
 * Instances are created only through bind, so each public field points at a view that was present
 * under the root when binding ran; later changes to the view tree are not reflected in these
 * fields.
 */
public final class LiveViewPtzControllerBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the bound root to that class; getRoot hands it back
   * unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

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

  @NonNull
  public final ConstraintLayout fineControl;

  @NonNull
  public final ImageView fineControlBackground;

  @NonNull
  public final TextView fineControlText;

  @NonNull
  public final ImageView focusAuto;

  @NonNull
  public final TableLayout focusController;

  @NonNull
  public final TableLayout focusControllerCon;

  @NonNull
  public final ImageView focusDefault;

  @NonNull
  public final ImageView focusFar;

  @NonNull
  public final ImageView focusFarCon;

  @NonNull
  public final ImageView focusNear;

  @NonNull
  public final ImageView focusNearCon;

  @NonNull
  public final ImageView irisClose;

  @NonNull
  public final ImageView irisCloseCon;

  @NonNull
  public final ImageView irisOpen;

  @NonNull
  public final ImageView irisOpenCon;

  @NonNull
  public final JoystickView joystickView;

  @NonNull
  public final ImageView positionStepControlDown;

  @NonNull
  public final ImageView positionStepControlUp;

  @NonNull
  public final TextView positionStepTxt;

  @NonNull
  public final Button presetGo;

  @NonNull
  public final LinearLayout presetLayout;

  @NonNull
  public final Button presetList;

  @NonNull
  public final LinearLayout presetNumLayout;

  @NonNull
  public final ScrollView presetScrollview;

  @NonNull
  public final Button presetSet;

  @NonNull
  public final TableLayout ptzController;

  @NonNull
  public final LinearLayout ptzPositionStep;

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
  public final ImageView titleBtnHelpPtz;

  @NonNull
  public final ImageView zoomIn;

  @NonNull
  public final ImageView zoomInCon;

  @NonNull
  public final ImageView zoomOut;

  @NonNull
  public final ImageView zoomOutCon;

  /**
   * Private and free of checks, because bind is the only caller and has already ruled out null for
   * every argument. Parameters follow the field order, and since most of them share the type
   * ImageView, swapping two at the call site would compile and silently bind the wrong views.
   */
  private LiveViewPtzControllerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView controllerCenter, @NonNull ImageView controllerDown,
      @NonNull ImageView controllerLeft, @NonNull ImageView controllerRight,
      @NonNull ImageView controllerUp, @NonNull ConstraintLayout fineControl,
      @NonNull ImageView fineControlBackground, @NonNull TextView fineControlText,
      @NonNull ImageView focusAuto, @NonNull TableLayout focusController,
      @NonNull TableLayout focusControllerCon, @NonNull ImageView focusDefault,
      @NonNull ImageView focusFar, @NonNull ImageView focusFarCon, @NonNull ImageView focusNear,
      @NonNull ImageView focusNearCon, @NonNull ImageView irisClose,
      @NonNull ImageView irisCloseCon, @NonNull ImageView irisOpen, @NonNull ImageView irisOpenCon,
      @NonNull JoystickView joystickView, @NonNull ImageView positionStepControlDown,
      @NonNull ImageView positionStepControlUp, @NonNull TextView positionStepTxt,
      @NonNull Button presetGo, @NonNull LinearLayout presetLayout, @NonNull Button presetList,
      @NonNull LinearLayout presetNumLayout, @NonNull ScrollView presetScrollview,
      @NonNull Button presetSet, @NonNull TableLayout ptzController,
      @NonNull LinearLayout ptzPositionStep, @NonNull TextView title,
      @NonNull TableLayout titleBar, @NonNull ConstraintLayout titleBtnBack,
      @NonNull ImageView titleBtnBackImage, @NonNull ImageView titleBtnCapture,
      @NonNull ImageView titleBtnHelpPtz, @NonNull ImageView zoomIn, @NonNull ImageView zoomInCon,
      @NonNull ImageView zoomOut, @NonNull ImageView zoomOutCon) {
    this.rootView = rootView;
    this.controllerCenter = controllerCenter;
    this.controllerDown = controllerDown;
    this.controllerLeft = controllerLeft;
    this.controllerRight = controllerRight;
    this.controllerUp = controllerUp;
    this.fineControl = fineControl;
    this.fineControlBackground = fineControlBackground;
    this.fineControlText = fineControlText;
    this.focusAuto = focusAuto;
    this.focusController = focusController;
    this.focusControllerCon = focusControllerCon;
    this.focusDefault = focusDefault;
    this.focusFar = focusFar;
    this.focusFarCon = focusFarCon;
    this.focusNear = focusNear;
    this.focusNearCon = focusNearCon;
    this.irisClose = irisClose;
    this.irisCloseCon = irisCloseCon;
    this.irisOpen = irisOpen;
    this.irisOpenCon = irisOpenCon;
    this.joystickView = joystickView;
    this.positionStepControlDown = positionStepControlDown;
    this.positionStepControlUp = positionStepControlUp;
    this.positionStepTxt = positionStepTxt;
    this.presetGo = presetGo;
    this.presetLayout = presetLayout;
    this.presetList = presetList;
    this.presetNumLayout = presetNumLayout;
    this.presetScrollview = presetScrollview;
    this.presetSet = presetSet;
    this.ptzController = ptzController;
    this.ptzPositionStep = ptzPositionStep;
    this.title = title;
    this.titleBar = titleBar;
    this.titleBtnBack = titleBtnBack;
    this.titleBtnBackImage = titleBtnBackImage;
    this.titleBtnCapture = titleBtnCapture;
    this.titleBtnHelpPtz = titleBtnHelpPtz;
    this.zoomIn = zoomIn;
    this.zoomInCon = zoomInCon;
    this.zoomOut = zoomOut;
    this.zoomOutCon = zoomOutCon;
  }

  /**
   * Returns the same root that bind received, so a host can attach or show it without another
   * lookup.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no LayoutParams from a container
   * until the caller adds the view somewhere; the returned root is not attached to anything.
   */
  @NonNull
  public static LiveViewPtzControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, only supplies LayoutParams during inflation, and attaching is done
   * here afterwards. Passing attachToParent true with a null parent fails with a
   * NullPointerException at addView.
   */
  @NonNull
  public static LiveViewPtzControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the inflater returns the layout's own root instead of
    // the parent, which is the view bind needs to search and cast.
    View root = inflater.inflate(R.layout.live_view_ptz_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so when a view is missing the root has already been added to
    // the parent by the time the exception is thrown.
    return bind(root);
  }

  /**
   * Searches only the descendants of rootView through ViewBindings.findChildViewById, which
   * returns null when rootView is not a ViewGroup; such a root therefore fails on the very first
   * lookup, controller_center. The cast to RelativeLayout comes last, so a ViewGroup root of
   * another class passes every lookup and then throws ClassCastException.
   */
  @NonNull
  public static LiveViewPtzControllerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The return inside the block is the only success exit; the code after the block runs only
    // after a break, with id still set to the lookup that failed.
    missingId: {
      // Checks run in this fixed order, alphabetical by field name, and stop at the first gap. If
      // both fine_control and zoom_in were absent, only fine_control would be reported, and
      // zoom_in would surface only after that is resolved.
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

      id = R.id.fine_control;
      ConstraintLayout fineControl = ViewBindings.findChildViewById(rootView, id);
      if (fineControl == null) {
        break missingId;
      }

      id = R.id.fine_control_background;
      ImageView fineControlBackground = ViewBindings.findChildViewById(rootView, id);
      if (fineControlBackground == null) {
        break missingId;
      }

      id = R.id.fine_control_text;
      TextView fineControlText = ViewBindings.findChildViewById(rootView, id);
      if (fineControlText == null) {
        break missingId;
      }

      id = R.id.focus_auto;
      ImageView focusAuto = ViewBindings.findChildViewById(rootView, id);
      if (focusAuto == null) {
        break missingId;
      }

      // focus_controller and focus_controller_con are separate ids and both TableLayouts are
      // required, as is every other _con view further down.
      id = R.id.focus_controller;
      TableLayout focusController = ViewBindings.findChildViewById(rootView, id);
      if (focusController == null) {
        break missingId;
      }

      id = R.id.focus_controller_con;
      TableLayout focusControllerCon = ViewBindings.findChildViewById(rootView, id);
      if (focusControllerCon == null) {
        break missingId;
      }

      id = R.id.focus_default;
      ImageView focusDefault = ViewBindings.findChildViewById(rootView, id);
      if (focusDefault == null) {
        break missingId;
      }

      id = R.id.focus_far;
      ImageView focusFar = ViewBindings.findChildViewById(rootView, id);
      if (focusFar == null) {
        break missingId;
      }

      id = R.id.focus_far_con;
      ImageView focusFarCon = ViewBindings.findChildViewById(rootView, id);
      if (focusFarCon == null) {
        break missingId;
      }

      id = R.id.focus_near;
      ImageView focusNear = ViewBindings.findChildViewById(rootView, id);
      if (focusNear == null) {
        break missingId;
      }

      id = R.id.focus_near_con;
      ImageView focusNearCon = ViewBindings.findChildViewById(rootView, id);
      if (focusNearCon == null) {
        break missingId;
      }

      id = R.id.iris_close;
      ImageView irisClose = ViewBindings.findChildViewById(rootView, id);
      if (irisClose == null) {
        break missingId;
      }

      id = R.id.iris_close_con;
      ImageView irisCloseCon = ViewBindings.findChildViewById(rootView, id);
      if (irisCloseCon == null) {
        break missingId;
      }

      id = R.id.iris_open;
      ImageView irisOpen = ViewBindings.findChildViewById(rootView, id);
      if (irisOpen == null) {
        break missingId;
      }

      id = R.id.iris_open_con;
      ImageView irisOpenCon = ViewBindings.findChildViewById(rootView, id);
      if (irisOpenCon == null) {
        break missingId;
      }

      // The found view is assigned to JoystickView, so the element with id joystickView must be
      // that class or a subclass; any other class throws ClassCastException here rather than the
      // missing-view exception.
      id = R.id.joystickView;
      JoystickView joystickView = ViewBindings.findChildViewById(rootView, id);
      if (joystickView == null) {
        break missingId;
      }

      id = R.id.position_step_control_down;
      ImageView positionStepControlDown = ViewBindings.findChildViewById(rootView, id);
      if (positionStepControlDown == null) {
        break missingId;
      }

      id = R.id.position_step_control_up;
      ImageView positionStepControlUp = ViewBindings.findChildViewById(rootView, id);
      if (positionStepControlUp == null) {
        break missingId;
      }

      id = R.id.position_step_txt;
      TextView positionStepTxt = ViewBindings.findChildViewById(rootView, id);
      if (positionStepTxt == null) {
        break missingId;
      }

      id = R.id.preset_go;
      Button presetGo = ViewBindings.findChildViewById(rootView, id);
      if (presetGo == null) {
        break missingId;
      }

      id = R.id.preset_layout;
      LinearLayout presetLayout = ViewBindings.findChildViewById(rootView, id);
      if (presetLayout == null) {
        break missingId;
      }

      id = R.id.preset_list;
      Button presetList = ViewBindings.findChildViewById(rootView, id);
      if (presetList == null) {
        break missingId;
      }

      id = R.id.preset_num_layout;
      LinearLayout presetNumLayout = ViewBindings.findChildViewById(rootView, id);
      if (presetNumLayout == null) {
        break missingId;
      }

      id = R.id.preset_scrollview;
      ScrollView presetScrollview = ViewBindings.findChildViewById(rootView, id);
      if (presetScrollview == null) {
        break missingId;
      }

      id = R.id.preset_set;
      Button presetSet = ViewBindings.findChildViewById(rootView, id);
      if (presetSet == null) {
        break missingId;
      }

      id = R.id.ptz_controller;
      TableLayout ptzController = ViewBindings.findChildViewById(rootView, id);
      if (ptzController == null) {
        break missingId;
      }

      id = R.id.ptz_position_step;
      LinearLayout ptzPositionStep = ViewBindings.findChildViewById(rootView, id);
      if (ptzPositionStep == null) {
        break missingId;
      }

      // Ids such as title, title_bar and ptz_controller are also looked up by
      // LiveViewPtzOverlayBinding. Each search is confined to the given root's descendants, so a
      // view with the same id elsewhere in the window is never picked up, and if the subtree holds
      // two, the first found in child order wins.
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

      id = R.id.title_btn_help_ptz;
      ImageView titleBtnHelpPtz = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnHelpPtz == null) {
        break missingId;
      }

      id = R.id.zoom_in;
      ImageView zoomIn = ViewBindings.findChildViewById(rootView, id);
      if (zoomIn == null) {
        break missingId;
      }

      id = R.id.zoom_in_con;
      ImageView zoomInCon = ViewBindings.findChildViewById(rootView, id);
      if (zoomInCon == null) {
        break missingId;
      }

      id = R.id.zoom_out;
      ImageView zoomOut = ViewBindings.findChildViewById(rootView, id);
      if (zoomOut == null) {
        break missingId;
      }

      id = R.id.zoom_out_con;
      ImageView zoomOutCon = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutCon == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the cast here is the only check on the
      // root's own type.
      return new LiveViewPtzControllerBinding((RelativeLayout) rootView, controllerCenter,
          controllerDown, controllerLeft, controllerRight, controllerUp, fineControl,
          fineControlBackground, fineControlText, focusAuto, focusController, focusControllerCon,
          focusDefault, focusFar, focusFarCon, focusNear, focusNearCon, irisClose, irisCloseCon,
          irisOpen, irisOpenCon, joystickView, positionStepControlDown, positionStepControlUp,
          positionStepTxt, presetGo, presetLayout, presetList, presetNumLayout, presetScrollview,
          presetSet, ptzController, ptzPositionStep, title, titleBar, titleBtnBack,
          titleBtnBackImage, titleBtnCapture, titleBtnHelpPtz, zoomIn, zoomInCon, zoomOut,
          zoomOutCon);
    }
    // Runs only after a break. getResourceName gives the full resource name, so a missing
    // fine_control reports "<package>:id/fine_control"; if the id is unknown to these resources,
    // it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A plain NullPointerException is used, so callers cannot tell a missing view from other null
    // errors by type alone; only the message distinguishes it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
