/*
 * Holds typed references to the views of the sign_up layout: fifteen public views plus a private
 * LinearLayout root. Control flows inflate, then bind, then the private constructor, so a holder
 * exists only once bind has found every required view. bind checks the views by id in a fixed
 * order and throws at the first one that is missing. All fields are final and set once, so each
 * holder stays tied to the single view tree it was bound to.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class SignUpBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the bound view to that type; it is reached only
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSignupAgree;

  @NonNull
  public final Button btnSignupDone;

  @NonNull
  public final CheckBox chkSignupAgree;

  @NonNull
  public final EditText edtSignupEmail;

  @NonNull
  public final EditText edtSignupId;

  @NonNull
  public final EditText edtSignupPw;

  @NonNull
  public final EditText edtSignupPwConfirm;

  @NonNull
  public final LinearLayout layoutSignupagreement;

  @NonNull
  public final LinearLayout loginDialog;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView subtitle2;

  @NonNull
  public final TextView validateEmailWarningMsg;

  @NonNull
  public final TextView validateIdWarningMsg;

  @NonNull
  public final TextView validatePwWarningMsg;

  /**
   * Only bind calls this, after every lookup has returned non-null, so no field can hold null.
   */
  private SignUpBinding(@NonNull LinearLayout rootView, @NonNull Button btnSignupAgree,
      @NonNull Button btnSignupDone, @NonNull CheckBox chkSignupAgree,
      @NonNull EditText edtSignupEmail, @NonNull EditText edtSignupId, @NonNull EditText edtSignupPw,
      @NonNull EditText edtSignupPwConfirm, @NonNull LinearLayout layoutSignupagreement,
      @NonNull LinearLayout loginDialog, @NonNull ScrollView scrollView,
      @NonNull TextView subtitle, @NonNull TextView subtitle2,
      @NonNull TextView validateEmailWarningMsg, @NonNull TextView validateIdWarningMsg,
      @NonNull TextView validatePwWarningMsg) {
    this.rootView = rootView;
    this.btnSignupAgree = btnSignupAgree;
    this.btnSignupDone = btnSignupDone;
    this.chkSignupAgree = chkSignupAgree;
    this.edtSignupEmail = edtSignupEmail;
    this.edtSignupId = edtSignupId;
    this.edtSignupPw = edtSignupPw;
    this.edtSignupPwConfirm = edtSignupPwConfirm;
    this.layoutSignupagreement = layoutSignupagreement;
    this.loginDialog = loginDialog;
    this.scrollView = scrollView;
    this.subtitle = subtitle;
    this.subtitle2 = subtitle2;
    this.validateEmailWarningMsg = validateEmailWarningMsg;
    this.validateIdWarningMsg = validateIdWarningMsg;
    this.validatePwWarningMsg = validatePwWarningMsg;
  }

  /**
   * Narrows the View declared by ViewBinding to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than the
    // parent; a given parent only supplies layout params for that root.
    View root = inflater.inflate(R.layout.sign_up, parent, false);
    // The root is attached by hand after inflation, so attachToParent true needs a non-null
    // parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The lookups run in this order and stop at the first miss: if both edt_signup_email and
      // subtitle were absent, only edt_signup_email would be reported.
      id = R.id.btn_signup_agree;
      // findChildViewById searches the subtrees of the root's children, not the root itself, and
      // returns null when rootView is not a ViewGroup, so such a view fails on this first id.
      Button btnSignupAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnSignupAgree == null) {
        break missingId;
      }

      id = R.id.btn_signup_done;
      Button btnSignupDone = ViewBindings.findChildViewById(rootView, id);
      if (btnSignupDone == null) {
        break missingId;
      }

      id = R.id.chk_signup_agree;
      CheckBox chkSignupAgree = ViewBindings.findChildViewById(rootView, id);
      if (chkSignupAgree == null) {
        break missingId;
      }

      id = R.id.edt_signup_email;
      EditText edtSignupEmail = ViewBindings.findChildViewById(rootView, id);
      if (edtSignupEmail == null) {
        break missingId;
      }

      id = R.id.edt_signup_id;
      EditText edtSignupId = ViewBindings.findChildViewById(rootView, id);
      if (edtSignupId == null) {
        break missingId;
      }

      id = R.id.edt_signup_pw;
      EditText edtSignupPw = ViewBindings.findChildViewById(rootView, id);
      if (edtSignupPw == null) {
        break missingId;
      }

      id = R.id.edt_signup_pw_confirm;
      EditText edtSignupPwConfirm = ViewBindings.findChildViewById(rootView, id);
      if (edtSignupPwConfirm == null) {
        break missingId;
      }

      id = R.id.layout_signupagreement;
      LinearLayout layoutSignupagreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutSignupagreement == null) {
        break missingId;
      }

      id = R.id.login_dialog;
      LinearLayout loginDialog = ViewBindings.findChildViewById(rootView, id);
      if (loginDialog == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.subtitle2;
      TextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle2 == null) {
        break missingId;
      }

      id = R.id.validate_email_warning_msg;
      TextView validateEmailWarningMsg = ViewBindings.findChildViewById(rootView, id);
      if (validateEmailWarningMsg == null) {
        break missingId;
      }

      id = R.id.validate_id_warning_msg;
      TextView validateIdWarningMsg = ViewBindings.findChildViewById(rootView, id);
      if (validateIdWarningMsg == null) {
        break missingId;
      }

      id = R.id.validate_pw_warning_msg;
      TextView validatePwWarningMsg = ViewBindings.findChildViewById(rootView, id);
      if (validatePwWarningMsg == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other type throws
      // ClassCastException here, after every lookup has already succeeded.
      return new SignUpBinding((LinearLayout) rootView, btnSignupAgree, btnSignupDone,
          chkSignupAgree, edtSignupEmail, edtSignupId, edtSignupPw, edtSignupPwConfirm,
          layoutSignupagreement, loginDialog, scrollView, subtitle, subtitle2,
          validateEmailWarningMsg, validateIdWarningMsg, validatePwWarningMsg);
    }
    // Reached only through a break, with id still holding the lookup that failed; getResourceName
    // turns it into a package:type/entry string such as com.melsalix.nviewer:id/btn_signup_done.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
