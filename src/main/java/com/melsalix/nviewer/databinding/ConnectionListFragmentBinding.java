/*
 * Binds the connection_list_fragment layout, whose root is a RelativeLayout, to sixteen typed view
 * fields covering buttons, tab controls, text labels and a ListView. The inflate overloads always
 * inflate without attaching, optionally add the root to the parent themselves, and then pass it to
 * bind. bind resolves the sixteen child IDs one after another in a fixed order and builds the
 * binding only when all are found; otherwise it throws with the resource name of the first absent
 * ID. The fields are final, so a binding keeps pointing at the same views for its whole life.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

/**
 * The type Connection list fragment binding.
 * 
 */
public final class ConnectionListFragmentBinding implements ViewBinding {
    /**
     * The same view object handed to bind, kept so getRoot can return it to the caller, for
     * example to set as a fragment's content view.
     */
    private final RelativeLayout rootView;

    /**
     * The Add server button.
     */
    public final ImageButton addServerButton;

    /**
     * The Btn setup config.
     */
    public final LinearLayout btnSetupConfig;

    /**
     * The Btn setup sequrinet.
     */
    public final LinearLayout btnSetupSequrinet;

    /**
     * The Button notification center.
     */
    public final LinearLayout buttonNotificationCenter;

    /**
     * The Cancel delete server button.
     */
    public final ImageButton cancelDeleteServerButton;

    /**
     * The Delete server button.
     */
    public final ImageButton deleteServerButton;

    /**
     * The Img tab local.
     */
    public final ImageView imgTabLocal;

    /**
     * The Layout refresh list.
     */
    public final LinearLayout layoutRefreshList;

    /**
     * The List.
     */
    public final ListView list;

    /**
     * The Menu layout.
     */
    public final LinearLayout menuLayout;

    /**
     * The Sequrinet login message.
     */
    public final TextView sequrinetLoginMessage;

    /**
     * The Sequrinet tab button.
     */
    public final ConstraintLayout sequrinetTabButton;

    /**
     * The Tabbtn local.
     */
    public final LinearLayout tabbtnLocal;

    /**
     * The Txt balloon.
     */
    public final LinearLayout txtBalloon;

    /**
     * The Txt need login.
     */
    public final TextView txtNeedLogin;

    /**
     * The Txt server empty.
     */
    public final TextView txtServerEmpty;

    /**
     * Private, so instances come only from bind, which passes a non-null view for every argument.
     * The parameter order matches the field order and the lookup order in bind, so adding or
     * removing a view means editing the fields, this constructor, the lookups and the final call
     * together.
     */
    private ConnectionListFragmentBinding(RelativeLayout rootView, ImageButton addServerButton,
            LinearLayout btnSetupConfig, LinearLayout btnSetupSequrinet,
            LinearLayout buttonNotificationCenter, ImageButton cancelDeleteServerButton,
            ImageButton deleteServerButton, ImageView imgTabLocal,
            LinearLayout layoutRefreshList, ListView list, LinearLayout menuLayout,
            TextView sequrinetLoginMessage, ConstraintLayout sequrinetTabButton,
            LinearLayout tabbtnLocal, LinearLayout txtBalloon, TextView txtNeedLogin,
            TextView txtServerEmpty) {
        this.rootView = rootView;
        this.addServerButton = addServerButton;
        this.btnSetupConfig = btnSetupConfig;
        this.btnSetupSequrinet = btnSetupSequrinet;
        this.buttonNotificationCenter = buttonNotificationCenter;
        this.cancelDeleteServerButton = cancelDeleteServerButton;
        this.deleteServerButton = deleteServerButton;
        this.imgTabLocal = imgTabLocal;
        this.layoutRefreshList = layoutRefreshList;
        this.list = list;
        this.menuLayout = menuLayout;
        this.sequrinetLoginMessage = sequrinetLoginMessage;
        this.sequrinetTabButton = sequrinetTabButton;
        this.tabbtnLocal = tabbtnLocal;
        this.txtBalloon = txtBalloon;
        this.txtNeedLogin = txtNeedLogin;
        this.txtServerEmpty = txtServerEmpty;
    }

    @Override
    public RelativeLayout getRoot() {
        // The covariant RelativeLayout return type lets callers use RelativeLayout methods on the
        // root without a cast.
        return rootView;
    }

    /**
     * Inflate connection list fragment binding.
     * 
     * @param inflater the inflater
     * @return the connection list fragment binding
     */
    public static ConnectionListFragmentBinding inflate(LayoutInflater inflater) {
        // With a null parent the root gets no parent-derived layout params and stays detached; the
        // caller must add it to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate connection list fragment binding.
     * 
     * @param inflater   the inflater
     * @param parent     the parent
     * @param attachToParent the attach to parent
     * @return the connection list fragment binding
     */
    public static ConnectionListFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the returned root is the inflated layout's own top
        // view rather than the parent, which is what bind expects to search and cast.
        View root = inflater.inflate(R.layout.connection_list_fragment, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true, since addView is called on
            // it directly.
            parent.addView(root);
        }
        // Because bind runs its checks here, a layout file lacking any of the sixteen IDs makes
        // inflate throw instead of returning a partial binding.
        return bind(root);
    }

    /**
     * Bind connection list fragment binding.
     * 
     * @param rootView the root view
     * @return the connection list fragment binding
     */
    public static ConnectionListFragmentBinding bind(View rootView) {
        // Updated before each lookup, so after a break it still holds the ID that produced null.
        int id;
        // Any failed lookup breaks out of this labeled block and skips the return; the first gap
        // in lookup order decides the message, e.g. if both menu_layout and txt_balloon are
        // absent, menu_layout is reported.
        missingId: {
            id = R.id.add_server_button;
            ImageButton addServerButton = ViewBindings.findChildViewById(rootView, id);
            if (addServerButton == null) {
                break missingId;
            }

            id = R.id.btn_setup_config;
            LinearLayout btnSetupConfig = ViewBindings.findChildViewById(rootView, id);
            if (btnSetupConfig == null) {
                break missingId;
            }

            id = R.id.btn_setup_sequrinet;
            LinearLayout btnSetupSequrinet = ViewBindings.findChildViewById(rootView, id);
            if (btnSetupSequrinet == null) {
                break missingId;
            }

            id = R.id.button_notification_center;
            LinearLayout buttonNotificationCenter = ViewBindings.findChildViewById(rootView, id);
            if (buttonNotificationCenter == null) {
                break missingId;
            }

            id = R.id.cancel_delete_server_button;
            ImageButton cancelDeleteServerButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelDeleteServerButton == null) {
                break missingId;
            }

            id = R.id.delete_server_button;
            ImageButton deleteServerButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteServerButton == null) {
                break missingId;
            }

            id = R.id.img_tab_local;
            ImageView imgTabLocal = ViewBindings.findChildViewById(rootView, id);
            if (imgTabLocal == null) {
                break missingId;
            }

            id = R.id.layout_refresh_list;
            LinearLayout layoutRefreshList = ViewBindings.findChildViewById(rootView, id);
            if (layoutRefreshList == null) {
                break missingId;
            }

            // Uses the platform's list ID rather than an app ID, so the layout must declare the
            // ListView with the android namespace ID; a same-named app ID would not match and this
            // lookup would fail.
            id = android.R.id.list;
            ListView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.menu_layout;
            LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
            if (menuLayout == null) {
                break missingId;
            }

            id = R.id.sequrinet_login_message;
            TextView sequrinetLoginMessage = ViewBindings.findChildViewById(rootView, id);
            if (sequrinetLoginMessage == null) {
                break missingId;
            }

            id = R.id.sequrinet_tab_button;
            ConstraintLayout sequrinetTabButton = ViewBindings.findChildViewById(rootView, id);
            if (sequrinetTabButton == null) {
                break missingId;
            }

            id = R.id.tabbtn_local;
            LinearLayout tabbtnLocal = ViewBindings.findChildViewById(rootView, id);
            if (tabbtnLocal == null) {
                break missingId;
            }

            id = R.id.txt_balloon;
            LinearLayout txtBalloon = ViewBindings.findChildViewById(rootView, id);
            if (txtBalloon == null) {
                break missingId;
            }

            id = R.id.txt_need_login;
            TextView txtNeedLogin = ViewBindings.findChildViewById(rootView, id);
            if (txtNeedLogin == null) {
                break missingId;
            }

            id = R.id.txt_server_empty;
            TextView txtServerEmpty = ViewBindings.findChildViewById(rootView, id);
            if (txtServerEmpty == null) {
                break missingId;
            }

            // Requires the layout's root to be a RelativeLayout; any other root type fails here
            // with a ClassCastException even when every child was found.
            return new ConnectionListFragmentBinding((RelativeLayout) rootView, addServerButton,
                    btnSetupConfig, btnSetupSequrinet, buttonNotificationCenter,
                    cancelDeleteServerButton, deleteServerButton, imgTabLocal, layoutRefreshList,
                    list, menuLayout, sequrinetLoginMessage, sequrinetTabButton, tabbtnLocal,
                    txtBalloon, txtNeedLogin, txtServerEmpty);
        }
        // getResourceName gives the package-qualified name in package:type/entry form, so a
        // missing list view is reported under the android package and the others under the app's
        // package.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException, so callers catching a missing view must catch that
        // type; no binding object exists after this point.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
