/*
 * Binds the activity_ai_search_frame layout: a LinearLayout root holding a nested list layout, a
 * playback button, an image view, a VideoPlayView, a RecyclerView for results, a progress bar and
 * a warning text view. inflate produces the root and hands it to bind. bind finds each child by id
 * and wraps the nested layout in its own ActivityAiSearchListBinding. It builds the holder only if
 * all seven lookups succeed; otherwise it throws, naming the first id not found.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;
import com.melsalix.videoview.VideoPlayView;

public final class ActivityAiSearchFrameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child binding rather than a view. Its root is the view found under ai_search_list, and that
   * layout's views are reached through it.
   */
  @NonNull
  public final ActivityAiSearchListBinding aiSearchList;

  @NonNull
  public final Button aieventlistButtonPlayback;

  @NonNull
  public final ImageView aieventlistImageNovideo;

  @NonNull
  public final VideoPlayView itxsurfaceview;

  @NonNull
  public final RecyclerView listAiSearchResult;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView warningMsgP2pPlayback;

  /**
   * Private, so instances come only from bind. The argument order must match the constructor call
   * at the end of bind.
   */
  private ActivityAiSearchFrameBinding(@NonNull LinearLayout rootView,
      @NonNull ActivityAiSearchListBinding aiSearchList,
      @NonNull Button aieventlistButtonPlayback, @NonNull ImageView aieventlistImageNovideo,
      @NonNull VideoPlayView itxsurfaceview, @NonNull RecyclerView listAiSearchResult,
      @NonNull ProgressBar progressbar, @NonNull TextView warningMsgP2pPlayback) {
    this.rootView = rootView;
    this.aiSearchList = aiSearchList;
    this.aieventlistButtonPlayback = aieventlistButtonPlayback;
    this.aieventlistImageNovideo = aieventlistImageNovideo;
    this.itxsurfaceview = itxsurfaceview;
    this.listAiSearchResult = listAiSearchResult;
    this.progressbar = progressbar;
    this.warningMsgP2pPlayback = warningMsgP2pPlayback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiSearchFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiSearchFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root itself. A true attachToParent then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_ai_search_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiSearchFrameBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Any break jumps past the return to the error path. The holder is built only when every
    // lookup in the block has succeeded.
    missingId: {
      id = R.id.ai_search_list;
      View aiSearchList = ViewBindings.findChildViewById(rootView, id);
      if (aiSearchList == null) {
        break missingId;
      }
      // The nested view is bound as soon as it is found, before the remaining lookups. So
      // ActivityAiSearchListBinding.bind runs with the included view as its root even if a later
      // id turns out to be missing.
      ActivityAiSearchListBinding binding_aiSearchList = ActivityAiSearchListBinding.bind(aiSearchList);

      id = R.id.aieventlist_button_playback;
      Button aieventlistButtonPlayback = ViewBindings.findChildViewById(rootView, id);
      if (aieventlistButtonPlayback == null) {
        break missingId;
      }

      id = R.id.aieventlist_image_novideo;
      ImageView aieventlistImageNovideo = ViewBindings.findChildViewById(rootView, id);
      if (aieventlistImageNovideo == null) {
        break missingId;
      }

      id = R.id.itxsurfaceview;
      // findChildViewById is generic, so the result is cast to VideoPlayView at this assignment. A
      // view of another type under this id throws ClassCastException instead of reaching the
      // missing-view path.
      VideoPlayView itxsurfaceview = ViewBindings.findChildViewById(rootView, id);
      if (itxsurfaceview == null) {
        break missingId;
      }

      id = R.id.list_ai_search_result;
      RecyclerView listAiSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (listAiSearchResult == null) {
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

      // The root is cast to LinearLayout only after all lookups succeed; a root of another type
      // throws ClassCastException.
      return new ActivityAiSearchFrameBinding((LinearLayout) rootView, binding_aiSearchList,
          aieventlistButtonPlayback, aieventlistImageNovideo, itxsurfaceview, listAiSearchResult,
          progressbar, warningMsgP2pPlayback);
    }
    // Example: if progressbar is absent, id still holds R.id.progressbar when the block is left,
    // so the message names that id rather than a later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
