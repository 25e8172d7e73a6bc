/*
 * Binds one R.layout.notilistviewitem item: four TextViews and an ImageView under a LinearLayout
 * root. inflate creates the item and passes it to bind, which finds the five children by id in a
 * fixed order and returns a binding only when every one is present. The first absent id is
 * reported through a NullPointerException carrying its resource name.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class NotilistviewitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView eventch;

  @NonNull
  public final ImageView eventicon;

  @NonNull
  public final TextView eventmsg;

  @NonNull
  public final TextView eventtime;

  @NonNull
  public final TextView noticenterServername;

  private NotilistviewitemBinding(@NonNull LinearLayout rootView, @NonNull TextView eventch,
      @NonNull ImageView eventicon, @NonNull TextView eventmsg, @NonNull TextView eventtime,
      @NonNull TextView noticenterServername) {
    this.rootView = rootView;
    this.eventch = eventch;
    this.eventicon = eventicon;
    this.eventmsg = eventmsg;
    this.eventtime = eventtime;
    this.noticenterServername = noticenterServername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotilistviewitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotilistviewitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the item root is what gets returned and bound; when parent is
    // given, it only provides LayoutParams unless attachToParent also adds the root to it.
    View root = inflater.inflate(R.layout.notilistviewitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotilistviewitemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The checks run eventch, eventicon, eventmsg, eventtime, noticenter_servername; a break exits
    // with id set to the one not found, for example eventmsg if the third lookup returns null.
    missingId: {
      id = R.id.eventch;
      TextView eventch = ViewBindings.findChildViewById(rootView, id);
      if (eventch == null) {
        break missingId;
      }

      id = R.id.eventicon;
      ImageView eventicon = ViewBindings.findChildViewById(rootView, id);
      if (eventicon == null) {
        break missingId;
      }

      id = R.id.eventmsg;
      TextView eventmsg = ViewBindings.findChildViewById(rootView, id);
      if (eventmsg == null) {
        break missingId;
      }

      id = R.id.eventtime;
      TextView eventtime = ViewBindings.findChildViewById(rootView, id);
      if (eventtime == null) {
        break missingId;
      }

      id = R.id.noticenter_servername;
      TextView noticenterServername = ViewBindings.findChildViewById(rootView, id);
      if (noticenterServername == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type reaches this cast and throws
      // ClassCastException.
      return new NotilistviewitemBinding((LinearLayout) rootView, eventch, eventicon, eventmsg,
          eventtime, noticenterServername);
    }
    // getResourceName gives the package:type/entry form, which is appended after the fixed message
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
