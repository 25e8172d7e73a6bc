/*
 * Holds typed references to the views of the playback_overlay_surface layout so callers can reach
 * them as fields instead of looking each one up by id. The static inflate methods build the view
 * tree from R.layout.playback_overlay_surface and pass its root to bind. bind looks up every
 * required id beneath that root, one at a time and in a fixed order, and hands the results to the
 * private constructor. It either returns a binding in which every field is set or throws a
 * NullPointerException naming the first id it could not find. The root itself must be a
 * FrameLayout, because bind casts it and getRoot returns it with that type.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;
import com.melsalix.videoview.DewarpGlSurfaceView;
import com.melsalix.videoview.VideoPlayView;

/**
 * Meets the ViewBinding contract by returning the FrameLayout passed to the constructor from
 * getRoot. The class is final and its constructor private, so instances come only from inflate or
 * bind.
 */
public final class PlaybackOverlaySurfaceBinding implements ViewBinding {
  /**
   * The top of the bound tree, private and reached through getRoot. It is the same object bind
   * received, cast to FrameLayout, so unlike the other fields it is not looked up by id.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is final and assigned once in the constructor, and bind calls the
   * constructor only after every lookup returned non-null, so the NonNull annotations hold for any
   * binding that exists. The binding only stores references; it sets no listener, text, state or
   * visibility on any view.
   */
  @NonNull
  public final Button audioButton;

  /**
   * The audio channel buttons run from audioChannel0 to audioChannel32, 33 in all, but are
   * declared in string order of their names, so audioChannel10 comes before audioChannel2. The
   * constructor parameters and bind's arguments use that same order, and all three must stay
   * aligned when a channel is added or removed.
   */
  @NonNull
  public final Button audioChannel0;

  @NonNull
  public final Button audioChannel1;

  @NonNull
  public final Button audioChannel10;

  @NonNull
  public final Button audioChannel11;

  @NonNull
  public final Button audioChannel12;

  @NonNull
  public final Button audioChannel13;

  @NonNull
  public final Button audioChannel14;

  @NonNull
  public final Button audioChannel15;

  @NonNull
  public final Button audioChannel16;

  @NonNull
  public final Button audioChannel17;

  @NonNull
  public final Button audioChannel18;

  @NonNull
  public final Button audioChannel19;

  @NonNull
  public final Button audioChannel2;

  @NonNull
  public final Button audioChannel20;

  @NonNull
  public final Button audioChannel21;

  @NonNull
  public final Button audioChannel22;

  @NonNull
  public final Button audioChannel23;

  @NonNull
  public final Button audioChannel24;

  @NonNull
  public final Button audioChannel25;

  @NonNull
  public final Button audioChannel26;

  @NonNull
  public final Button audioChannel27;

  @NonNull
  public final Button audioChannel28;

  @NonNull
  public final Button audioChannel29;

  @NonNull
  public final Button audioChannel3;

  @NonNull
  public final Button audioChannel30;

  @NonNull
  public final Button audioChannel31;

  @NonNull
  public final Button audioChannel32;

  @NonNull
  public final Button audioChannel4;

  @NonNull
  public final Button audioChannel5;

  @NonNull
  public final Button audioChannel6;

  @NonNull
  public final Button audioChannel7;

  @NonNull
  public final Button audioChannel8;

  @NonNull
  public final Button audioChannel9;

  /**
   * Typed as a ScrollView. If the layout changes this element to another class, the mismatch
   * surfaces only at runtime, as a ClassCastException in bind, not at compile time.
   */
  @NonNull
  public final ScrollView audioChannelLayout;

  /**
   * The spinner is bound with no adapter or selection set here, so an empty spinner still
   * satisfies bind.
   */
  @NonNull
  public final Spinner audiochSelectSpinnerPb;

  @NonNull
  public final Button btnHdOnOffPlayback;

  @NonNull
  public final ImageView btnZoomIn;

  /**
   * Bound as a ConstraintLayout, while btnZoomOffImage and btnZoomOffText are bound as separate
   * fields with their own ids rather than reached through it. The same split applies to btnZoomOn,
   * titleBtnBack and titleBtnCapturePlayback.
   */
  @NonNull
  public final ConstraintLayout btnZoomOff;

  @NonNull
  public final ImageView btnZoomOffImage;

  @NonNull
  public final TextView btnZoomOffText;

  @NonNull
  public final ConstraintLayout btnZoomOn;

  @NonNull
  public final ImageView btnZoomOnImage;

  @NonNull
  public final TextView btnZoomOnText;

  @NonNull
  public final ImageView btnZoomOut;

  @NonNull
  public final Button buttonPlaybackFisheyeDewarpingToggle;

  @NonNull
  public final Button buttonPlaybackFisheyeSetupPosition;

  @NonNull
  public final RelativeLayout channelController;

  @NonNull
  public final ImageView imgPlaybackCtrlBoxL;

  /**
   * itxsurfaceview and itxsurfaceviewOpenGl are both required, so the layout must hold a
   * VideoPlayView and a DewarpGlSurfaceView at the same time. bind fails if either one is absent.
   */
  @NonNull
  public final VideoPlayView itxsurfaceview;

  @NonNull
  public final DewarpGlSurfaceView itxsurfaceviewOpenGl;

  @NonNull
  public final LinearLayout layoutAudioPb;

  @NonNull
  public final LinearLayout layoutPlaybackControl;

  @NonNull
  public final LinearLayout layoutPlaybackFeatures;

  @NonNull
  public final LinearLayout linearPlaybackCtrlBox;

  @NonNull
  public final ConstraintLayout playbackController;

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

  /**
   * The four playbackView fields follow string order of their names, giving 16ch, 1ch, 4ch, 9ch,
   * not numeric order.
   */
  @NonNull
  public final ImageView playbackView16ch;

  @NonNull
  public final ImageView playbackView1ch;

  @NonNull
  public final ImageView playbackView4ch;

  @NonNull
  public final ImageView playbackView9ch;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final SeekBar sliderBarZoomControl;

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
  public final ConstraintLayout titleBtnCapturePlayback;

  @NonNull
  public final ImageView titleBtnCapturePlaybackImage;

  @NonNull
  public final TextView titleBtnCapturePlaybackText;

  @NonNull
  public final Button titleBtnLiveview;

  @NonNull
  public final Button titleBtnLowerPerformance;

  @NonNull
  public final Button titleBtnRecordingPlayback;

  @NonNull
  public final TextView txtAudioSpinnerPb;

  /**
   * Like every field here, this view must exist in the layout even if it is shown only sometimes.
   * Visibility plays no part in the lookup, so a view set to gone still satisfies bind.
   */
  @NonNull
  public final TextView warningMsgP2pPlayback;

  @NonNull
  public final RelativeLayout zoomController;

  /**
   * Takes one argument per field, in the order the fields are declared, and stores each without
   * checks. Only bind calls it, and only after every argument has been found non-null. Many
   * parameters share a type, such as the 33 audio channel Buttons, so two swapped arguments would
   * still compile and silently bind the wrong view to a field.
   */
  private PlaybackOverlaySurfaceBinding(@NonNull FrameLayout rootView, @NonNull Button audioButton,
      @NonNull Button audioChannel0, @NonNull Button audioChannel1, @NonNull Button audioChannel10,
      @NonNull Button audioChannel11, @NonNull Button audioChannel12, @NonNull Button audioChannel13,
      @NonNull Button audioChannel14, @NonNull Button audioChannel15, @NonNull Button audioChannel16,
      @NonNull Button audioChannel17, @NonNull Button audioChannel18, @NonNull Button audioChannel19,
      @NonNull Button audioChannel2, @NonNull Button audioChannel20, @NonNull Button audioChannel21,
      @NonNull Button audioChannel22, @NonNull Button audioChannel23, @NonNull Button audioChannel24,
      @NonNull Button audioChannel25, @NonNull Button audioChannel26, @NonNull Button audioChannel27,
      @NonNull Button audioChannel28, @NonNull Button audioChannel29, @NonNull Button audioChannel3,
      @NonNull Button audioChannel30, @NonNull Button audioChannel31, @NonNull Button audioChannel32,
      @NonNull Button audioChannel4, @NonNull Button audioChannel5, @NonNull Button audioChannel6,
      @NonNull Button audioChannel7, @NonNull Button audioChannel8, @NonNull Button audioChannel9,
      @NonNull ScrollView audioChannelLayout, @NonNull Spinner audiochSelectSpinnerPb,
      @NonNull Button btnHdOnOffPlayback, @NonNull ImageView btnZoomIn,
      @NonNull ConstraintLayout btnZoomOff, @NonNull ImageView btnZoomOffImage,
      @NonNull TextView btnZoomOffText, @NonNull ConstraintLayout btnZoomOn,
      @NonNull ImageView btnZoomOnImage, @NonNull TextView btnZoomOnText, @NonNull ImageView btnZoomOut,
      @NonNull Button buttonPlaybackFisheyeDewarpingToggle,
      @NonNull Button buttonPlaybackFisheyeSetupPosition,
      @NonNull RelativeLayout channelController, @NonNull ImageView imgPlaybackCtrlBoxL,
      @NonNull VideoPlayView itxsurfaceview,
      @NonNull DewarpGlSurfaceView itxsurfaceviewOpenGl, @NonNull LinearLayout layoutAudioPb,
      @NonNull LinearLayout layoutPlaybackControl, @NonNull LinearLayout layoutPlaybackFeatures,
      @NonNull LinearLayout linearPlaybackCtrlBox,
      @NonNull ConstraintLayout playbackController, @NonNull RelativeLayout playbackCtrlBox,
      @NonNull ImageView playbackFasterBackward, @NonNull ImageView playbackFasterForward,
      @NonNull ImageView playbackPause, @NonNull ImageView playbackPlayBackward,
      @NonNull ImageView playbackPlayForward, @NonNull ImageView playbackStatus,
      @NonNull LinearLayout playbackStatusInfo, @NonNull ImageView playbackView16ch,
      @NonNull ImageView playbackView1ch, @NonNull ImageView playbackView4ch,
      @NonNull ImageView playbackView9ch, @NonNull ProgressBar progressbar,
      @NonNull SeekBar sliderBarZoomControl, @NonNull ImageView speedRate, @NonNull TextView title,
      @NonNull TableLayout titleBar, @NonNull ConstraintLayout titleBtnBack,
      @NonNull ImageView titleBtnBackImage, @NonNull ConstraintLayout titleBtnCapturePlayback,
      @NonNull ImageView titleBtnCapturePlaybackImage, @NonNull TextView titleBtnCapturePlaybackText,
      @NonNull Button titleBtnLiveview, @NonNull Button titleBtnLowerPerformance,
      @NonNull Button titleBtnRecordingPlayback, @NonNull TextView txtAudioSpinnerPb,
      @NonNull TextView warningMsgP2pPlayback, @NonNull RelativeLayout zoomController) {
    // Kept only so getRoot can return it; no other method here reads it.
    this.rootView = rootView;
    this.audioButton = audioButton;
    this.audioChannel0 = audioChannel0;
    this.audioChannel1 = audioChannel1;
    this.audioChannel10 = audioChannel10;
    this.audioChannel11 = audioChannel11;
    this.audioChannel12 = audioChannel12;
    this.audioChannel13 = audioChannel13;
    this.audioChannel14 = audioChannel14;
    this.audioChannel15 = audioChannel15;
    this.audioChannel16 = audioChannel16;
    this.audioChannel17 = audioChannel17;
    this.audioChannel18 = audioChannel18;
    this.audioChannel19 = audioChannel19;
    this.audioChannel2 = audioChannel2;
    this.audioChannel20 = audioChannel20;
    this.audioChannel21 = audioChannel21;
    this.audioChannel22 = audioChannel22;
    this.audioChannel23 = audioChannel23;
    this.audioChannel24 = audioChannel24;
    this.audioChannel25 = audioChannel25;
    this.audioChannel26 = audioChannel26;
    this.audioChannel27 = audioChannel27;
    this.audioChannel28 = audioChannel28;
    this.audioChannel29 = audioChannel29;
    this.audioChannel3 = audioChannel3;
    this.audioChannel30 = audioChannel30;
    this.audioChannel31 = audioChannel31;
    this.audioChannel32 = audioChannel32;
    this.audioChannel4 = audioChannel4;
    this.audioChannel5 = audioChannel5;
    this.audioChannel6 = audioChannel6;
    this.audioChannel7 = audioChannel7;
    this.audioChannel8 = audioChannel8;
    this.audioChannel9 = audioChannel9;
    this.audioChannelLayout = audioChannelLayout;
    this.audiochSelectSpinnerPb = audiochSelectSpinnerPb;
    this.btnHdOnOffPlayback = btnHdOnOffPlayback;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOff = btnZoomOff;
    this.btnZoomOffImage = btnZoomOffImage;
    this.btnZoomOffText = btnZoomOffText;
    this.btnZoomOn = btnZoomOn;
    this.btnZoomOnImage = btnZoomOnImage;
    this.btnZoomOnText = btnZoomOnText;
    this.btnZoomOut = btnZoomOut;
    this.buttonPlaybackFisheyeDewarpingToggle = buttonPlaybackFisheyeDewarpingToggle;
    this.buttonPlaybackFisheyeSetupPosition = buttonPlaybackFisheyeSetupPosition;
    this.channelController = channelController;
    this.imgPlaybackCtrlBoxL = imgPlaybackCtrlBoxL;
    this.itxsurfaceview = itxsurfaceview;
    this.itxsurfaceviewOpenGl = itxsurfaceviewOpenGl;
    this.layoutAudioPb = layoutAudioPb;
    this.layoutPlaybackControl = layoutPlaybackControl;
    this.layoutPlaybackFeatures = layoutPlaybackFeatures;
    this.linearPlaybackCtrlBox = linearPlaybackCtrlBox;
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
    this.progressbar = progressbar;
    this.sliderBarZoomControl = sliderBarZoomControl;
    this.speedRate = speedRate;
    this.title = title;
    this.titleBar = titleBar;
    this.titleBtnBack = titleBtnBack;
    this.titleBtnBackImage = titleBtnBackImage;
    this.titleBtnCapturePlayback = titleBtnCapturePlayback;
    this.titleBtnCapturePlaybackImage = titleBtnCapturePlaybackImage;
    this.titleBtnCapturePlaybackText = titleBtnCapturePlaybackText;
    this.titleBtnLiveview = titleBtnLiveview;
    this.titleBtnLowerPerformance = titleBtnLowerPerformance;
    this.titleBtnRecordingPlayback = titleBtnRecordingPlayback;
    this.txtAudioSpinnerPb = txtAudioSpinnerPb;
    this.warningMsgP2pPlayback = warningMsgP2pPlayback;
    this.zoomController = zoomController;
  }

  /**
   * Narrows the View return type of the ViewBinding interface to FrameLayout. When inflate ran
   * without attaching, this is the view a caller must add to a parent or window itself.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached nowhere. The caller must place getRoot into a hierarchy itself.
   */
  @NonNull
  public static PlaybackOverlaySurfaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent together with false means the parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static PlaybackOverlaySurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout parameters from it, but always passes false
    // for attaching, so the layout's own root is returned. Attaching through the inflater would
    // return parent instead, and bind would then cast and search the parent rather than this
    // layout's root.
    View root = inflater.inflate(R.layout.playback_overlay_surface, parent, false);
    // Attaching after inflation keeps the returned root as the layout root, and addView uses the
    // layout parameters the inflater generated from parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required view is missing, bind throws here after the root has already been added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds this layout's ids, not only on one just inflated by the
   * methods above. Each id is looked up with ViewBindings.findChildViewById, which searches the
   * views beneath rootView rather than matching rootView itself. The first miss ends the search,
   * and success needs every view present with a compatible type and rootView itself a FrameLayout.
   */
  @NonNull
  public static PlaybackOverlaySurfaceBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the view
    // that was not found. For that reason each step assigns it before the lookup that uses it.
    int id;
    // A labeled block used as the single failure exit. Any missing view breaks out of it, which
    // skips the constructor call and falls through to the throw at the end. The return inside the
    // block is the only way to produce a binding.
    missingId: {
      id = R.id.audio_button;
      // The generic lookup's result is cast to the declared local type. A view with this id but an
      // incompatible class makes this line throw ClassCastException instead of taking the
      // missing-id path.
      Button audioButton = ViewBindings.findChildViewById(rootView, id);
      // Checked right away so the exception names this view. A later view's absence is not
      // reported until every earlier one has been found. For example, if both audio_channel_3 and
      // btn_zoom_in are missing, only audio_channel_3 is named, because it is looked up first.
      if (audioButton == null) {
        break missingId;
      }

      id = R.id.audio_channel_0;
      Button audioChannel0 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel0 == null) {
        break missingId;
      }

      id = R.id.audio_channel_1;
      Button audioChannel1 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel1 == null) {
        break missingId;
      }

      id = R.id.audio_channel_10;
      Button audioChannel10 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel10 == null) {
        break missingId;
      }

      id = R.id.audio_channel_11;
      Button audioChannel11 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel11 == null) {
        break missingId;
      }

      id = R.id.audio_channel_12;
      Button audioChannel12 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel12 == null) {
        break missingId;
      }

      id = R.id.audio_channel_13;
      Button audioChannel13 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel13 == null) {
        break missingId;
      }

      id = R.id.audio_channel_14;
      Button audioChannel14 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel14 == null) {
        break missingId;
      }

      id = R.id.audio_channel_15;
      Button audioChannel15 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel15 == null) {
        break missingId;
      }

      id = R.id.audio_channel_16;
      Button audioChannel16 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel16 == null) {
        break missingId;
      }

      id = R.id.audio_channel_17;
      Button audioChannel17 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel17 == null) {
        break missingId;
      }

      id = R.id.audio_channel_18;
      Button audioChannel18 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel18 == null) {
        break missingId;
      }

      id = R.id.audio_channel_19;
      Button audioChannel19 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel19 == null) {
        break missingId;
      }

      // audio_channel_2 is looked up after audio_channel_19 because the lookups follow the fields'
      // string order. The order decides only which missing id is reported first, not whether bind
      // succeeds.
      id = R.id.audio_channel_2;
      Button audioChannel2 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel2 == null) {
        break missingId;
      }

      id = R.id.audio_channel_20;
      Button audioChannel20 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel20 == null) {
        break missingId;
      }

      id = R.id.audio_channel_21;
      Button audioChannel21 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel21 == null) {
        break missingId;
      }

      id = R.id.audio_channel_22;
      Button audioChannel22 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel22 == null) {
        break missingId;
      }

      id = R.id.audio_channel_23;
      Button audioChannel23 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel23 == null) {
        break missingId;
      }

      id = R.id.audio_channel_24;
      Button audioChannel24 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel24 == null) {
        break missingId;
      }

      id = R.id.audio_channel_25;
      Button audioChannel25 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel25 == null) {
        break missingId;
      }

      id = R.id.audio_channel_26;
      Button audioChannel26 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel26 == null) {
        break missingId;
      }

      id = R.id.audio_channel_27;
      Button audioChannel27 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel27 == null) {
        break missingId;
      }

      id = R.id.audio_channel_28;
      Button audioChannel28 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel28 == null) {
        break missingId;
      }

      id = R.id.audio_channel_29;
      Button audioChannel29 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel29 == null) {
        break missingId;
      }

      id = R.id.audio_channel_3;
      Button audioChannel3 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel3 == null) {
        break missingId;
      }

      id = R.id.audio_channel_30;
      Button audioChannel30 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel30 == null) {
        break missingId;
      }

      id = R.id.audio_channel_31;
      Button audioChannel31 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel31 == null) {
        break missingId;
      }

      id = R.id.audio_channel_32;
      Button audioChannel32 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel32 == null) {
        break missingId;
      }

      id = R.id.audio_channel_4;
      Button audioChannel4 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel4 == null) {
        break missingId;
      }

      id = R.id.audio_channel_5;
      Button audioChannel5 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel5 == null) {
        break missingId;
      }

      id = R.id.audio_channel_6;
      Button audioChannel6 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel6 == null) {
        break missingId;
      }

      id = R.id.audio_channel_7;
      Button audioChannel7 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel7 == null) {
        break missingId;
      }

      id = R.id.audio_channel_8;
      Button audioChannel8 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel8 == null) {
        break missingId;
      }

      id = R.id.audio_channel_9;
      Button audioChannel9 = ViewBindings.findChildViewById(rootView, id);
      if (audioChannel9 == null) {
        break missingId;
      }

      // Found after all 33 channel buttons. The search order does not require the buttons to lie
      // inside this ScrollView, since every lookup starts again from rootView.
      id = R.id.audio_channel_layout;
      ScrollView audioChannelLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioChannelLayout == null) {
        break missingId;
      }

      id = R.id.audioch_select_spinner_pb;
      Spinner audiochSelectSpinnerPb = ViewBindings.findChildViewById(rootView, id);
      if (audiochSelectSpinnerPb == null) {
        break missingId;
      }

      id = R.id.btn_hd_on_off_playback;
      Button btnHdOnOffPlayback = ViewBindings.findChildViewById(rootView, id);
      if (btnHdOnOffPlayback == null) {
        break missingId;
      }

      id = R.id.btn_zoom_in;
      ImageView btnZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomIn == null) {
        break missingId;
      }

      id = R.id.btn_zoom_off;
      ConstraintLayout btnZoomOff = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOff == null) {
        break missingId;
      }

      id = R.id.btn_zoom_off_image;
      ImageView btnZoomOffImage = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOffImage == null) {
        break missingId;
      }

      id = R.id.btn_zoom_off_text;
      TextView btnZoomOffText = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOffText == null) {
        break missingId;
      }

      id = R.id.btn_zoom_on;
      ConstraintLayout btnZoomOn = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOn == null) {
        break missingId;
      }

      id = R.id.btn_zoom_on_image;
      ImageView btnZoomOnImage = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOnImage == null) {
        break missingId;
      }

      id = R.id.btn_zoom_on_text;
      TextView btnZoomOnText = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOnText == null) {
        break missingId;
      }

      id = R.id.btn_zoom_out;
      ImageView btnZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOut == null) {
        break missingId;
      }

      id = R.id.button_playback_fisheye_dewarping_toggle;
      Button buttonPlaybackFisheyeDewarpingToggle = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlaybackFisheyeDewarpingToggle == null) {
        break missingId;
      }

      id = R.id.button_playback_fisheye_setup_position;
      Button buttonPlaybackFisheyeSetupPosition = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlaybackFisheyeSetupPosition == null) {
        break missingId;
      }

      id = R.id.channel_controller;
      RelativeLayout channelController = ViewBindings.findChildViewById(rootView, id);
      if (channelController == null) {
        break missingId;
      }

      id = R.id.img_playback_ctrl_box_l;
      ImageView imgPlaybackCtrlBoxL = ViewBindings.findChildViewById(rootView, id);
      if (imgPlaybackCtrlBoxL == null) {
        break missingId;
      }

      id = R.id.itxsurfaceview;
      VideoPlayView itxsurfaceview = ViewBindings.findChildViewById(rootView, id);
      if (itxsurfaceview == null) {
        break missingId;
      }

      // The resource name itxsurfaceview_OpenGl keeps its mixed case. Its field drops the
      // underscore and keeps the casing, becoming itxsurfaceviewOpenGl.
      id = R.id.itxsurfaceview_OpenGl;
      DewarpGlSurfaceView itxsurfaceviewOpenGl = ViewBindings.findChildViewById(rootView, id);
      if (itxsurfaceviewOpenGl == null) {
        break missingId;
      }

      id = R.id.layout_audio_pb;
      LinearLayout layoutAudioPb = ViewBindings.findChildViewById(rootView, id);
      if (layoutAudioPb == null) {
        break missingId;
      }

      id = R.id.layout_playback_control;
      LinearLayout layoutPlaybackControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaybackControl == null) {
        break missingId;
      }

      id = R.id.layout_playback_features;
      LinearLayout layoutPlaybackFeatures = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaybackFeatures == null) {
        break missingId;
      }

      id = R.id.linear_playback_ctrl_box;
      LinearLayout linearPlaybackCtrlBox = ViewBindings.findChildViewById(rootView, id);
      if (linearPlaybackCtrlBox == null) {
        break missingId;
      }

      id = R.id.playback_controller;
      ConstraintLayout playbackController = ViewBindings.findChildViewById(rootView, id);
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
      ImageView playbackStatus = ViewBindings.findChildViewById(rootView, id);
      if (playbackStatus == null) {
        break missingId;
      }

      id = R.id.playback_status_info;
      LinearLayout playbackStatusInfo = ViewBindings.findChildViewById(rootView, id);
      if (playbackStatusInfo == null) {
        break missingId;
      }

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

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.slider_bar_zoom_control;
      SeekBar sliderBarZoomControl = ViewBindings.findChildViewById(rootView, id);
      if (sliderBarZoomControl == null) {
        break missingId;
      }

      id = R.id.speed_rate;
      ImageView speedRate = ViewBindings.findChildViewById(rootView, id);
      if (speedRate == null) {
        break missingId;
      }

      // Each lookup returns the first view with the id in tree order beneath rootView. If a nested
      // layout repeated an id such as title, the first match would be bound and later ones would
      // be unreachable through this binding.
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

      id = R.id.title_btn_capture_playback;
      ConstraintLayout titleBtnCapturePlayback = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnCapturePlayback == null) {
        break missingId;
      }

      id = R.id.title_btn_capture_playback_image;
      ImageView titleBtnCapturePlaybackImage = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnCapturePlaybackImage == null) {
        break missingId;
      }

      id = R.id.title_btn_capture_playback_text;
      TextView titleBtnCapturePlaybackText = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnCapturePlaybackText == null) {
        break missingId;
      }

      id = R.id.title_btn_liveview;
      Button titleBtnLiveview = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnLiveview == null) {
        break missingId;
      }

      id = R.id.title_btn_lower_performance;
      Button titleBtnLowerPerformance = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnLowerPerformance == null) {
        break missingId;
      }

      id = R.id.title_btn_recording_playback;
      Button titleBtnRecordingPlayback = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnRecordingPlayback == null) {
        break missingId;
      }

      id = R.id.txt_audio_spinner_pb;
      TextView txtAudioSpinnerPb = ViewBindings.findChildViewById(rootView, id);
      if (txtAudioSpinnerPb == null) {
        break missingId;
      }

      id = R.id.warning_msg_p2p_playback;
      TextView warningMsgP2pPlayback = ViewBindings.findChildViewById(rootView, id);
      if (warningMsgP2pPlayback == null) {
        break missingId;
      }

      // This is the last required lookup. Reaching the return below means every id resolved.
      id = R.id.zoom_controller;
      RelativeLayout zoomController = ViewBindings.findChildViewById(rootView, id);
      if (zoomController == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only after all lookups succeed, so a root of another type
      // that still holds every view fails here with ClassCastException rather than with the
      // missing-view message. The arguments must match the constructor's parameter order exactly.
      return new PlaybackOverlaySurfaceBinding((FrameLayout) rootView, audioButton, audioChannel0,
          audioChannel1, audioChannel10, audioChannel11, audioChannel12, audioChannel13,
          audioChannel14, audioChannel15, audioChannel16, audioChannel17, audioChannel18,
          audioChannel19, audioChannel2, audioChannel20, audioChannel21, audioChannel22,
          audioChannel23, audioChannel24, audioChannel25, audioChannel26, audioChannel27,
          audioChannel28, audioChannel29, audioChannel3, audioChannel30, audioChannel31,
          audioChannel32, audioChannel4, audioChannel5, audioChannel6, audioChannel7, audioChannel8,
          audioChannel9, audioChannelLayout, audiochSelectSpinnerPb, btnHdOnOffPlayback, btnZoomIn,
          btnZoomOff, btnZoomOffImage, btnZoomOffText, btnZoomOn, btnZoomOnImage, btnZoomOnText,
          btnZoomOut, buttonPlaybackFisheyeDewarpingToggle, buttonPlaybackFisheyeSetupPosition,
          channelController, imgPlaybackCtrlBoxL, itxsurfaceview, itxsurfaceviewOpenGl,
          layoutAudioPb, layoutPlaybackControl, layoutPlaybackFeatures, linearPlaybackCtrlBox,
          playbackController, playbackCtrlBox, playbackFasterBackward, playbackFasterForward,
          playbackPause, playbackPlayBackward, playbackPlayForward, playbackStatus,
          playbackStatusInfo, playbackView16ch, playbackView1ch, playbackView4ch, playbackView9ch,
          progressbar, sliderBarZoomControl, speedRate, title, titleBar, titleBtnBack,
          titleBtnBackImage, titleBtnCapturePlayback, titleBtnCapturePlaybackImage,
          titleBtnCapturePlaybackText, titleBtnLiveview, titleBtnLowerPerformance,
          titleBtnRecordingPlayback, txtAudioSpinnerPb, warningMsgP2pPlayback, zoomController);
    }
    // Turns the numeric id back into its full resource name for the message. For example, a layout
    // lacking audio_channel_5 produces "Missing required view with ID:
    // com.melsalix.nviewer:id/audio_channel_5".
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no caller can receive a binding with an unset field.
    // Only the first missing id is reported, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
