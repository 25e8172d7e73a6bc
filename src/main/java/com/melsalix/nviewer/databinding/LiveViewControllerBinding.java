/*
 * Wraps one inflated live_view_controller layout and exposes each of its required child views as a
 * typed final field, so callers reach them without repeating id lookups. The two inflate methods
 * build the view tree from the layout resource and pass its root to bind. bind resolves every
 * child by resource id, one after another, and only then calls the private constructor that stores
 * them all. A binding is either complete, with no null field, or never created: the first child
 * that cannot be found stops bind with a NullPointerException naming that id. The root itself must
 * be a ConstraintLayout, since bind casts it to one twice.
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
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

/**
 * Instances hold only references captured at bind time and nothing here queries the tree again, so
 * a view replaced after binding leaves its field pointing at the old view. The class is final and
 * only bind calls the private constructor.
 */
public final class LiveViewControllerBinding implements ViewBinding {
  /**
   * Holds the same object as layoutLiveFull, because bind passes the cast root for both
   * parameters; getRoot and layoutLiveFull therefore return the identical ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button alarmButton;

  /**
   * Both ScrollViews, this one and audioChannelLayout, are required like every other field: bind
   * fails if either id is absent, even when the buttons near them are all present.
   */
  @NonNull
  public final ScrollView alarmChannelLayout;

  @NonNull
  public final Button audioButton;

  /**
   * audioChannel0 through audioChannel32 are thirty-three separate buttons, not an array, so code
   * that wants to loop over them must list the fields itself. They are declared in the string
   * order of their names, which is why audioChannel10 sits before audioChannel2.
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

  @NonNull
  public final ScrollView audioChannelLayout;

  @NonNull
  public final Button btnHdOnOff;

  @NonNull
  public final ConstraintLayout btnHdOnOffLayout;

  @NonNull
  public final ImageView btnZoomIn;

  /**
   * Each zoom toggle is exposed three times: the ConstraintLayout container and an ImageView and a
   * TextView, each found by its own id. bind never checks that the image and text actually sit
   * inside the matching container.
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
  public final Button buttonLiveFisheyeDewarpingToggle;

  @NonNull
  public final Button buttonLiveFisheyeSetupPosition;

  /**
   * Start and stop recording are two independent required buttons; this class does nothing to keep
   * their state or visibility in step.
   */
  @NonNull
  public final Button buttonStartLiveRecording;

  @NonNull
  public final Button buttonStopLiveRecording;

  @NonNull
  public final ConstraintLayout channelController;

  /**
   * imgDisconnect, imgLogView, imgSearch and imgSetup share suffixes with the txt fields and the
   * liveView LinearLayouts. Each is a separate required lookup, so any single missing one fails
   * the whole bind.
   */
  @NonNull
  public final ImageView imgDisconnect;

  @NonNull
  public final ImageView imgLogView;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ImageView imgSetup;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and rootView are
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout layoutLiveFull;

  /**
   * The four liveView channel ImageViews are declared in name order, which puts 16ch before 1ch;
   * nothing in this class groups them or treats them as exclusive.
   */
  @NonNull
  public final ImageView liveView16ch;

  @NonNull
  public final ImageView liveView1ch;

  @NonNull
  public final ImageView liveView4ch;

  @NonNull
  public final ImageView liveView9ch;

  /**
   * The AI event entry is bound as a LinearLayout container plus an image child and a text child,
   * each required on its own.
   */
  @NonNull
  public final LinearLayout liveViewAiEvent;

  @NonNull
  public final ImageView liveViewControlImageviewAiEvent;

  @NonNull
  public final TextView liveViewControlTextviewAiEvent;

  @NonNull
  public final LinearLayout liveViewDisconnect;

  @NonNull
  public final LinearLayout liveViewLogView;

  @NonNull
  public final TableLayout liveViewMenu;

  @NonNull
  public final ImageView liveViewPtzModeButton;

  @NonNull
  public final LinearLayout liveViewSearch;

  @NonNull
  public final LinearLayout liveViewSetup;

  @NonNull
  public final ImageView micButton;

  /**
   * nvrAlarmOut0 through nvrAlarmOut15 are sixteen separate buttons, declared in name order like
   * the audio channels, so nvrAlarmOut10 to nvrAlarmOut15 come before nvrAlarmOut2.
   */
  @NonNull
  public final Button nvrAlarmOut0;

  @NonNull
  public final Button nvrAlarmOut1;

  @NonNull
  public final Button nvrAlarmOut10;

  @NonNull
  public final Button nvrAlarmOut11;

  @NonNull
  public final Button nvrAlarmOut12;

  @NonNull
  public final Button nvrAlarmOut13;

  @NonNull
  public final Button nvrAlarmOut14;

  @NonNull
  public final Button nvrAlarmOut15;

  @NonNull
  public final Button nvrAlarmOut2;

  @NonNull
  public final Button nvrAlarmOut3;

  @NonNull
  public final Button nvrAlarmOut4;

  @NonNull
  public final Button nvrAlarmOut5;

  @NonNull
  public final Button nvrAlarmOut6;

  @NonNull
  public final Button nvrAlarmOut7;

  @NonNull
  public final Button nvrAlarmOut8;

  @NonNull
  public final Button nvrAlarmOut9;

  /**
   * The binding sets no range, progress or listener on this SeekBar; it only keeps the reference,
   * so the values are whatever the inflated view carries.
   */
  @NonNull
  public final SeekBar sliderBarZoomControl;

  @NonNull
  public final ConstraintLayout titleBtnCaptureLive;

  @NonNull
  public final ImageView titleBtnCaptureLiveImage;

  @NonNull
  public final TextView titleBtnCaptureLiveText;

  @NonNull
  public final TextView txtDisconnect;

  @NonNull
  public final TextView txtLogView;

  @NonNull
  public final TextView txtSearch;

  @NonNull
  public final TextView txtSetup;

  @NonNull
  public final TextView warningMsgP2p;

  /**
   * Last field and also the last lookup in bind, so it is reported missing only when every other
   * required view was found.
   */
  @NonNull
  public final RelativeLayout zoomController;

  /**
   * Takes the root plus one argument per field, in the order the fields are declared. Many
   * parameters share the type Button, so swapping two arguments at the call in bind compiles
   * without error but binds the wrong button. This list and that call must change together.
   */
  private LiveViewControllerBinding(@NonNull ConstraintLayout rootView, @NonNull Button alarmButton,
      @NonNull ScrollView alarmChannelLayout, @NonNull Button audioButton,
      @NonNull Button audioChannel0, @NonNull Button audioChannel1, @NonNull Button audioChannel10,
      @NonNull Button audioChannel11, @NonNull Button audioChannel12,
      @NonNull Button audioChannel13, @NonNull Button audioChannel14,
      @NonNull Button audioChannel15, @NonNull Button audioChannel16,
      @NonNull Button audioChannel17, @NonNull Button audioChannel18,
      @NonNull Button audioChannel19, @NonNull Button audioChannel2, @NonNull Button audioChannel20,
      @NonNull Button audioChannel21, @NonNull Button audioChannel22,
      @NonNull Button audioChannel23, @NonNull Button audioChannel24,
      @NonNull Button audioChannel25, @NonNull Button audioChannel26,
      @NonNull Button audioChannel27, @NonNull Button audioChannel28,
      @NonNull Button audioChannel29, @NonNull Button audioChannel3, @NonNull Button audioChannel30,
      @NonNull Button audioChannel31, @NonNull Button audioChannel32, @NonNull Button audioChannel4,
      @NonNull Button audioChannel5, @NonNull Button audioChannel6, @NonNull Button audioChannel7,
      @NonNull Button audioChannel8, @NonNull Button audioChannel9,
      @NonNull ScrollView audioChannelLayout, @NonNull Button btnHdOnOff,
      @NonNull ConstraintLayout btnHdOnOffLayout, @NonNull ImageView btnZoomIn,
      @NonNull ConstraintLayout btnZoomOff, @NonNull ImageView btnZoomOffImage,
      @NonNull TextView btnZoomOffText, @NonNull ConstraintLayout btnZoomOn,
      @NonNull ImageView btnZoomOnImage, @NonNull TextView btnZoomOnText,
      @NonNull ImageView btnZoomOut, @NonNull Button buttonLiveFisheyeDewarpingToggle,
      @NonNull Button buttonLiveFisheyeSetupPosition, @NonNull Button buttonStartLiveRecording,
      @NonNull Button buttonStopLiveRecording, @NonNull ConstraintLayout channelController,
      @NonNull ImageView imgDisconnect, @NonNull ImageView imgLogView,
      @NonNull ImageView imgSearch, @NonNull ImageView imgSetup,
      @NonNull ConstraintLayout layoutLiveFull, @NonNull ImageView liveView16ch,
      @NonNull ImageView liveView1ch, @NonNull ImageView liveView4ch,
      @NonNull ImageView liveView9ch, @NonNull LinearLayout liveViewAiEvent,
      @NonNull ImageView liveViewControlImageviewAiEvent,
      @NonNull TextView liveViewControlTextviewAiEvent, @NonNull LinearLayout liveViewDisconnect,
      @NonNull LinearLayout liveViewLogView, @NonNull TableLayout liveViewMenu,
      @NonNull ImageView liveViewPtzModeButton, @NonNull LinearLayout liveViewSearch,
      @NonNull LinearLayout liveViewSetup, @NonNull ImageView micButton,
      @NonNull Button nvrAlarmOut0, @NonNull Button nvrAlarmOut1, @NonNull Button nvrAlarmOut10,
      @NonNull Button nvrAlarmOut11, @NonNull Button nvrAlarmOut12, @NonNull Button nvrAlarmOut13,
      @NonNull Button nvrAlarmOut14, @NonNull Button nvrAlarmOut15, @NonNull Button nvrAlarmOut2,
      @NonNull Button nvrAlarmOut3, @NonNull Button nvrAlarmOut4, @NonNull Button nvrAlarmOut5,
      @NonNull Button nvrAlarmOut6, @NonNull Button nvrAlarmOut7, @NonNull Button nvrAlarmOut8,
      @NonNull Button nvrAlarmOut9, @NonNull SeekBar sliderBarZoomControl,
      @NonNull ConstraintLayout titleBtnCaptureLive, @NonNull ImageView titleBtnCaptureLiveImage,
      @NonNull TextView titleBtnCaptureLiveText, @NonNull TextView txtDisconnect,
      @NonNull TextView txtLogView, @NonNull TextView txtSearch, @NonNull TextView txtSetup,
      @NonNull TextView warningMsgP2p, @NonNull RelativeLayout zoomController) {
    // Plain reference assignments with no copying or null checks; the @NonNull promise on every
    // field holds only because bind never reaches the constructor while any lookup returned null.
    this.rootView = rootView;
    this.alarmButton = alarmButton;
    this.alarmChannelLayout = alarmChannelLayout;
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
    this.btnHdOnOff = btnHdOnOff;
    this.btnHdOnOffLayout = btnHdOnOffLayout;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOff = btnZoomOff;
    this.btnZoomOffImage = btnZoomOffImage;
    this.btnZoomOffText = btnZoomOffText;
    this.btnZoomOn = btnZoomOn;
    this.btnZoomOnImage = btnZoomOnImage;
    this.btnZoomOnText = btnZoomOnText;
    this.btnZoomOut = btnZoomOut;
    this.buttonLiveFisheyeDewarpingToggle = buttonLiveFisheyeDewarpingToggle;
    this.buttonLiveFisheyeSetupPosition = buttonLiveFisheyeSetupPosition;
    this.buttonStartLiveRecording = buttonStartLiveRecording;
    this.buttonStopLiveRecording = buttonStopLiveRecording;
    this.channelController = channelController;
    this.imgDisconnect = imgDisconnect;
    this.imgLogView = imgLogView;
    this.imgSearch = imgSearch;
    this.imgSetup = imgSetup;
    this.layoutLiveFull = layoutLiveFull;
    this.liveView16ch = liveView16ch;
    this.liveView1ch = liveView1ch;
    this.liveView4ch = liveView4ch;
    this.liveView9ch = liveView9ch;
    this.liveViewAiEvent = liveViewAiEvent;
    this.liveViewControlImageviewAiEvent = liveViewControlImageviewAiEvent;
    this.liveViewControlTextviewAiEvent = liveViewControlTextviewAiEvent;
    this.liveViewDisconnect = liveViewDisconnect;
    this.liveViewLogView = liveViewLogView;
    this.liveViewMenu = liveViewMenu;
    this.liveViewPtzModeButton = liveViewPtzModeButton;
    this.liveViewSearch = liveViewSearch;
    this.liveViewSetup = liveViewSetup;
    this.micButton = micButton;
    this.nvrAlarmOut0 = nvrAlarmOut0;
    this.nvrAlarmOut1 = nvrAlarmOut1;
    this.nvrAlarmOut10 = nvrAlarmOut10;
    this.nvrAlarmOut11 = nvrAlarmOut11;
    this.nvrAlarmOut12 = nvrAlarmOut12;
    this.nvrAlarmOut13 = nvrAlarmOut13;
    this.nvrAlarmOut14 = nvrAlarmOut14;
    this.nvrAlarmOut15 = nvrAlarmOut15;
    this.nvrAlarmOut2 = nvrAlarmOut2;
    this.nvrAlarmOut3 = nvrAlarmOut3;
    this.nvrAlarmOut4 = nvrAlarmOut4;
    this.nvrAlarmOut5 = nvrAlarmOut5;
    this.nvrAlarmOut6 = nvrAlarmOut6;
    this.nvrAlarmOut7 = nvrAlarmOut7;
    this.nvrAlarmOut8 = nvrAlarmOut8;
    this.nvrAlarmOut9 = nvrAlarmOut9;
    this.sliderBarZoomControl = sliderBarZoomControl;
    this.titleBtnCaptureLive = titleBtnCaptureLive;
    this.titleBtnCaptureLiveImage = titleBtnCaptureLiveImage;
    this.titleBtnCaptureLiveText = titleBtnCaptureLiveText;
    this.txtDisconnect = txtDisconnect;
    this.txtLogView = txtLogView;
    this.txtSearch = txtSearch;
    this.txtSetup = txtSetup;
    this.warningMsgP2p = warningMsgP2p;
    this.zoomController = zoomController;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Narrows the View return type declared by ViewBinding to ConstraintLayout, so callers get the
    // root's real type without a cast.
    return rootView;
  }

  @NonNull
  public static LiveViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment. The tree is built detached, so the
    // caller must add getRoot to a container itself, and the inflater gets no parent from which to
    // generate layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. With false, the
    // inflater returns the layout's own root rather than the parent, which is what bind needs,
    // while a non-null parent still supplies layout parameters. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.live_view_controller, parent, false);
    // Precondition: attachToParent true requires a non-null parent. With a null parent the addView
    // call throws a NullPointerException after the tree has already been inflated.
    if (attachToParent) {
      // The view is added before bind runs, so if bind then throws for a missing id, the inflated
      // tree remains attached to the parent.
      parent.addView(root);
    }
    // Returns bind's result directly, so every failure of bind (a missing id, a view of the wrong
    // class, a root that is not a ConstraintLayout) surfaces from inflate as well.
    return bind(root);
  }

  /**
   * Works on any tree already built from this layout. The argument must be the layout's root
   * ConstraintLayout, because it is cast to ConstraintLayout without a check, and all lookups are
   * made from it.
   */
  @NonNull
  public static LiveViewControllerBinding bind(@NonNull View rootView) {
    // Every required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The labeled block gives all lookups a single exit. A normal run ends at the return inside
    // it. Control reaches the code after the block only through a break, and at that point id
    // still holds the resource id that failed.
    missingId: {
      // id is reassigned before each lookup rather than passed inline, so that after a break it
      // names the view being sought. Moving a lookup without its id assignment would make the
      // error message name the wrong view.
      id = R.id.alarm_button;
      // findChildViewById is generic, so the declared local type acts as the cast. A view that has
      // this id but is not a Button passes the null check and fails here with ClassCastException,
      // not with the missing-view message.
      Button alarmButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmButton == null) {
        break missingId;
      }

      id = R.id.alarm_channel_layout;
      ScrollView alarmChannelLayout = ViewBindings.findChildViewById(rootView, id);
      if (alarmChannelLayout == null) {
        break missingId;
      }

      id = R.id.audio_button;
      Button audioButton = ViewBindings.findChildViewById(rootView, id);
      if (audioButton == null) {
        break missingId;
      }

      // Lookups run in the string order of the names, not numeric order, so audio_channel_10 to
      // audio_channel_19 are tried before audio_channel_2. If both audio_channel_2 and
      // audio_channel_10 are absent, the exception names audio_channel_10 because that check comes
      // first.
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

      // The numeric run resumes at 2 only after every id starting with 1 has been tried. The order
      // changes nothing but which missing id gets reported.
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

      // Highest audio channel lookup. Ids 0 through 32 make thirty-three required buttons, so a
      // layout with fewer of them cannot be bound by this class.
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

      // The audioChannelLayout ScrollView is looked up after all the audio buttons, so its absence
      // is reported only if all thirty-three were found.
      id = R.id.audio_channel_layout;
      ScrollView audioChannelLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioChannelLayout == null) {
        break missingId;
      }

      id = R.id.btn_hd_on_off;
      Button btnHdOnOff = ViewBindings.findChildViewById(rootView, id);
      if (btnHdOnOff == null) {
        break missingId;
      }

      id = R.id.btn_hd_on_off_layout;
      ConstraintLayout btnHdOnOffLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnHdOnOffLayout == null) {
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

      id = R.id.button_live_fisheye_dewarping_toggle;
      Button buttonLiveFisheyeDewarpingToggle = ViewBindings.findChildViewById(rootView, id);
      if (buttonLiveFisheyeDewarpingToggle == null) {
        break missingId;
      }

      id = R.id.button_live_fisheye_setup_position;
      Button buttonLiveFisheyeSetupPosition = ViewBindings.findChildViewById(rootView, id);
      if (buttonLiveFisheyeSetupPosition == null) {
        break missingId;
      }

      id = R.id.button_start_live_recording;
      Button buttonStartLiveRecording = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartLiveRecording == null) {
        break missingId;
      }

      id = R.id.button_stop_live_recording;
      Button buttonStopLiveRecording = ViewBindings.findChildViewById(rootView, id);
      if (buttonStopLiveRecording == null) {
        break missingId;
      }

      id = R.id.channel_controller;
      ConstraintLayout channelController = ViewBindings.findChildViewById(rootView, id);
      if (channelController == null) {
        break missingId;
      }

      id = R.id.img_disconnect;
      ImageView imgDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (imgDisconnect == null) {
        break missingId;
      }

      id = R.id.img_log_view;
      ImageView imgLogView = ViewBindings.findChildViewById(rootView, id);
      if (imgLogView == null) {
        break missingId;
      }

      id = R.id.img_search;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.img_setup;
      ImageView imgSetup = ViewBindings.findChildViewById(rootView, id);
      if (imgSetup == null) {
        break missingId;
      }

      // No lookup and no null check for this field: the root view itself is reused. The root is
      // cast here and again at the constructor call, so a root that is not a ConstraintLayout
      // throws ClassCastException here, after all the lookups above have already succeeded.
      ConstraintLayout layoutLiveFull = (ConstraintLayout) rootView;

      // live_view_16ch is tried before live_view_1ch for the same string-order reason as the audio
      // channels.
      id = R.id.live_view_16ch;
      ImageView liveView16ch = ViewBindings.findChildViewById(rootView, id);
      if (liveView16ch == null) {
        break missingId;
      }

      id = R.id.live_view_1ch;
      ImageView liveView1ch = ViewBindings.findChildViewById(rootView, id);
      if (liveView1ch == null) {
        break missingId;
      }

      id = R.id.live_view_4ch;
      ImageView liveView4ch = ViewBindings.findChildViewById(rootView, id);
      if (liveView4ch == null) {
        break missingId;
      }

      id = R.id.live_view_9ch;
      ImageView liveView9ch = ViewBindings.findChildViewById(rootView, id);
      if (liveView9ch == null) {
        break missingId;
      }

      id = R.id.live_view_ai_event;
      LinearLayout liveViewAiEvent = ViewBindings.findChildViewById(rootView, id);
      if (liveViewAiEvent == null) {
        break missingId;
      }

      id = R.id.live_view_control_imageview_ai_event;
      ImageView liveViewControlImageviewAiEvent = ViewBindings.findChildViewById(rootView, id);
      if (liveViewControlImageviewAiEvent == null) {
        break missingId;
      }

      id = R.id.live_view_control_textview_ai_event;
      TextView liveViewControlTextviewAiEvent = ViewBindings.findChildViewById(rootView, id);
      if (liveViewControlTextviewAiEvent == null) {
        break missingId;
      }

      id = R.id.live_view_disconnect;
      LinearLayout liveViewDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (liveViewDisconnect == null) {
        break missingId;
      }

      id = R.id.live_view_log_view;
      LinearLayout liveViewLogView = ViewBindings.findChildViewById(rootView, id);
      if (liveViewLogView == null) {
        break missingId;
      }

      id = R.id.live_view_menu;
      TableLayout liveViewMenu = ViewBindings.findChildViewById(rootView, id);
      if (liveViewMenu == null) {
        break missingId;
      }

      id = R.id.live_view_ptz_mode_button;
      ImageView liveViewPtzModeButton = ViewBindings.findChildViewById(rootView, id);
      if (liveViewPtzModeButton == null) {
        break missingId;
      }

      id = R.id.live_view_search;
      LinearLayout liveViewSearch = ViewBindings.findChildViewById(rootView, id);
      if (liveViewSearch == null) {
        break missingId;
      }

      id = R.id.live_view_setup;
      LinearLayout liveViewSetup = ViewBindings.findChildViewById(rootView, id);
      if (liveViewSetup == null) {
        break missingId;
      }

      id = R.id.mic_button;
      ImageView micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      // The sixteen nvr_alarm_out lookups follow string order: 0, 1, 10 to 15, then 2 to 9. If
      // nvr_alarm_out_3 and nvr_alarm_out_12 are both missing, nvr_alarm_out_12 is the one
      // reported.
      id = R.id.nvr_alarm_out_0;
      Button nvrAlarmOut0 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut0 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_1;
      Button nvrAlarmOut1 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut1 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_10;
      Button nvrAlarmOut10 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut10 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_11;
      Button nvrAlarmOut11 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut11 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_12;
      Button nvrAlarmOut12 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut12 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_13;
      Button nvrAlarmOut13 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut13 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_14;
      Button nvrAlarmOut14 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut14 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_15;
      Button nvrAlarmOut15 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut15 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_2;
      Button nvrAlarmOut2 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut2 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_3;
      Button nvrAlarmOut3 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut3 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_4;
      Button nvrAlarmOut4 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut4 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_5;
      Button nvrAlarmOut5 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut5 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_6;
      Button nvrAlarmOut6 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut6 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_7;
      Button nvrAlarmOut7 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut7 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_8;
      Button nvrAlarmOut8 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut8 == null) {
        break missingId;
      }

      id = R.id.nvr_alarm_out_9;
      Button nvrAlarmOut9 = ViewBindings.findChildViewById(rootView, id);
      if (nvrAlarmOut9 == null) {
        break missingId;
      }

      // The only SeekBar lookup. As with the other views, the declared type decides the cast, so a
      // view with this id of another class fails with ClassCastException instead of the
      // missing-view message.
      id = R.id.slider_bar_zoom_control;
      SeekBar sliderBarZoomControl = ViewBindings.findChildViewById(rootView, id);
      if (sliderBarZoomControl == null) {
        break missingId;
      }

      id = R.id.title_btn_capture_live;
      ConstraintLayout titleBtnCaptureLive = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnCaptureLive == null) {
        break missingId;
      }

      id = R.id.title_btn_capture_live_image;
      ImageView titleBtnCaptureLiveImage = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnCaptureLiveImage == null) {
        break missingId;
      }

      id = R.id.title_btn_capture_live_text;
      TextView titleBtnCaptureLiveText = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnCaptureLiveText == null) {
        break missingId;
      }

      id = R.id.txt_disconnect;
      TextView txtDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (txtDisconnect == null) {
        break missingId;
      }

      id = R.id.txt_log_view;
      TextView txtLogView = ViewBindings.findChildViewById(rootView, id);
      if (txtLogView == null) {
        break missingId;
      }

      id = R.id.txt_search;
      TextView txtSearch = ViewBindings.findChildViewById(rootView, id);
      if (txtSearch == null) {
        break missingId;
      }

      id = R.id.txt_setup;
      TextView txtSetup = ViewBindings.findChildViewById(rootView, id);
      if (txtSetup == null) {
        break missingId;
      }

      id = R.id.warning_msg_p2p;
      TextView warningMsgP2p = ViewBindings.findChildViewById(rootView, id);
      if (warningMsgP2p == null) {
        break missingId;
      }

      // Final lookup. Once it passes, every local handed to the constructor below has been checked
      // for null.
      id = R.id.zoom_controller;
      RelativeLayout zoomController = ViewBindings.findChildViewById(rootView, id);
      if (zoomController == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments repeat the constructor's parameter
      // order, and the root is passed both as rootView and as layoutLiveFull, so both fields refer
      // to one object.
      return new LiveViewControllerBinding((ConstraintLayout) rootView, alarmButton,
          alarmChannelLayout, audioButton, audioChannel0, audioChannel1, audioChannel10,
          audioChannel11, audioChannel12, audioChannel13, audioChannel14, audioChannel15,
          audioChannel16, audioChannel17, audioChannel18, audioChannel19, audioChannel2,
          audioChannel20, audioChannel21, audioChannel22, audioChannel23, audioChannel24,
          audioChannel25, audioChannel26, audioChannel27, audioChannel28, audioChannel29,
          audioChannel3, audioChannel30, audioChannel31, audioChannel32, audioChannel4, audioChannel5,
          audioChannel6, audioChannel7, audioChannel8, audioChannel9, audioChannelLayout, btnHdOnOff,
          btnHdOnOffLayout, btnZoomIn, btnZoomOff, btnZoomOffImage, btnZoomOffText, btnZoomOn,
          btnZoomOnImage, btnZoomOnText, btnZoomOut, buttonLiveFisheyeDewarpingToggle,
          buttonLiveFisheyeSetupPosition, buttonStartLiveRecording, buttonStopLiveRecording,
          channelController, imgDisconnect, imgLogView, imgSearch, imgSetup, layoutLiveFull,
          liveView16ch, liveView1ch, liveView4ch, liveView9ch, liveViewAiEvent,
          liveViewControlImageviewAiEvent, liveViewControlTextviewAiEvent, liveViewDisconnect,
          liveViewLogView, liveViewMenu, liveViewPtzModeButton, liveViewSearch, liveViewSetup,
          micButton, nvrAlarmOut0, nvrAlarmOut1, nvrAlarmOut10, nvrAlarmOut11, nvrAlarmOut12,
          nvrAlarmOut13, nvrAlarmOut14, nvrAlarmOut15, nvrAlarmOut2, nvrAlarmOut3, nvrAlarmOut4,
          nvrAlarmOut5, nvrAlarmOut6, nvrAlarmOut7, nvrAlarmOut8, nvrAlarmOut9, sliderBarZoomControl,
          titleBtnCaptureLive, titleBtnCaptureLiveImage, titleBtnCaptureLiveText, txtDisconnect,
          txtLogView, txtSearch, txtSetup, warningMsgP2p, zoomController);
    }
    // Reached only through a break, so id is the lookup that failed. getResourceName turns the
    // numeric id into its resource name so the message is readable rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is signalled with a NullPointerException, so callers that want to catch a
    // failed inflate or bind must catch that type. For example, a root with every view except
    // slider_bar_zoom_control produces the fixed prefix followed by that id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
