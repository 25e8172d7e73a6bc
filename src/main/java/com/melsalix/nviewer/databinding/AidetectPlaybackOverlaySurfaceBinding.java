/*
 * Binds the aidetect_playback_overlay_surface layout: a LinearLayout root holding a VideoPlayView
 * from com.melsalix.videoview, a ProgressBar and a warning TextView. inflate always ends in bind,
 * which resolves the three children in that order and throws on the first one missing, so all
 * three fields are non-null once a binding exists.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;
import com.melsalix.videoview.VideoPlayView;

public final class AidetectPlaybackOverlaySurfaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A custom view type. The generic findChildViewById result is cast to VideoPlayView, so another
   * view class under this ID fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final VideoPlayView itxsurfaceview;

  @NonNull
  public final ProgressBar progressbar;

  /**
   * Plain TextView; the binding sets no text or visibility on it, and callers decide when the
   * warning shows.
   */
  @NonNull
  public final TextView warningMsgP2pPlayback;

  private AidetectPlaybackOverlaySurfaceBinding(@NonNull LinearLayout rootView,
      @NonNull VideoPlayView itxsurfaceview, @NonNull ProgressBar progressbar,
      @NonNull TextView warningMsgP2pPlayback) {
    this.rootView = rootView;
    this.itxsurfaceview = itxsurfaceview;
    this.progressbar = progressbar;
    this.warningMsgP2pPlayback = warningMsgP2pPlayback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AidetectPlaybackOverlaySurfaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AidetectPlaybackOverlaySurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the LinearLayout itself; it is added to parent afterwards
    // only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.aidetect_playback_overlay_surface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AidetectPlaybackOverlaySurfaceBinding bind(@NonNull View rootView) {
    int id;
    // Three lookups in order; a null at any step breaks out with id naming that view.
    missingId: {
      id = R.id.itxsurfaceview;
      VideoPlayView itxsurfaceview = ViewBindings.findChildViewById(rootView, id);
      if (itxsurfaceview == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.warning_msg_p2p_playback;
      TextView warningMsgP2pPlayback = ViewBindings.findChildViewById(rootView, id);
      if (warningMsgP2pPlayback == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new AidetectPlaybackOverlaySurfaceBinding((LinearLayout) rootView, itxsurfaceview,
          progressbar, warningMsgP2pPlayback);
    }
    // Builds the message from the full resource name of the failed ID, such as
    // com.melsalix.nviewer:id/progressbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
