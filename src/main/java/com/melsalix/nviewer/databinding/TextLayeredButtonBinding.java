/*
 * Holds typed references to the text_layered_button layout: an ImageView, a TextView and a
 * LinearLayout inside a FrameLayout root. inflate builds the tree and passes it to bind. bind
 * looks up the three views in order and either builds the holder or throws at the first missing
 * id. Since the constructor is private and only reached after all three lookups succeed, every
 * field is non-null.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

public final class TextLayeredButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView textLayeredButtonBackground;

  @NonNull
  public final TextView textLayeredButtonText;

  @NonNull
  public final LinearLayout textLayeredButtonTextSpace;

  private TextLayeredButtonBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView textLayeredButtonBackground, @NonNull TextView textLayeredButtonText,
      @NonNull LinearLayout textLayeredButtonTextSpace) {
    this.rootView = rootView;
    this.textLayeredButtonBackground = textLayeredButtonBackground;
    this.textLayeredButtonText = textLayeredButtonText;
    this.textLayeredButtonTextSpace = textLayeredButtonTextSpace;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextLayeredButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextLayeredButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_layered_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextLayeredButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Order matters for the error: if both the background and the text space were missing, only
      // text_layered_button_background is reported.
      id = R.id.text_layered_button_background;
      ImageView textLayeredButtonBackground = ViewBindings.findChildViewById(rootView, id);
      if (textLayeredButtonBackground == null) {
        break missingId;
      }

      id = R.id.text_layered_button_text;
      // Found in the subtrees of the root's children; a view with this id on the root itself is
      // not matched.
      TextView textLayeredButtonText = ViewBindings.findChildViewById(rootView, id);
      if (textLayeredButtonText == null) {
        break missingId;
      }

      id = R.id.text_layered_button_text_space;
      LinearLayout textLayeredButtonTextSpace = ViewBindings.findChildViewById(rootView, id);
      if (textLayeredButtonTextSpace == null) {
        break missingId;
      }

      // The bound view must be a FrameLayout, or this cast throws ClassCastException after the
      // lookups.
      return new TextLayeredButtonBinding((FrameLayout) rootView, textLayeredButtonBackground,
          textLayeredButtonText, textLayeredButtonTextSpace);
    }
    // Turns the failed id into its full resource name, e.g.
    // com.melsalix.nviewer:id/text_layered_button_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
