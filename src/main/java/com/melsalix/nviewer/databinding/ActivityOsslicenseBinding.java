/*
 * Binds the activity_osslicense layout, whose root is a CoordinatorLayout holding an app bar, a
 * toolbar, a collapsing toolbar layout and an included layout. The include is found as a plain
 * View and handed to OssLicenseContentScrollingBinding.bind, so this class holds a nested binding
 * rather than the view itself. Lookups run in a fixed order, and the first missing view ends in an
 * exception instead of a partial binding.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melsalix.nviewer.R;

public final class ActivityOsslicenseBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * A nested binding rather than a View; the included layout's root and its children are reached
   * through it.
   */
  @NonNull
  public final OssLicenseContentScrollingBinding include;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  private ActivityOsslicenseBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull OssLicenseContentScrollingBinding include,
      @NonNull Toolbar toolbar, @NonNull CollapsingToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.include = include;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOsslicenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOsslicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the layout's own CoordinatorLayout; when
    // attachToParent is true it is added to a non-null parent afterwards.
    View root = inflater.inflate(R.layout.activity_osslicense, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOsslicenseBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any null lookup breaks out with id still set to the ID that failed.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.include;
      // Looked up as a generic View, because its type is settled by the nested bind call and not
      // here.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // If the nested bind throws, it does so before the toolbar and toolbar layout are checked,
      // and its exception, not the one below, reaches the caller.
      OssLicenseContentScrollingBinding binding_include = OssLicenseContentScrollingBinding.bind(include);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Casts the root to CoordinatorLayout; a layout with a different root type fails here with
      // ClassCastException.
      return new ActivityOsslicenseBinding((CoordinatorLayout) rootView, appBar, binding_include,
          toolbar, toolbarLayout);
    }
    // Names the last ID attempted in this method, for example the toolbar_layout entry if only
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
