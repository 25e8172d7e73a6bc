/*
 * Holds typed references to the views of the accept_terms layout: a LinearLayout root with four
 * text fields, an agreement check box, three buttons, two inner LinearLayouts, a ScrollView and
 * four text views. Callers either inflate the layout, which hands the inflated root to bind, or
 * call bind directly on an existing root. bind looks up fifteen child views by id in a fixed order
 * and builds the holder only when every one is found. Otherwise it throws, naming the first
 * missing id. All references are final and are set once in the constructor.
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

public final class AcceptTermsBinding implements ViewBinding {
  /**
   * The same object bind received, kept private and returned by getRoot already typed as
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is a child found under rootView by its layout id. None is null after
   * construction, because bind stops at the first failed lookup.
   */
  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnOk;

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
  public final TextView validateEmailWarningMsg;

  @NonNull
  public final TextView validateIdWarningMsg;

  @NonNull
  public final TextView validatePwWarningMsg;

  /**
   * Private, so instances come only from bind, which has already checked every argument. The
   * argument order must match the call at the end of bind.
   */
  private AcceptTermsBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull Button btnOk, @NonNull Button btnSignupDone, @NonNull CheckBox chkSignupAgree,
      @NonNull EditText edtSignupEmail, @NonNull EditText edtSignupId, @NonNull EditText edtSignupPw,
      @NonNull EditText edtSignupPwConfirm, @NonNull LinearLayout layoutSignupagreement,
      @NonNull LinearLayout loginDialog, @NonNull ScrollView scrollView,
      @NonNull TextView subtitle, @NonNull TextView validateEmailWarningMsg,
      @NonNull TextView validateIdWarningMsg, @NonNull TextView validatePwWarningMsg) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOk = btnOk;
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
    this.validateEmailWarningMsg = validateEmailWarningMsg;
    this.validateIdWarningMsg = validateIdWarningMsg;
    this.validatePwWarningMsg = validatePwWarningMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is never
   * attached.
   */
  @NonNull
  public static AcceptTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since parent.addView is called on it
   * directly.
   */
  @NonNull
  public static AcceptTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent. The parent still supplies layout params, and attaching happens separately below.
    View root = inflater.inflate(R.layout.accept_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of accept_terms, a LinearLayout, or the cast before the return
   * throws ClassCastException.
   */
  @NonNull
  public static AcceptTermsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path after it. The
    // return inside the block is reached only when all fifteen lookups succeed.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first in this
      // sequence is reported.
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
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

      // The root is cast only after every child has been found, so a missing child is reported
      // before any wrong root type.
      return new AcceptTermsBinding((LinearLayout) rootView, btnClose, btnOk, btnSignupDone,
          chkSignupAgree, edtSignupEmail, edtSignupId, edtSignupPw, edtSignupPwConfirm,
          layoutSignupagreement, loginDialog, scrollView, subtitle, validateEmailWarningMsg,
          validateIdWarningMsg, validatePwWarningMsg);
    }
    // Example: if btn_ok is absent, the block is left with id still holding R.id.btn_ok.
    // getResourceName then gives a name of the form package:id/btn_ok, and the exception message
    // ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
