/*
 * Binds R.layout.noticenter_dvrnamebar: an ImageView and a TextView found under a LinearLayout
 * root, plus layoutNoticenterDvrname, which bind sets to the root itself. inflate creates the view
 * and passes it to bind. A missing child makes bind throw NullPointerException with that id's
 * resource name.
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

public final class NoticenterDvrnamebarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgNoticenterDvrname;

  /**
   * The same object as rootView, so getRoot and this field are interchangeable.
   */
  @NonNull
  public final LinearLayout layoutNoticenterDvrname;

  @NonNull
  public final TextView txtNoticenterDvrname;

  private NoticenterDvrnamebarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgNoticenterDvrname, @NonNull LinearLayout layoutNoticenterDvrname,
      @NonNull TextView txtNoticenterDvrname) {
    this.rootView = rootView;
    this.imgNoticenterDvrname = imgNoticenterDvrname;
    this.layoutNoticenterDvrname = layoutNoticenterDvrname;
    this.txtNoticenterDvrname = txtNoticenterDvrname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticenterDvrnamebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoticenterDvrnamebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root, not parent, because attachToRoot is false; attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.noticenter_dvrnamebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticenterDvrnamebarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // There are two lookups, image first and then text; each break leaves id on the view that
    // failed.
    missingId: {
      id = R.id.img_noticenter_dvrname;
      ImageView imgNoticenterDvrname = ViewBindings.findChildViewById(rootView, id);
      if (imgNoticenterDvrname == null) {
        break missingId;
      }

      // Taken from the root with no lookup, so id is unchanged and this step cannot trigger the
      // missing-view error; it throws ClassCastException if the root is not a LinearLayout.
      LinearLayout layoutNoticenterDvrname = (LinearLayout) rootView;

      id = R.id.txt_noticenter_dvrname;
      TextView txtNoticenterDvrname = ViewBindings.findChildViewById(rootView, id);
      if (txtNoticenterDvrname == null) {
        break missingId;
      }

      return new NoticenterDvrnamebarBinding((LinearLayout) rootView, imgNoticenterDvrname,
          layoutNoticenterDvrname, txtNoticenterDvrname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
