/*
 * Binds R.layout.notificationcenter: an androidx appcompat Toolbar, a Button and a ListView found
 * by id under a LinearLayout root. inflate creates the layout and calls bind. bind builds the
 * binding only after all three lookups succeed; otherwise it throws NullPointerException naming
 * the first id it failed to find.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class NotificationcenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonMenuNotificationCenterToolbar;

  @NonNull
  public final ListView eventMessageList;

  /**
   * Typed as the androidx appcompat Toolbar, so the view under notification_center_toolbar must be
   * that class; any other view there makes the assignment from findChildViewById fail with
   * ClassCastException.
   */
  @NonNull
  public final Toolbar notificationCenterToolbar;

  private NotificationcenterBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonMenuNotificationCenterToolbar, @NonNull ListView eventMessageList,
      @NonNull Toolbar notificationCenterToolbar) {
    this.rootView = rootView;
    this.buttonMenuNotificationCenterToolbar = buttonMenuNotificationCenterToolbar;
    this.eventMessageList = eventMessageList;
    this.notificationCenterToolbar = notificationCenterToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationcenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationcenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value as the layout root. The root is added to
    // parent afterwards only when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.notificationcenter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationcenterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups go button, list, toolbar; if the list and the toolbar are both missing, id is left
    // at event_message_list and that name is reported.
    missingId: {
      id = R.id.button_menu_notification_center_toolbar;
      Button buttonMenuNotificationCenterToolbar = ViewBindings.findChildViewById(rootView, id);
      if (buttonMenuNotificationCenterToolbar == null) {
        break missingId;
      }

      id = R.id.event_message_list;
      ListView eventMessageList = ViewBindings.findChildViewById(rootView, id);
      if (eventMessageList == null) {
        break missingId;
      }

      id = R.id.notification_center_toolbar;
      Toolbar notificationCenterToolbar = ViewBindings.findChildViewById(rootView, id);
      if (notificationCenterToolbar == null) {
        break missingId;
      }

      return new NotificationcenterBinding((LinearLayout) rootView,
          buttonMenuNotificationCenterToolbar, eventMessageList, notificationCenterToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
