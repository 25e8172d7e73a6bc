/*
 * Holds typed references to the signupagreement layout: a button, a checkbox, a nested ScrollView
 * and a TextView under a ScrollView root. inflate builds the tree and passes it to bind. bind
 * finds the four views by id in order and either builds the holder or throws, naming the first id
 * it could not find. Only bind calls the private constructor, so every field is non-null.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class SignupagreementBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSignupAgree;

  @NonNull
  public final CheckBox chkSignupAgree;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView subtitle;

  private SignupagreementBinding(@NonNull ScrollView rootView, @NonNull Button btnSignupAgree,
      @NonNull CheckBox chkSignupAgree, @NonNull ScrollView scrollView,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.btnSignupAgree = btnSignupAgree;
    this.chkSignupAgree = chkSignupAgree;
    this.scrollView = scrollView;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SignupagreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignupagreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.signupagreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignupagreementBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The checks stop at the first miss, so if both chk_signup_agree and subtitle were absent,
      // the error names only chk_signup_agree.
      id = R.id.btn_signup_agree;
      Button btnSignupAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnSignupAgree == null) {
        break missingId;
      }

      id = R.id.chk_signup_agree;
      CheckBox chkSignupAgree = ViewBindings.findChildViewById(rootView, id);
      if (chkSignupAgree == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // The search starts below the root, so this scrollView is a descendant separate from the
      // ScrollView root, even though both have the same type.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The bound view must itself be a ScrollView, or this cast throws ClassCastException.
      return new SignupagreementBinding((ScrollView) rootView, btnSignupAgree, chkSignupAgree,
          scrollView, subtitle);
    }
    // id still holds the failed lookup here, because each break leaves it at the id just tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
