/*
 * Binds the oss_license_content_scrolling layout, whose root is a NestedScrollView around one
 * required TextView. inflate builds the tree and passes its root to bind, which looks that
 * TextView up by id and throws a NullPointerException naming it when it is absent.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class OssLicenseContentScrollingBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The only bound child; the binding itself never sets its text.
   */
  @NonNull
  public final TextView ossLicensseContent;

  private OssLicenseContentScrollingBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView ossLicensseContent) {
    this.rootView = rootView;
    this.ossLicensseContent = ossLicensseContent;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OssLicenseContentScrollingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OssLicenseContentScrollingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here; the addView below does any attaching, so root
    // stays the NestedScrollView that bind casts.
    View root = inflater.inflate(R.layout.oss_license_content_scrolling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OssLicenseContentScrollingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // There is a single lookup, so any failure reports com.melsalix.nviewer:id/oss_licensse_content.
    missingId: {
      id = R.id.oss_licensse_content;
      TextView ossLicensseContent = ViewBindings.findChildViewById(rootView, id);
      if (ossLicensseContent == null) {
        break missingId;
      }

      // The cast runs after the lookup succeeds, so a root of another type throws
      // ClassCastException rather than the missing-view message.
      return new OssLicenseContentScrollingBinding((NestedScrollView) rootView, ossLicensseContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
