/*
 * Binds the sequrinetlogin layout: a ScrollView root with two EditText fields, a Button and two
 * TextViews. bind finds the five children by ID in a fixed order, throws a NullPointerException
 * naming the first missing one, and otherwise builds the binding around the root cast to
 * ScrollView. The inflate overloads create the view tree and delegate to bind.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class SequrinetloginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView popupSignup;

  @NonNull
  public final EditText sequrinetIdEdit;

  @NonNull
  public final Button sequrinetLoginBtn;

  @NonNull
  public final EditText sequrinetPwEdit;

  @NonNull
  public final TextView txtFindpasswd;

  private SequrinetloginBinding(@NonNull ScrollView rootView, @NonNull TextView popupSignup,
      @NonNull EditText sequrinetIdEdit, @NonNull Button sequrinetLoginBtn,
      @NonNull EditText sequrinetPwEdit, @NonNull TextView txtFindpasswd) {
    this.rootView = rootView;
    this.popupSignup = popupSignup;
    this.sequrinetIdEdit = sequrinetIdEdit;
    this.sequrinetLoginBtn = sequrinetLoginBtn;
    this.sequrinetPwEdit = sequrinetPwEdit;
    this.txtFindpasswd = txtFindpasswd;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SequrinetloginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SequrinetloginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the ScrollView root; attaching is
    // done by hand below and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sequrinetlogin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SequrinetloginBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break leaves it on the ID that was not found; with
    // several missing, the earliest in this order, popup_signup first, is reported.
    missingId: {
      id = R.id.popup_signup;
      TextView popupSignup = ViewBindings.findChildViewById(rootView, id);
      if (popupSignup == null) {
        break missingId;
      }

      id = R.id.sequrinet_id_edit;
      EditText sequrinetIdEdit = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetIdEdit == null) {
        break missingId;
      }

      id = R.id.sequrinet_login_btn;
      Button sequrinetLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetLoginBtn == null) {
        break missingId;
      }

      id = R.id.sequrinet_pw_edit;
      EditText sequrinetPwEdit = ViewBindings.findChildViewById(rootView, id);
      if (sequrinetPwEdit == null) {
        break missingId;
      }

      id = R.id.txt_findpasswd;
      TextView txtFindpasswd = ViewBindings.findChildViewById(rootView, id);
      if (txtFindpasswd == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the fields are final, so the binding keeps
      // these exact view instances for its lifetime.
      return new SequrinetloginBinding((ScrollView) rootView, popupSignup, sequrinetIdEdit,
          sequrinetLoginBtn, sequrinetPwEdit, txtFindpasswd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
