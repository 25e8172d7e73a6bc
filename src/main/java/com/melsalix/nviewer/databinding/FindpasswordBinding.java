/*
 * Binds the findpassword layout: a LinearLayout root with two Buttons, an EditText, an
 * ImageButton, two nested LinearLayouts (request and result) and a TextView. Both inflate
 * overloads inflate the layout and delegate to bind. bind looks up the seven children in
 * alphabetical order of their ids. It builds the binding only when every child is present and
 * otherwise throws, naming the first absent id. Which of the two nested layouts is visible is not
 * decided here; the binding only holds references to them.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class FindpasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFindpasswd;

  @NonNull
  public final Button btnFindpasswdClose;

  @NonNull
  public final EditText edtFindpasswdId;

  /**
   * A separate ImageButton from btnFindpasswdClose; both are required, and the lookup for each
   * casts to its own widget type.
   */
  @NonNull
  public final ImageButton findpasswdclose;

  /**
   * The request and result containers are both resolved at bind time, so both must be in the
   * layout even if only one is shown at a time.
   */
  @NonNull
  public final LinearLayout layoutFindpasswdRequest;

  @NonNull
  public final LinearLayout layoutFindpasswdResult;

  @NonNull
  public final TextView txtFindpasswdEmail;

  /**
   * Private; bind is its only caller, so every instance carries all seven children.
   */
  private FindpasswordBinding(@NonNull LinearLayout rootView, @NonNull Button btnFindpasswd,
      @NonNull Button btnFindpasswdClose, @NonNull EditText edtFindpasswdId,
      @NonNull ImageButton findpasswdclose, @NonNull LinearLayout layoutFindpasswdRequest,
      @NonNull LinearLayout layoutFindpasswdResult, @NonNull TextView txtFindpasswdEmail) {
    this.rootView = rootView;
    this.btnFindpasswd = btnFindpasswd;
    this.btnFindpasswdClose = btnFindpasswdClose;
    this.edtFindpasswdId = edtFindpasswdId;
    this.findpasswdclose = findpasswdclose;
    this.layoutFindpasswdRequest = layoutFindpasswdRequest;
    this.layoutFindpasswdResult = layoutFindpasswdResult;
    this.txtFindpasswdEmail = txtFindpasswdEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FindpasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FindpasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent feeds layout params to the inflater without attaching; addView below attaches and
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.findpassword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FindpasswordBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Lookup order decides the error. With btn_findpasswd_close and txt_findpasswd_email both
      // missing, only btn_findpasswd_close is reported.
      id = R.id.btn_findpasswd;
      Button btnFindpasswd = ViewBindings.findChildViewById(rootView, id);
      if (btnFindpasswd == null) {
        break missingId;
      }

      id = R.id.btn_findpasswd_close;
      Button btnFindpasswdClose = ViewBindings.findChildViewById(rootView, id);
      if (btnFindpasswdClose == null) {
        break missingId;
      }

      id = R.id.edt_findpasswd_id;
      EditText edtFindpasswdId = ViewBindings.findChildViewById(rootView, id);
      if (edtFindpasswdId == null) {
        break missingId;
      }

      // findpasswdclose is checked after edt_findpasswd_id because the ids are compared letter by
      // letter, and "e" sorts before "f".
      id = R.id.findpasswdclose;
      ImageButton findpasswdclose = ViewBindings.findChildViewById(rootView, id);
      if (findpasswdclose == null) {
        break missingId;
      }

      id = R.id.layout_findpasswd_request;
      LinearLayout layoutFindpasswdRequest = ViewBindings.findChildViewById(rootView, id);
      if (layoutFindpasswdRequest == null) {
        break missingId;
      }

      id = R.id.layout_findpasswd_result;
      LinearLayout layoutFindpasswdResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutFindpasswdResult == null) {
        break missingId;
      }

      id = R.id.txt_findpasswd_email;
      TextView txtFindpasswdEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtFindpasswdEmail == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FindpasswordBinding((LinearLayout) rootView, btnFindpasswd, btnFindpasswdClose,
          edtFindpasswdId, findpasswdclose, layoutFindpasswdRequest, layoutFindpasswdResult,
          txtFindpasswdEmail);
    }
    // The success path returns inside the block, so this runs only after a break. For a missing
    // result layout it yields "com.melsalix.nviewer:id/layout_findpasswd_result".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
