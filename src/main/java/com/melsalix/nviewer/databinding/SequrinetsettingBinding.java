/*
 * Binds the sequrinetsetting layout, a LinearLayout root holding ten views found by ID: four
 * Buttons, three nested LinearLayouts, two ImageButtons and a TextView. bind checks them in
 * declaration order and stops at the first missing view, throwing a NullPointerException with that
 * view's resource name; only when all ten exist does it return a binding. The fields are final and
 * public, so callers read views straight from the binding, and the inflate overloads create the
 * tree and hand its root to bind.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class SequrinetsettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button membershipWithdrawalButton;

  @NonNull
  public final LinearLayout membershipWithdrawalLayout;

  @NonNull
  public final Button privacyButton;

  @NonNull
  public final Button sequrinetLoginButton;

  @NonNull
  public final Button sequrinetLogoutButton;

  /**
   * bind requires both the login and logout containers to exist, whatever their visibility, since
   * an ID lookup also finds hidden views.
   */
  @NonNull
  public final LinearLayout sequrinetSettingLoginLayout;

  @NonNull
  public final LinearLayout sequrinetSettingLogoutLayout;

  @NonNull
  public final ImageButton sequrinetUsedCheckEasyip;

  @NonNull
  public final ImageButton sequrinetUsedCheckPush;

  @NonNull
  public final TextView userIdText;

  private SequrinetsettingBinding(@NonNull LinearLayout rootView,
      @NonNull Button membershipWithdrawalButton,
      @NonNull LinearLayout membershipWithdrawalLayout, @NonNull Button privacyButton,
      @NonNull Button sequrinetLoginButton, @NonNull Button sequrinetLogoutButton,
      @NonNull LinearLayout sequrinetSettingLoginLayout,
      @NonNull LinearLayout sequrinetSettingLogoutLayout,
      @NonNull ImageButton sequrinetUsedCheckEasyip, @NonNull ImageButton sequrinetUsedCheckPush,
      @NonNull TextView userIdText) {
    this.rootView = rootView;
    this.membershipWithdrawalButton = membershipWithdrawalButton;
    this.membershipWithdrawalLayout = membershipWithdrawalLayout;
    this.privacyButton = privacyButton;
    this.sequrinetLoginButton = sequrinetLoginButton;
    this.sequrinetLogoutButton = sequrinetLogoutButton;
    this.sequrinetSettingLoginLayout = sequrinetSettingLoginLayout;
    this.sequrinetSettingLogoutLayout = sequrinetSettingLogoutLayout;
    this.sequrinetUsedCheckEasyip = sequrinetUsedCheckEasyip;
    this.sequrinetUsedCheckPush = sequrinetUsedCheckPush;
    this.userIdText = userIdText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SequrinetsettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SequrinetsettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the LinearLayout root itself comes back; with attachToParent true
    // it is added to parent below, which must then be non-null.
    View root = inflater.inflate(R.layout.sequrinetsetting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SequrinetsettingBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it still holds the ID that failed, and
    // the code after the block uses it for the exception message.
    missingId: {
      id = R.id.membership_withdrawal_button;
      // Each result is assigned to a typed local, so a view with this ID of another type causes a
      // ClassCastException at this assignment rather than at first use.
      Button membershipWithdrawalButton = ViewBindings.findChildViewById(rootView, id);
      if (membershipWithdrawalButton == null) {
        break missingId;
      }

      id = R.id.membership_withdrawal_layout;
      LinearLayout membershipWithdrawalLayout = ViewBindings.findChildViewById(rootView, id);
      if (membershipWithdrawalLayout == null) {
        break missingId;
      }

      id = R.id.privacy_button;
      Button privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.sequrinet_login_button;
      Button sequrinetLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetLoginButton == null) {
        break missingId;
      }

      id = R.id.sequrinet_logout_button;
      Button sequrinetLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetLogoutButton == null) {
        break missingId;
      }

      id = R.id.sequrinet_setting_login_layout;
      LinearLayout sequrinetSettingLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetSettingLoginLayout == null) {
        break missingId;
      }

      id = R.id.sequrinet_setting_logout_layout;
      LinearLayout sequrinetSettingLogoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetSettingLogoutLayout == null) {
        break missingId;
      }

      id = R.id.sequrinet_used_check_easyip;
      ImageButton sequrinetUsedCheckEasyip = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetUsedCheckEasyip == null) {
        break missingId;
      }

      id = R.id.sequrinet_used_check_push;
      ImageButton sequrinetUsedCheckPush = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetUsedCheckPush == null) {
        break missingId;
      }

      id = R.id.user_id_text;
      TextView userIdText = ViewBindings.findChildViewById(rootView, id);
      if (userIdText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; every argument here is non-null because each null case
      // broke out of the block above.
      return new SequrinetsettingBinding((LinearLayout) rootView, membershipWithdrawalButton,
          membershipWithdrawalLayout, privacyButton, sequrinetLoginButton, sequrinetLogoutButton,
          sequrinetSettingLoginLayout, sequrinetSettingLogoutLayout, sequrinetUsedCheckEasyip,
          sequrinetUsedCheckPush, userIdText);
    }
    // For example, if user_id_text alone is absent, the nine earlier lookups succeed, id is
    // R.id.user_id_text at the break, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
