/*
 * Binds the setup layout: a LinearLayout root with a WebView, a TableLayout, a Button and an
 * ImageView. bind finds these four views by ID in order and throws a NullPointerException naming
 * the first one missing; inflate builds the tree and calls bind.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class SetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView setupWebview;

  @NonNull
  public final TableLayout titleBar;

  @NonNull
  public final Button titleBtnLiveview;

  @NonNull
  public final ImageView titleBtnRefresh;

  private SetupBinding(@NonNull LinearLayout rootView, @NonNull WebView setupWebview,
      @NonNull TableLayout titleBar, @NonNull Button titleBtnLiveview,
      @NonNull ImageView titleBtnRefresh) {
    this.rootView = rootView;
    this.setupWebview = setupWebview;
    this.titleBar = titleBar;
    this.titleBtnLiveview = titleBtnLiveview;
    this.titleBtnRefresh = titleBtnRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the root LinearLayout is returned; attachToParent true adds it to
    // parent below and needs parent to be non-null.
    View root = inflater.inflate(R.layout.setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetupBinding bind(@NonNull View rootView) {
    int id;
    // As in the other bindings here, id trails the lookups so a break reports the failing view;
    // setup_webview is checked first, so if it and title_bar are both absent only setup_webview is
    // named.
    missingId: {
      id = R.id.setup_webview;
      WebView setupWebview = ViewBindings.findChildViewById(rootView, id);
      if (setupWebview == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // The same title_bar ID is a ConstraintLayout in SearchByTimelineBinding; here the lookup
      // result is typed TableLayout, so a different view type fails at this assignment.
      TableLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_btn_liveview;
      Button titleBtnLiveview = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnLiveview == null) {
        break missingId;
      }

      id = R.id.title_btn_refresh;
      ImageView titleBtnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (titleBtnRefresh == null) {
        break missingId;
      }

      return new SetupBinding((LinearLayout) rootView, setupWebview, titleBar, titleBtnLiveview,
          titleBtnRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
