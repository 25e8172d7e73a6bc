/*
 * Binds the playback_overlay layout: a LinearLayout root with 22 required descendants, 13 of them
 * ImageViews, along with a GLSurfaceView, a ToggleButton, three RelativeLayouts, a TableLayout, a
 * ConstraintLayout, a LinearLayout and a TextView. inflate builds the view tree and passes its
 * root to bind, which searches for each view by id in alphabetical order of the id names and stops
 * at the first one missing with a NullPointerException naming it. The private constructor only
 * stores the found views, so every public field of a returned binding refers to a view inside the
 * tree under getRoot().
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
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

/**
 * The constructor is private; instances come only from bind, reached directly or through either
 * inflate overload.
 */
public final class PlaybackOverlayBinding implements ViewBinding {
  /**
   * Returned by getRoot; the view handed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToggleButton btnHdOnOffPlayback;

  @NonNull
  public final RelativeLayout channelController;

  /**
   * The binding only holds this reference; giving it a renderer and forwarding pause and resume to
   * it is left to whoever owns the binding.
   */
  @NonNull
  public final GLSurfaceView glsurfaceview;

  @NonNull
  public final RelativeLayout playbackController;

  @NonNull
  public final RelativeLayout playbackCtrlBox;

  @NonNull
  public final ImageView playbackFasterBackward;

  @NonNull
  public final ImageView playbackFasterForward;

  @NonNull
  public final ImageView playbackPause;

  @NonNull
  public final ImageView playbackPlayBackward;

  @NonNull
  public final ImageView playbackPlayForward;

  @NonNull
  public final ImageView playbackStatus;

  @NonNull
  public final LinearLayout playbackStatusInfo;

  @NonNull
  public final ImageView playbackView16ch;

  @NonNull
  public final ImageView playbackView1ch;

  @NonNull
  public final ImageView playbackView4ch;

  @NonNull
  public final ImageView playbackView9ch;

  @NonNull
  public final ImageView speedRate;

  @NonNull
  public final TextView title;

  @NonNull
  public final TableLayout titleBar;

  @NonNull
  public final ConstraintLayout titleBtnBack;

  @NonNull
  public final ImageView titleBtnBackImage;

  @NonNull
  public final ImageView titleBtnLiveview;

  private PlaybackOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton btnHdOnOffPlayback, @NonNull RelativeLayout channelController,
      @NonNull GLSurfaceView glsurfaceview, @NonNull RelativeLayout playbackController,
      @NonNull RelativeLayout playbackCtrlBox, @NonNull ImageView playbackFasterBackward,
      @NonNull ImageView playbackFasterForward, @NonNull ImageView playbackPause,
      @NonNull ImageView playbackPlayBackward, @NonNull ImageView playbackPlayForward,
      @NonNull ImageView playbackStatus, @NonNull LinearLayout playbackStatusInfo,
      @NonNull ImageView playbackView16ch, @NonNull ImageView playbackView1ch,
      @NonNull ImageView playbackView4ch, @NonNull ImageView playbackView9ch,
      @NonNull ImageView speedRate, @NonNull TextView title, @NonNull TableLayout titleBar,
      @NonNull ConstraintLayout titleBtnBack, @NonNull ImageView titleBtnBackImage,
      @NonNull ImageView titleBtnLiveview) {
    this.rootView = rootView;
    this.btnHdOnOffPlayback = btnHdOnOffPlayback;
    this.channelController = channelController;
    this.glsurfaceview = glsurfaceview;
    this.playbackController = playbackController;
    this.playbackCtrlBox = playbackCtrlBox;
    this.playbackFasterBackward = playbackFasterBackward;
    this.playbackFasterForward = playbackFasterForward;
    this.playbackPause = playbackPause;
    this.playbackPlayBackward = playbackPlayBackward;
    this.playbackPlayForward = playbackPlayForward;
    this.playbackStatus = playbackStatus;
    this.playbackStatusInfo = playbackStatusInfo;
    this.playbackView16ch = playbackView16ch;
    this.playbackView1ch = playbackView1ch;
    this.playbackView4ch = playbackView4ch;
    this.playbackView9ch = playbackView9ch;
    this.speedRate = speedRate;
    this.title = title;
    this.titleBar = titleBar;
    this.titleBtnBack = titleBtnBack;
    this.titleBtnBackImage = titleBtnBackImage;
    this.titleBtnLiveview = titleBtnLiveview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaybackOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own LinearLayout
    // root that bind needs; parent serves only to fit its layout params.
    View root = inflater.inflate(R.layout.playback_overlay, parent, false);
    // Needs a non-null parent when true; the view is attached before bind runs, so it stays in
    // parent even if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches for 22 views, each step recording its id first; the binding is built only when every
   * search finds a view.
   */
  @NonNull
  public static PlaybackOverlayBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Leaving this block by break skips the return, so the code after the block runs only for a
    // missing view.
    missingId: {
      id = R.id.btn_hd_on_off_playback;
      // A null from findChildViewById means the id is not found below rootView; a found view of
      // the wrong class instead fails the unchecked generic assignment with ClassCastException.
      ToggleButton btnHdOnOffPlayback = ViewBindings.findChildViewById(rootView, id);
      if (btnHdOnOffPlayback == null) {
        break missingId;
      }

      id = R.id.channel_controller;
      RelativeLayout channelController = ViewBindings.findChildViewById(rootView, id);
      if (channelController == null) {
        break missingId;
      }

      id = R.id.glsurfaceview;
      // Typed as GLSurfaceView, so the layout's view at this id must be that class or a subclass.
      GLSurfaceView glsurfaceview = ViewBindings.findChildViewById(rootView, id);
      if (glsurfaceview == null) {
        break missingId;
      }

      id = R.id.playback_controller;
      RelativeLayout playbackController = ViewBindings.findChildViewById(rootView, id);
      if (playbackController == null) {
        break missingId;
      }

      id = R.id.playback_ctrl_box;
      RelativeLayout playbackCtrlBox = ViewBindings.findChildViewById(rootView, id);
      if (playbackCtrlBox == null) {
        break missingId;
      }

      id = R.id.playback_faster_backward;
      ImageView playbackFasterBackward = ViewBindings.findChildViewById(rootView, id);
      if (playbackFasterBackward == null) {
        break missingId;
      }

      id = R.id.playback_faster_forward;
      ImageView playbackFasterForward = ViewBindings.findChildViewById(rootView, id);
      if (playbackFasterForward == null) {
        break missingId;
      }

      id = R.id.playback_pause;
      ImageView playbackPause = ViewBindings.findChildViewById(rootView, id);
      if (playbackPause == null) {
        break missingId;
      }

      id = R.id.playback_play_backward;
      ImageView playbackPlayBackward = ViewBindings.findChildViewById(rootView, id);
      if (playbackPlayBackward == null) {
        break missingId;
      }

      id = R.id.playback_play_forward;
      ImageView playbackPlayForward = ViewBindings.findChildViewById(rootView, id);
      if (playbackPlayForward == null) {
        break missingId;
      }

      id = R.id.playback_status;
      // playback_status precedes playback_status_info alphabetically, so if only the status image
      // were missing, the message names playback_status and the info layout is never checked.
      ImageView playbackStatus = ViewBindings.findChildViewById(rootView, id);
      if (playbackStatus == null) {
        break missingId;
      }

      id = R.id.playback_status_info;
      LinearLayout playbackStatusInfo = ViewBindings.findChildViewById(rootView, id);
      if (playbackStatusInfo == null) {
        break missingId;
      }

      // Ids sort as strings, so 16ch is checked before 1ch. If both are missing, the message names
      // com.melsalix.nviewer:id/playback_view_16ch.
      id = R.id.playback_view_16ch;
      ImageView playbackView16ch = ViewBindings.findChildViewById(rootView, id);
      if (playbackView16ch == null) {
        break missingId;
      }

      id = R.id.playback_view_1ch;
      ImageView playbackView1ch = ViewBindings.findChildViewById(rootView, id);
      if (playbackView1ch == null) {
        break missingId;
      }

      id = R.id.playback_view_4ch;
      ImageView playbackView4ch = ViewBindings.findChildViewById(rootView, id);
      if (playbackView4ch == null) {
        break missingId;
      }

      id = R.id.playback_view_9ch;
      ImageView playbackView9ch = ViewBindings.findChildViewById(rootView, id);
      if (playbackView9ch == null) {
        break missingId;
      }

      id = R.id.speed_rate;
      ImageView speedRate = ViewBindings.findChildViewById(rootView, id);
      if (speedRate == null) {
        break missingId;
      }

      id = R.id.title;
      // findViewById returns the first match in a depth-first search, so if several descendants
      // shared the id title, the earliest in child order is the one bound.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TableLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The back container and the back image have separate ids and are bound as two fields; the
      // image is checked right after the container.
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

      id = R.id.title_btn_liveview;
      ImageView titleBtnLiveview = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnLiveview == null) {
        break missingId;
      }

      // The root cast comes only after all 22 searches pass; a root of another type throws
      // ClassCastException, not the missing-view message.
      return new PlaybackOverlayBinding((LinearLayout) rootView, btnHdOnOffPlayback,
          channelController, glsurfaceview, playbackController, playbackCtrlBox,
          playbackFasterBackward, playbackFasterForward, playbackPause, playbackPlayBackward,
          playbackPlayForward, playbackStatus, playbackStatusInfo, playbackView16ch, playbackView1ch,
          playbackView4ch, playbackView9ch, speedRate, title, titleBar, titleBtnBack,
          titleBtnBackImage, titleBtnLiveview);
    }
    // getResourceName yields package:type/entry, for example com.melsalix.nviewer:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps any partly filled binding from reaching a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
