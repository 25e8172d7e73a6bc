/*
 * Holds typed references to the views of the activity_ai_search_list layout, so callers can reach
 * them without their own findViewById calls. An instance comes from inflate, which inflates the
 * layout and passes the new root to bind, or from bind directly when a view tree is already
 * inflated. bind looks up every required ID beneath the root in a fixed order and stops at the
 * first one it cannot find, throwing a NullPointerException that names that ID. The private
 * constructor runs only when every lookup has succeeded, so each public field of a built instance
 * refers to a view that was found. After construction the instance keeps no other state and does
 * no further work.
 */
package com.melsalix.nviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.nviewer.R;

/**
 * Implements ViewBinding so generic code can fetch the root through getRoot. Every field is final
 * and is set once in the constructor, so a binding stays tied to the one view tree it was built
 * from. A second inflation of the layout needs a new instance from bind or inflate; it cannot be
 * rebound onto this one.
 */
public final class ActivityAiSearchListBinding implements ViewBinding {

    /**
     * Root of the bound tree, returned by getRoot. bind casts the view it receives to LinearLayout
     * only after all lookups succeed, so a root of another class that still contains every ID
     * fails with a ClassCastException at that cast and never reaches this field.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The four date and time buttons and the two layouts after them are the first IDs bind checks.
     * If any of them is absent, the thrown message names one of these IDs even when IDs further
     * down the list are missing too.
     */
    @NonNull
    public final Button aieventButtonStartdate;

    @NonNull
    public final Button aieventButtonStarttime;

    @NonNull
    public final Button aieventButtonTodate;

    @NonNull
    public final Button aieventButtonTotime;

    /**
     * The from-time and to-time rows are typed as LinearLayout. Their lookups in bind use the same
     * type, so changing the view class in the layout means changing this field, the matching
     * constructor parameter and the local in bind together, or the lookup fails with a
     * ClassCastException.
     */
    @NonNull
    public final LinearLayout aieventLinearlayoutFromtime;

    @NonNull
    public final LinearLayout aieventLinearlayoutTotime;

    /**
     * Channel buttons are declared in name order, which places btnAiCh10 to btnAiCh16 between
     * btnAiCh1 and btnAiCh2. The constructor parameters and the bind lookups follow the same
     * order, so a new channel button must go into the matching slot in all three places.
     */
    @NonNull
    public final Button btnAiCh1;

    @NonNull
    public final Button btnAiCh10;

    @NonNull
    public final Button btnAiCh11;

    @NonNull
    public final Button btnAiCh12;

    @NonNull
    public final Button btnAiCh13;

    @NonNull
    public final Button btnAiCh14;

    @NonNull
    public final Button btnAiCh15;

    @NonNull
    public final Button btnAiCh16;

    @NonNull
    public final Button btnAiCh2;

    @NonNull
    public final Button btnAiCh3;

    @NonNull
    public final Button btnAiCh4;

    @NonNull
    public final Button btnAiCh5;

    @NonNull
    public final Button btnAiCh6;

    @NonNull
    public final Button btnAiCh7;

    @NonNull
    public final Button btnAiCh8;

    @NonNull
    public final Button btnAiCh9;

    /**
     * Checked in bind right after all sixteen numbered channel buttons. If both this ID and a
     * numbered channel ID are absent, the numbered one is the one reported.
     */
    @NonNull
    public final Button btnAiChAll;

    /**
     * The Button fields from here to buttonEditAiBoxDetectorCustomFilter reach the constructor as
     * a long run of positional arguments of one type. The compiler cannot catch two of them being
     * swapped, and a swap would silently bind one view under another's name.
     */
    @NonNull
    public final Button buttonAddAiBoxDetectorCustomFilter;

    @NonNull
    public final Button buttonAddAiBoxFrCustomFilter;

    /**
     * Seven detector event buttons, bound in name order: All, Forward, Intrusion, Loitering,
     * Removed, Reverse and Stopped. bind checks them in that same order, which decides which ID is
     * reported when several are missing.
     */
    @NonNull
    public final Button buttonAiBoxDetectorOptionEventAll;

    @NonNull
    public final Button buttonAiBoxDetectorOptionEventForward;

    @NonNull
    public final Button buttonAiBoxDetectorOptionEventIntrusion;

    @NonNull
    public final Button buttonAiBoxDetectorOptionEventLoitering;

    @NonNull
    public final Button buttonAiBoxDetectorOptionEventRemoved;

    @NonNull
    public final Button buttonAiBoxDetectorOptionEventReverse;

    @NonNull
    public final Button buttonAiBoxDetectorOptionEventStopped;

    /**
     * Four detector object buttons, bound in name order: All, Bike, Car, Human. Like the event
     * buttons above, each one must be present for bind to return a binding at all.
     */
    @NonNull
    public final Button buttonAiBoxDetectorOptionObjectAll;

    @NonNull
    public final Button buttonAiBoxDetectorOptionObjectBike;

    @NonNull
    public final Button buttonAiBoxDetectorOptionObjectCar;

    @NonNull
    public final Button buttonAiBoxDetectorOptionObjectHuman;

    /**
     * The face recognition group filter button is bound next to the female and male option
     * buttons. All three are plain Button references whose click handling, if any, is attached by
     * the caller.
     */
    @NonNull
    public final Button buttonAiBoxFaceRecognitionGroupFilter;

    @NonNull
    public final Button buttonAiBoxFaceRecognitionOptionFemale;

    @NonNull
    public final Button buttonAiBoxFaceRecognitionOptionMale;

    @NonNull
    public final Button buttonAiBoxGenericEventOptionAll;

    /**
     * Eight numbered plate recognition group buttons, followed by All and Unregistered. bind
     * checks them in the order 2 to 9, then All, then Unregistered, so a gap in the numbered IDs
     * is reported before either of the last two.
     */
    @NonNull
    public final Button buttonAiBoxLicensePlateRecognitionGroup2;

    @NonNull
    public final Button buttonAiBoxLicensePlateRecognitionGroup3;

    @NonNull
    public final Button buttonAiBoxLicensePlateRecognitionGroup4;

    @NonNull
    public final Button buttonAiBoxLicensePlateRecognitionGroup5;

    @NonNull
    public final Button buttonAiBoxLicensePlateRecognitionGroup6;

    @NonNull
    public final Button buttonAiBoxLicensePlateRecognitionGroup7;

    @NonNull
    public final Button buttonAiBoxLicensePlateRecognitionGroup8;

    @NonNull
    public final Button buttonAiBoxLicensePlateRecognitionGroup9;

    @NonNull
    public final Button buttonAiBoxLicensePlateRecognitionGroupAll;

    @NonNull
    public final Button buttonAiBoxLicensePlateRecognitionGroupUnregistered;

    /**
     * Two engine choice buttons, AiBox and BuiltIn. They are plain Button fields, so any exclusive
     * selection between them has to be kept by the code that uses the binding.
     */
    @NonNull
    public final Button buttonAiEngineAiBox;

    @NonNull
    public final Button buttonAiEngineBuiltIn;

    /**
     * Like every field, it is non-null once the object exists, because the constructor only runs
     * after bind has found this ID.
     */
    @NonNull
    public final Button buttonAiSearch;

    /**
     * Six built-in detection buttons in name order: Animal, Human, Vehicle, VehicleBike,
     * VehicleBus, VehicleCar. The three vehicle variants are separate fields from
     * buttonBuiltInOptionDetectionVehicle and are looked up one by one.
     */
    @NonNull
    public final Button buttonBuiltInOptionDetectionAnimal;

    @NonNull
    public final Button buttonBuiltInOptionDetectionHuman;

    @NonNull
    public final Button buttonBuiltInOptionDetectionVehicle;

    @NonNull
    public final Button buttonBuiltInOptionDetectionVehicleBike;

    @NonNull
    public final Button buttonBuiltInOptionDetectionVehicleBus;

    @NonNull
    public final Button buttonBuiltInOptionDetectionVehicleCar;

    /**
     * Four built-in illegal option buttons in name order: All, Bike, Bus, Car. bind checks them
     * right after the detection buttons.
     */
    @NonNull
    public final Button buttonBuiltInOptionIllegalAll;

    @NonNull
    public final Button buttonBuiltInOptionIllegalBike;

    @NonNull
    public final Button buttonBuiltInOptionIllegalBus;

    @NonNull
    public final Button buttonBuiltInOptionIllegalCar;

    /**
     * Two close buttons, one for the custom filter and one for the face recognition group filter,
     * plus the edit button after them. These three are the last Button fields in the run that
     * starts at buttonAddAiBoxDetectorCustomFilter.
     */
    @NonNull
    public final Button buttonCloseAiBoxCustomFilter;

    @NonNull
    public final Button buttonCloseAiBoxFaceRecognitionGroupFilter;

    @NonNull
    public final Button buttonEditAiBoxDetectorCustomFilter;

    /**
     * The channel rows for 5 to 8, 9 to 12 and 13 to 16 are held as LinearLayout. The channel
     * buttons themselves are separate fields, so a row reference and the button references can be
     * used independently.
     */
    @NonNull
    public final LinearLayout buttonGroupAiCh13ToCh16;

    @NonNull
    public final LinearLayout buttonGroupAiCh5ToCh8;

    @NonNull
    public final LinearLayout buttonGroupAiCh9ToCh12;

    /**
     * Six type buttons, four with an AiBox prefix and two with a BuiltIn prefix. They are bound in
     * name order and are checked in bind before the check box and text inputs.
     */
    @NonNull
    public final Button buttonTypeAiBoxDetector;

    @NonNull
    public final Button buttonTypeAiBoxFaceRecognition;

    @NonNull
    public final Button buttonTypeAiBoxGenericEvent;

    @NonNull
    public final Button buttonTypeAiBoxLicensePlateRecognition;

    @NonNull
    public final Button buttonTypeBuiltInIllegal;

    @NonNull
    public final Button buttonTypeBuiltInInstruction;

    /**
     * The only CheckBox in the binding. Its lookup result is assigned to a CheckBox local in bind,
     * so the view with this ID must be a CheckBox or a subclass.
     */
    @NonNull
    public final CheckBox checkUsingAiBoxDetectorCustomFilter;

    /**
     * Five text input fields, declared in name order. The binding gives access to the EditText
     * objects only; reading or clearing their text is done by the caller.
     */
    @NonNull
    public final EditText editAiBoxDetectorCustomFilter;

    @NonNull
    public final EditText editAiBoxFaceRecognitionOptionName;

    @NonNull
    public final EditText editAiBoxFrCustomFilter;

    @NonNull
    public final EditText editAiBoxGenericKeyword;

    @NonNull
    public final EditText editAiBoxLicensePlateRecognitionName;

    /**
     * Nine LinearLayout containers with the expandContent prefix. Each one is a separate required
     * lookup, so removing any of them from the layout makes bind throw instead of leaving that
     * field unset.
     */
    @NonNull
    public final LinearLayout expandContentAiBoxGroupLicensePlateRecognition;

    @NonNull
    public final LinearLayout expandContentAiBoxOptionDetector;

    @NonNull
    public final LinearLayout expandContentAiBoxOptionFaceRecognition;

    @NonNull
    public final LinearLayout expandContentAiBoxOptionGenericEvent;

    @NonNull
    public final LinearLayout expandContentAiEngine;

    @NonNull
    public final LinearLayout expandContentBuiltInOptionDetection;

    @NonNull
    public final LinearLayout expandContentBuiltInOptionIllegal;

    @NonNull
    public final LinearLayout expandContentTypeAiBox;

    @NonNull
    public final LinearLayout expandContentTypeBuiltIn;

    /**
     * Five ImageView fields with the expandImage prefix. They are typed as ImageView, so the
     * layout views with these IDs must be ImageView or a subclass.
     */
    @NonNull
    public final ImageView expandImageAiChannel;

    @NonNull
    public final ImageView expandImageAiEngine;

    @NonNull
    public final ImageView expandImageAiFilter;

    @NonNull
    public final ImageView expandImageAiType;

    @NonNull
    public final ImageView expandImageOption;

    /**
     * The expandLayout fields mix two types: the channel and filter content views are
     * LinearLayout, while the channel and filter title views are RelativeLayout. Each lookup in
     * bind uses the field's own type, so the layout must keep these exact classes.
     */
    @NonNull
    public final LinearLayout expandLayoutAiChannelContent;

    @NonNull
    public final RelativeLayout expandLayoutAiChannelTitle;

    @NonNull
    public final LinearLayout expandLayoutAiFilterContent;

    @NonNull
    public final LinearLayout expandLayoutAiFilterContentBasic;

    @NonNull
    public final LinearLayout expandLayoutAiFilterContentCustom;

    @NonNull
    public final LinearLayout expandLayoutAiFilterContentGroupList;

    @NonNull
    public final RelativeLayout expandLayoutAiFilterTitle;

    /**
     * Three more RelativeLayout title views. bind checks them after expandLayoutAiFilterTitle and
     * before the labels.
     */
    @NonNull
    public final RelativeLayout expandTitleAiEngine;

    @NonNull
    public final RelativeLayout expandTitleAiType;

    @NonNull
    public final RelativeLayout expandTitleOption;

    /**
     * Three TextView labels for the custom filter and the face recognition group filter.
     * labelAiBoxDetectorCustomFilterNone is a separate view from labelAiBoxDetectorCustomFilter
     * and has its own required ID.
     */
    @NonNull
    public final TextView labelAiBoxDetectorCustomFilter;

    @NonNull
    public final TextView labelAiBoxDetectorCustomFilterNone;

    @NonNull
    public final TextView labelAiBoxFaceRecognitionGroupFilter;

    /**
     * Four TextView labels named after the selected channel, engine, type and option. bind checks
     * them in that order, which is also name order.
     */
    @NonNull
    public final TextView labelSelectedAiChannel;

    @NonNull
    public final TextView labelSelectedAiEngine;

    @NonNull
    public final TextView labelSelectedAiType;

    @NonNull
    public final TextView labelSelectedOption;

    /**
     * A LinearLayout, checked in bind after the labels and before the two RecyclerView lookups.
     */
    @NonNull
    public final LinearLayout layoutAiBoxDetectorCustomFilterText;

    /**
     * The two RecyclerView fields use the androidx class imported above, so the layout must
     * declare that class or a subclass for these IDs. Adapters and layout managers are not set by
     * this binding.
     */
    @NonNull
    public final RecyclerView listAiSearchDetectorCustomFilter;

    @NonNull
    public final RecyclerView listAiSearchFaceRecognitionGroupFilter;

    /**
     * Despite its list prefix, this field is a LinearLayout, not a RecyclerView. It is the last
     * lookup in bind, so it is reported as missing only when every other ID was found.
     */
    @NonNull
    public final LinearLayout listAiSearchGenericEventOptionButtons;

    /**
     * Private, so within this class bind is the only caller. The parameters are positional and
     * long runs of them share one type, so the argument list in bind must match this order
     * exactly. The compiler only catches mismatches in type, not two arguments of the same type
     * being swapped.
     */
    private ActivityAiSearchListBinding(@NonNull LinearLayout rootView,
            @NonNull Button aieventButtonStartdate, @NonNull Button aieventButtonStarttime,
            @NonNull Button aieventButtonTodate, @NonNull Button aieventButtonTotime,
            @NonNull LinearLayout aieventLinearlayoutFromtime,
            @NonNull LinearLayout aieventLinearlayoutTotime, @NonNull Button btnAiCh1,
            @NonNull Button btnAiCh10, @NonNull Button btnAiCh11, @NonNull Button btnAiCh12,
            @NonNull Button btnAiCh13, @NonNull Button btnAiCh14, @NonNull Button btnAiCh15,
            @NonNull Button btnAiCh16, @NonNull Button btnAiCh2, @NonNull Button btnAiCh3,
            @NonNull Button btnAiCh4, @NonNull Button btnAiCh5, @NonNull Button btnAiCh6,
            @NonNull Button btnAiCh7, @NonNull Button btnAiCh8, @NonNull Button btnAiCh9,
            @NonNull Button btnAiChAll, @NonNull Button buttonAddAiBoxDetectorCustomFilter,
            @NonNull Button buttonAddAiBoxFrCustomFilter,
            @NonNull Button buttonAiBoxDetectorOptionEventAll,
            @NonNull Button buttonAiBoxDetectorOptionEventForward,
            @NonNull Button buttonAiBoxDetectorOptionEventIntrusion,
            @NonNull Button buttonAiBoxDetectorOptionEventLoitering,
            @NonNull Button buttonAiBoxDetectorOptionEventRemoved,
            @NonNull Button buttonAiBoxDetectorOptionEventReverse,
            @NonNull Button buttonAiBoxDetectorOptionEventStopped,
            @NonNull Button buttonAiBoxDetectorOptionObjectAll,
            @NonNull Button buttonAiBoxDetectorOptionObjectBike,
            @NonNull Button buttonAiBoxDetectorOptionObjectCar,
            @NonNull Button buttonAiBoxDetectorOptionObjectHuman,
            @NonNull Button buttonAiBoxFaceRecognitionGroupFilter,
            @NonNull Button buttonAiBoxFaceRecognitionOptionFemale,
            @NonNull Button buttonAiBoxFaceRecognitionOptionMale,
            @NonNull Button buttonAiBoxGenericEventOptionAll,
            @NonNull Button buttonAiBoxLicensePlateRecognitionGroup2,
            @NonNull Button buttonAiBoxLicensePlateRecognitionGroup3,
            @NonNull Button buttonAiBoxLicensePlateRecognitionGroup4,
            @NonNull Button buttonAiBoxLicensePlateRecognitionGroup5,
            @NonNull Button buttonAiBoxLicensePlateRecognitionGroup6,
            @NonNull Button buttonAiBoxLicensePlateRecognitionGroup7,
            @NonNull Button buttonAiBoxLicensePlateRecognitionGroup8,
            @NonNull Button buttonAiBoxLicensePlateRecognitionGroup9,
            @NonNull Button buttonAiBoxLicensePlateRecognitionGroupAll,
            @NonNull Button buttonAiBoxLicensePlateRecognitionGroupUnregistered,
            @NonNull Button buttonAiEngineAiBox, @NonNull Button buttonAiEngineBuiltIn,
            @NonNull Button buttonAiSearch, @NonNull Button buttonBuiltInOptionDetectionAnimal,
            @NonNull Button buttonBuiltInOptionDetectionHuman,
            @NonNull Button buttonBuiltInOptionDetectionVehicle,
            @NonNull Button buttonBuiltInOptionDetectionVehicleBike,
            @NonNull Button buttonBuiltInOptionDetectionVehicleBus,
            @NonNull Button buttonBuiltInOptionDetectionVehicleCar,
            @NonNull Button buttonBuiltInOptionIllegalAll,
            @NonNull Button buttonBuiltInOptionIllegalBike,
            @NonNull Button buttonBuiltInOptionIllegalBus,
            @NonNull Button buttonBuiltInOptionIllegalCar,
            @NonNull Button buttonCloseAiBoxCustomFilter,
            @NonNull Button buttonCloseAiBoxFaceRecognitionGroupFilter,
            @NonNull Button buttonEditAiBoxDetectorCustomFilter,
            @NonNull LinearLayout buttonGroupAiCh13ToCh16,
            @NonNull LinearLayout buttonGroupAiCh5ToCh8,
            @NonNull LinearLayout buttonGroupAiCh9ToCh12,
            @NonNull Button buttonTypeAiBoxDetector,
            @NonNull Button buttonTypeAiBoxFaceRecognition,
            @NonNull Button buttonTypeAiBoxGenericEvent,
            @NonNull Button buttonTypeAiBoxLicensePlateRecognition,
            @NonNull Button buttonTypeBuiltInIllegal,
            @NonNull Button buttonTypeBuiltInInstruction,
            @NonNull CheckBox checkUsingAiBoxDetectorCustomFilter,
            @NonNull EditText editAiBoxDetectorCustomFilter,
            @NonNull EditText editAiBoxFaceRecognitionOptionName,
            @NonNull EditText editAiBoxFrCustomFilter, @NonNull EditText editAiBoxGenericKeyword,
            @NonNull EditText editAiBoxLicensePlateRecognitionName,
            @NonNull LinearLayout expandContentAiBoxGroupLicensePlateRecognition,
            @NonNull LinearLayout expandContentAiBoxOptionDetector,
            @NonNull LinearLayout expandContentAiBoxOptionFaceRecognition,
            @NonNull LinearLayout expandContentAiBoxOptionGenericEvent,
            @NonNull LinearLayout expandContentAiEngine,
            @NonNull LinearLayout expandContentBuiltInOptionDetection,
            @NonNull LinearLayout expandContentBuiltInOptionIllegal,
            @NonNull LinearLayout expandContentTypeAiBox,
            @NonNull LinearLayout expandContentTypeBuiltIn,
            @NonNull ImageView expandImageAiChannel, @NonNull ImageView expandImageAiEngine,
            @NonNull ImageView expandImageAiFilter, @NonNull ImageView expandImageAiType,
            @NonNull ImageView expandImageOption,
            @NonNull LinearLayout expandLayoutAiChannelContent,
            @NonNull RelativeLayout expandLayoutAiChannelTitle,
            @NonNull LinearLayout expandLayoutAiFilterContent,
            @NonNull LinearLayout expandLayoutAiFilterContentBasic,
            @NonNull LinearLayout expandLayoutAiFilterContentCustom,
            @NonNull LinearLayout expandLayoutAiFilterContentGroupList,
            @NonNull RelativeLayout expandLayoutAiFilterTitle,
            @NonNull RelativeLayout expandTitleAiEngine,
            @NonNull RelativeLayout expandTitleAiType,
            @NonNull RelativeLayout expandTitleOption,
            @NonNull TextView labelAiBoxDetectorCustomFilter,
            @NonNull TextView labelAiBoxDetectorCustomFilterNone,
            @NonNull TextView labelAiBoxFaceRecognitionGroupFilter,
            @NonNull TextView labelSelectedAiChannel, @NonNull TextView labelSelectedAiEngine,
            @NonNull TextView labelSelectedAiType, @NonNull TextView labelSelectedOption,
            @NonNull LinearLayout layoutAiBoxDetectorCustomFilterText,
            @NonNull RecyclerView listAiSearchDetectorCustomFilter,
            @NonNull RecyclerView listAiSearchFaceRecognitionGroupFilter,
            @NonNull LinearLayout listAiSearchGenericEventOptionButtons) {
        // Stores references in parameter order with no checks. The @NonNull annotations are not
        // enforced at run time, so non-null values rest entirely on bind having rejected nulls.
        // Because the root is held, keeping a binding alive keeps its whole view tree reachable.
        this.rootView = rootView;
        this.aieventButtonStartdate = aieventButtonStartdate;
        this.aieventButtonStarttime = aieventButtonStarttime;
        this.aieventButtonTodate = aieventButtonTodate;
        this.aieventButtonTotime = aieventButtonTotime;
        this.aieventLinearlayoutFromtime = aieventLinearlayoutFromtime;
        this.aieventLinearlayoutTotime = aieventLinearlayoutTotime;
        // Channel fields are assigned in the same name order as the parameters: 1, 10 to 16, then
        // 2 to 9.
        this.btnAiCh1 = btnAiCh1;
        this.btnAiCh10 = btnAiCh10;
        this.btnAiCh11 = btnAiCh11;
        this.btnAiCh12 = btnAiCh12;
        this.btnAiCh13 = btnAiCh13;
        this.btnAiCh14 = btnAiCh14;
        this.btnAiCh15 = btnAiCh15;
        this.btnAiCh16 = btnAiCh16;
        this.btnAiCh2 = btnAiCh2;
        this.btnAiCh3 = btnAiCh3;
        this.btnAiCh4 = btnAiCh4;
        this.btnAiCh5 = btnAiCh5;
        this.btnAiCh6 = btnAiCh6;
        this.btnAiCh7 = btnAiCh7;
        this.btnAiCh8 = btnAiCh8;
        this.btnAiCh9 = btnAiCh9;
        this.btnAiChAll = btnAiChAll;
        this.buttonAddAiBoxDetectorCustomFilter = buttonAddAiBoxDetectorCustomFilter;
        this.buttonAddAiBoxFrCustomFilter = buttonAddAiBoxFrCustomFilter;
        this.buttonAiBoxDetectorOptionEventAll = buttonAiBoxDetectorOptionEventAll;
        this.buttonAiBoxDetectorOptionEventForward = buttonAiBoxDetectorOptionEventForward;
        this.buttonAiBoxDetectorOptionEventIntrusion = buttonAiBoxDetectorOptionEventIntrusion;
        this.buttonAiBoxDetectorOptionEventLoitering = buttonAiBoxDetectorOptionEventLoitering;
        this.buttonAiBoxDetectorOptionEventRemoved = buttonAiBoxDetectorOptionEventRemoved;
        this.buttonAiBoxDetectorOptionEventReverse = buttonAiBoxDetectorOptionEventReverse;
        this.buttonAiBoxDetectorOptionEventStopped = buttonAiBoxDetectorOptionEventStopped;
        this.buttonAiBoxDetectorOptionObjectAll = buttonAiBoxDetectorOptionObjectAll;
        this.buttonAiBoxDetectorOptionObjectBike = buttonAiBoxDetectorOptionObjectBike;
        this.buttonAiBoxDetectorOptionObjectCar = buttonAiBoxDetectorOptionObjectCar;
        this.buttonAiBoxDetectorOptionObjectHuman = buttonAiBoxDetectorOptionObjectHuman;
        this.buttonAiBoxFaceRecognitionGroupFilter = buttonAiBoxFaceRecognitionGroupFilter;
        this.buttonAiBoxFaceRecognitionOptionFemale = buttonAiBoxFaceRecognitionOptionFemale;
        this.buttonAiBoxFaceRecognitionOptionMale = buttonAiBoxFaceRecognitionOptionMale;
        this.buttonAiBoxGenericEventOptionAll = buttonAiBoxGenericEventOptionAll;
        this.buttonAiBoxLicensePlateRecognitionGroup2 = buttonAiBoxLicensePlateRecognitionGroup2;
        this.buttonAiBoxLicensePlateRecognitionGroup3 = buttonAiBoxLicensePlateRecognitionGroup3;
        this.buttonAiBoxLicensePlateRecognitionGroup4 = buttonAiBoxLicensePlateRecognitionGroup4;
        this.buttonAiBoxLicensePlateRecognitionGroup5 = buttonAiBoxLicensePlateRecognitionGroup5;
        this.buttonAiBoxLicensePlateRecognitionGroup6 = buttonAiBoxLicensePlateRecognitionGroup6;
        this.buttonAiBoxLicensePlateRecognitionGroup7 = buttonAiBoxLicensePlateRecognitionGroup7;
        this.buttonAiBoxLicensePlateRecognitionGroup8 = buttonAiBoxLicensePlateRecognitionGroup8;
        this.buttonAiBoxLicensePlateRecognitionGroup9 = buttonAiBoxLicensePlateRecognitionGroup9;
        this.buttonAiBoxLicensePlateRecognitionGroupAll = buttonAiBoxLicensePlateRecognitionGroupAll;
        this.buttonAiBoxLicensePlateRecognitionGroupUnregistered = buttonAiBoxLicensePlateRecognitionGroupUnregistered;
        this.buttonAiEngineAiBox = buttonAiEngineAiBox;
        this.buttonAiEngineBuiltIn = buttonAiEngineBuiltIn;
        this.buttonAiSearch = buttonAiSearch;
        this.buttonBuiltInOptionDetectionAnimal = buttonBuiltInOptionDetectionAnimal;
        this.buttonBuiltInOptionDetectionHuman = buttonBuiltInOptionDetectionHuman;
        this.buttonBuiltInOptionDetectionVehicle = buttonBuiltInOptionDetectionVehicle;
        this.buttonBuiltInOptionDetectionVehicleBike = buttonBuiltInOptionDetectionVehicleBike;
        this.buttonBuiltInOptionDetectionVehicleBus = buttonBuiltInOptionDetectionVehicleBus;
        this.buttonBuiltInOptionDetectionVehicleCar = buttonBuiltInOptionDetectionVehicleCar;
        this.buttonBuiltInOptionIllegalAll = buttonBuiltInOptionIllegalAll;
        this.buttonBuiltInOptionIllegalBike = buttonBuiltInOptionIllegalBike;
        this.buttonBuiltInOptionIllegalBus = buttonBuiltInOptionIllegalBus;
        this.buttonBuiltInOptionIllegalCar = buttonBuiltInOptionIllegalCar;
        this.buttonCloseAiBoxCustomFilter = buttonCloseAiBoxCustomFilter;
        this.buttonCloseAiBoxFaceRecognitionGroupFilter = buttonCloseAiBoxFaceRecognitionGroupFilter;
        this.buttonEditAiBoxDetectorCustomFilter = buttonEditAiBoxDetectorCustomFilter;
        this.buttonGroupAiCh13ToCh16 = buttonGroupAiCh13ToCh16;
        this.buttonGroupAiCh5ToCh8 = buttonGroupAiCh5ToCh8;
        this.buttonGroupAiCh9ToCh12 = buttonGroupAiCh9ToCh12;
        this.buttonTypeAiBoxDetector = buttonTypeAiBoxDetector;
        this.buttonTypeAiBoxFaceRecognition = buttonTypeAiBoxFaceRecognition;
        this.buttonTypeAiBoxGenericEvent = buttonTypeAiBoxGenericEvent;
        this.buttonTypeAiBoxLicensePlateRecognition = buttonTypeAiBoxLicensePlateRecognition;
        this.buttonTypeBuiltInIllegal = buttonTypeBuiltInIllegal;
        this.buttonTypeBuiltInInstruction = buttonTypeBuiltInInstruction;
        // The check box, the text inputs and the containers below are assigned just like the
        // buttons. Each field gets exactly the reference bind found, so a mismatch here can only
        // come from argument order in bind.
        this.checkUsingAiBoxDetectorCustomFilter = checkUsingAiBoxDetectorCustomFilter;
        this.editAiBoxDetectorCustomFilter = editAiBoxDetectorCustomFilter;
        this.editAiBoxFaceRecognitionOptionName = editAiBoxFaceRecognitionOptionName;
        this.editAiBoxFrCustomFilter = editAiBoxFrCustomFilter;
        this.editAiBoxGenericKeyword = editAiBoxGenericKeyword;
        this.editAiBoxLicensePlateRecognitionName = editAiBoxLicensePlateRecognitionName;
        this.expandContentAiBoxGroupLicensePlateRecognition = expandContentAiBoxGroupLicensePlateRecognition;
        this.expandContentAiBoxOptionDetector = expandContentAiBoxOptionDetector;
        this.expandContentAiBoxOptionFaceRecognition = expandContentAiBoxOptionFaceRecognition;
        this.expandContentAiBoxOptionGenericEvent = expandContentAiBoxOptionGenericEvent;
        this.expandContentAiEngine = expandContentAiEngine;
        this.expandContentBuiltInOptionDetection = expandContentBuiltInOptionDetection;
        this.expandContentBuiltInOptionIllegal = expandContentBuiltInOptionIllegal;
        this.expandContentTypeAiBox = expandContentTypeAiBox;
        this.expandContentTypeBuiltIn = expandContentTypeBuiltIn;
        this.expandImageAiChannel = expandImageAiChannel;
        this.expandImageAiEngine = expandImageAiEngine;
        this.expandImageAiFilter = expandImageAiFilter;
        this.expandImageAiType = expandImageAiType;
        this.expandImageOption = expandImageOption;
        this.expandLayoutAiChannelContent = expandLayoutAiChannelContent;
        this.expandLayoutAiChannelTitle = expandLayoutAiChannelTitle;
        this.expandLayoutAiFilterContent = expandLayoutAiFilterContent;
        this.expandLayoutAiFilterContentBasic = expandLayoutAiFilterContentBasic;
        this.expandLayoutAiFilterContentCustom = expandLayoutAiFilterContentCustom;
        this.expandLayoutAiFilterContentGroupList = expandLayoutAiFilterContentGroupList;
        this.expandLayoutAiFilterTitle = expandLayoutAiFilterTitle;
        this.expandTitleAiEngine = expandTitleAiEngine;
        this.expandTitleAiType = expandTitleAiType;
        this.expandTitleOption = expandTitleOption;
        this.labelAiBoxDetectorCustomFilter = labelAiBoxDetectorCustomFilter;
        this.labelAiBoxDetectorCustomFilterNone = labelAiBoxDetectorCustomFilterNone;
        this.labelAiBoxFaceRecognitionGroupFilter = labelAiBoxFaceRecognitionGroupFilter;
        this.labelSelectedAiChannel = labelSelectedAiChannel;
        this.labelSelectedAiEngine = labelSelectedAiEngine;
        this.labelSelectedAiType = labelSelectedAiType;
        this.labelSelectedOption = labelSelectedOption;
        this.layoutAiBoxDetectorCustomFilterText = layoutAiBoxDetectorCustomFilterText;
        this.listAiSearchDetectorCustomFilter = listAiSearchDetectorCustomFilter;
        this.listAiSearchFaceRecognitionGroupFilter = listAiSearchFaceRecognitionGroupFilter;
        this.listAiSearchGenericEventOptionButtons = listAiSearchGenericEventOptionButtons;
    }

    /**
     * Returns the same LinearLayout that bind received, with a return type narrower than the View
     * declared by ViewBinding. Repeated calls return that one object and never inflate again.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form for callers with no parent view, such as an activity passing the result of
     * getRoot to setContentView.
     */
    @NonNull
    public static ActivityAiSearchListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater has no parent to build LayoutParams from, so the
        // root's layout width and height attributes are not applied until the view is added
        // somewhere.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates activity_ai_search_list and binds it. When attachToParent is true, parent must be
     * non-null because addView is called on it directly. A parent with attachToParent false is
     * still passed to the inflater so the root gets LayoutParams from its attributes.
     */
    @NonNull
    public static ActivityAiSearchListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false as the inflater's attach flag and attaches below instead. Attaching
        // through the inflater would make it return the parent rather than the new root, and bind
        // needs the new root.
        View root = inflater.inflate(R.layout.activity_ai_search_list, parent, false);
        // A true flag with a null parent throws a NullPointerException at addView, after the
        // layout has already been inflated.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so when an ID is missing the exception is thrown with the new
        // root already attached to parent.
        return bind(root);
    }

    /**
     * Builds a binding from an existing tree by finding each required ID beneath rootView, one
     * after another in a fixed order. Only after all lookups succeed does it cast rootView to
     * LinearLayout and call the constructor. There is no path that returns null or a partly filled
     * binding: any missing ID ends in a NullPointerException.
     */
    @NonNull
    public static ActivityAiSearchListBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that, after a break, it still holds the last ID
        // tried, which is the one whose lookup returned null.
        int id;
        // The label covers the whole lookup sequence. Each null check breaks out of it, skipping
        // the constructor call and falling through to the exception at the end. The label and the
        // later String local share a name without clashing, because Java keeps labels in a
        // separate namespace from variables.
        missingId: {
            // Lookups stop at the first miss, so only one absent ID is ever reported. For example,
            // if the layout lacked both btn_ai_ch5 and button_ai_search, the break would happen at
            // btn_ai_ch5, which is checked earlier, and only that name would appear in the
            // message.
            id = R.id.aievent_button_startdate;
            // findChildViewById searches the views beneath rootView, not rootView itself, and
            // returns null when rootView is not a ViewGroup. Its generic result is cast to the
            // type of the local it is assigned to, so a view found under this ID but of another
            // class throws ClassCastException here, not the NullPointerException below.
            Button aieventButtonStartdate = ViewBindings.findChildViewById(rootView, id);
            // Every lookup is followed by this same null check. Adding a required view means
            // adding the ID line, the typed lookup and this check in the same pattern, or the
            // constructor would receive a null.
            if (aieventButtonStartdate == null) {
                break missingId;
            }

            id = R.id.aievent_button_starttime;
            Button aieventButtonStarttime = ViewBindings.findChildViewById(rootView, id);
            if (aieventButtonStarttime == null) {
                break missingId;
            }

            id = R.id.aievent_button_todate;
            Button aieventButtonTodate = ViewBindings.findChildViewById(rootView, id);
            if (aieventButtonTodate == null) {
                break missingId;
            }

            id = R.id.aievent_button_totime;
            Button aieventButtonTotime = ViewBindings.findChildViewById(rootView, id);
            if (aieventButtonTotime == null) {
                break missingId;
            }

            // The two time rows are looked up as LinearLayout, unlike the four Button lookups
            // before them. The declared type of each local has to match the layout's view class.
            id = R.id.aievent_linearlayout_fromtime;
            LinearLayout aieventLinearlayoutFromtime = ViewBindings.findChildViewById(rootView, id);
            if (aieventLinearlayoutFromtime == null) {
                break missingId;
            }

            id = R.id.aievent_linearlayout_totime;
            LinearLayout aieventLinearlayoutTotime = ViewBindings.findChildViewById(rootView, id);
            if (aieventLinearlayoutTotime == null) {
                break missingId;
            }

            // Channel IDs are checked in the order ch1, ch10 to ch16, then ch2 to ch9. With that
            // order, a layout missing both btn_ai_ch2 and btn_ai_ch12 reports btn_ai_ch12.
            id = R.id.btn_ai_ch1;
            Button btnAiCh1 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh1 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch10;
            Button btnAiCh10 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh10 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch11;
            Button btnAiCh11 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh11 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch12;
            Button btnAiCh12 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh12 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch13;
            Button btnAiCh13 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh13 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch14;
            Button btnAiCh14 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh14 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch15;
            Button btnAiCh15 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh15 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch16;
            Button btnAiCh16 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh16 == null) {
                break missingId;
            }

            // The single-digit channels 2 to 9 come after all of 10 to 16, following name order
            // rather than numeric order.
            id = R.id.btn_ai_ch2;
            Button btnAiCh2 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh2 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch3;
            Button btnAiCh3 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh3 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch4;
            Button btnAiCh4 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh4 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch5;
            Button btnAiCh5 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh5 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch6;
            Button btnAiCh6 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh6 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch7;
            Button btnAiCh7 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh7 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch8;
            Button btnAiCh8 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh8 == null) {
                break missingId;
            }

            id = R.id.btn_ai_ch9;
            Button btnAiCh9 = ViewBindings.findChildViewById(rootView, id);
            if (btnAiCh9 == null) {
                break missingId;
            }

            // Checked after all sixteen numbered channel buttons and before any add or option
            // button.
            id = R.id.btn_ai_ch_all;
            Button btnAiChAll = ViewBindings.findChildViewById(rootView, id);
            if (btnAiChAll == null) {
                break missingId;
            }

            // Start of the long run of Button lookups that ends with the edit button. Any of them
            // missing breaks out before the layouts, labels and lists further down are even looked
            // up.
            id = R.id.button_add_ai_box_detector_custom_filter;
            Button buttonAddAiBoxDetectorCustomFilter = ViewBindings.findChildViewById(rootView, id);
            if (buttonAddAiBoxDetectorCustomFilter == null) {
                break missingId;
            }

            id = R.id.button_add_ai_box_fr_custom_filter;
            Button buttonAddAiBoxFrCustomFilter = ViewBindings.findChildViewById(rootView, id);
            if (buttonAddAiBoxFrCustomFilter == null) {
                break missingId;
            }

            // Detector event lookups run All, Forward, Intrusion, Loitering, Removed, Reverse,
            // Stopped, then the object lookups All, Bike, Car, Human follow.
            id = R.id.button_ai_box_detector_option_event_all;
            Button buttonAiBoxDetectorOptionEventAll = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxDetectorOptionEventAll == null) {
                break missingId;
            }

            id = R.id.button_ai_box_detector_option_event_forward;
            Button buttonAiBoxDetectorOptionEventForward = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxDetectorOptionEventForward == null) {
                break missingId;
            }

            id = R.id.button_ai_box_detector_option_event_intrusion;
            Button buttonAiBoxDetectorOptionEventIntrusion = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxDetectorOptionEventIntrusion == null) {
                break missingId;
            }

            id = R.id.button_ai_box_detector_option_event_loitering;
            Button buttonAiBoxDetectorOptionEventLoitering = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxDetectorOptionEventLoitering == null) {
                break missingId;
            }

            id = R.id.button_ai_box_detector_option_event_removed;
            Button buttonAiBoxDetectorOptionEventRemoved = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxDetectorOptionEventRemoved == null) {
                break missingId;
            }

            id = R.id.button_ai_box_detector_option_event_reverse;
            Button buttonAiBoxDetectorOptionEventReverse = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxDetectorOptionEventReverse == null) {
                break missingId;
            }

            id = R.id.button_ai_box_detector_option_event_stopped;
            Button buttonAiBoxDetectorOptionEventStopped = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxDetectorOptionEventStopped == null) {
                break missingId;
            }

            id = R.id.button_ai_box_detector_option_object_all;
            Button buttonAiBoxDetectorOptionObjectAll = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxDetectorOptionObjectAll == null) {
                break missingId;
            }

            id = R.id.button_ai_box_detector_option_object_bike;
            Button buttonAiBoxDetectorOptionObjectBike = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxDetectorOptionObjectBike == null) {
                break missingId;
            }

            id = R.id.button_ai_box_detector_option_object_car;
            Button buttonAiBoxDetectorOptionObjectCar = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxDetectorOptionObjectCar == null) {
                break missingId;
            }

            id = R.id.button_ai_box_detector_option_object_human;
            Button buttonAiBoxDetectorOptionObjectHuman = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxDetectorOptionObjectHuman == null) {
                break missingId;
            }

            // The three face recognition lookups come next: group filter, female, male.
            id = R.id.button_ai_box_face_recognition_group_filter;
            Button buttonAiBoxFaceRecognitionGroupFilter = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxFaceRecognitionGroupFilter == null) {
                break missingId;
            }

            id = R.id.button_ai_box_face_recognition_option_female;
            Button buttonAiBoxFaceRecognitionOptionFemale = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxFaceRecognitionOptionFemale == null) {
                break missingId;
            }

            id = R.id.button_ai_box_face_recognition_option_male;
            Button buttonAiBoxFaceRecognitionOptionMale = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxFaceRecognitionOptionMale == null) {
                break missingId;
            }

            id = R.id.button_ai_box_generic_event_option_all;
            Button buttonAiBoxGenericEventOptionAll = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxGenericEventOptionAll == null) {
                break missingId;
            }

            // Plate group IDs are checked 2 to 9, then all, then unregistered. A missing group_4
            // would be reported even if group_all were also absent.
            id = R.id.button_ai_box_license_plate_recognition_group_2;
            Button buttonAiBoxLicensePlateRecognitionGroup2 = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxLicensePlateRecognitionGroup2 == null) {
                break missingId;
            }

            id = R.id.button_ai_box_license_plate_recognition_group_3;
            Button buttonAiBoxLicensePlateRecognitionGroup3 = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxLicensePlateRecognitionGroup3 == null) {
                break missingId;
            }

            id = R.id.button_ai_box_license_plate_recognition_group_4;
            Button buttonAiBoxLicensePlateRecognitionGroup4 = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxLicensePlateRecognitionGroup4 == null) {
                break missingId;
            }

            id = R.id.button_ai_box_license_plate_recognition_group_5;
            Button buttonAiBoxLicensePlateRecognitionGroup5 = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxLicensePlateRecognitionGroup5 == null) {
                break missingId;
            }

            id = R.id.button_ai_box_license_plate_recognition_group_6;
            Button buttonAiBoxLicensePlateRecognitionGroup6 = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxLicensePlateRecognitionGroup6 == null) {
                break missingId;
            }

            id = R.id.button_ai_box_license_plate_recognition_group_7;
            Button buttonAiBoxLicensePlateRecognitionGroup7 = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxLicensePlateRecognitionGroup7 == null) {
                break missingId;
            }

            id = R.id.button_ai_box_license_plate_recognition_group_8;
            Button buttonAiBoxLicensePlateRecognitionGroup8 = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxLicensePlateRecognitionGroup8 == null) {
                break missingId;
            }

            id = R.id.button_ai_box_license_plate_recognition_group_9;
            Button buttonAiBoxLicensePlateRecognitionGroup9 = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxLicensePlateRecognitionGroup9 == null) {
                break missingId;
            }

            id = R.id.button_ai_box_license_plate_recognition_group_all;
            Button buttonAiBoxLicensePlateRecognitionGroupAll = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxLicensePlateRecognitionGroupAll == null) {
                break missingId;
            }

            // The longest ID in the sequence. Its getResourceName result, if missing, is the one
            // that would appear at the end of the thrown message.
            id = R.id.button_ai_box_license_plate_recognition_group_unregistered;
            Button buttonAiBoxLicensePlateRecognitionGroupUnregistered = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiBoxLicensePlateRecognitionGroupUnregistered == null) {
                break missingId;
            }

            // The two engine buttons are checked before the search button and the built-in option
            // buttons.
            id = R.id.button_ai_engine_ai_box;
            Button buttonAiEngineAiBox = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiEngineAiBox == null) {
                break missingId;
            }

            id = R.id.button_ai_engine_built_in;
            Button buttonAiEngineBuiltIn = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiEngineBuiltIn == null) {
                break missingId;
            }

            // Checked between the engine buttons and the built-in detection buttons. A missing
            // search button is reported only when every earlier ID was found.
            id = R.id.button_ai_search;
            Button buttonAiSearch = ViewBindings.findChildViewById(rootView, id);
            if (buttonAiSearch == null) {
                break missingId;
            }

            // Six built-in detection lookups, then four built-in illegal lookups, all as Button.
            id = R.id.button_built_in_option_detection_animal;
            Button buttonBuiltInOptionDetectionAnimal = ViewBindings.findChildViewById(rootView, id);
            if (buttonBuiltInOptionDetectionAnimal == null) {
                break missingId;
            }

            id = R.id.button_built_in_option_detection_human;
            Button buttonBuiltInOptionDetectionHuman = ViewBindings.findChildViewById(rootView, id);
            if (buttonBuiltInOptionDetectionHuman == null) {
                break missingId;
            }

            id = R.id.button_built_in_option_detection_vehicle;
            Button buttonBuiltInOptionDetectionVehicle = ViewBindings.findChildViewById(rootView, id);
            if (buttonBuiltInOptionDetectionVehicle == null) {
                break missingId;
            }

            id = R.id.button_built_in_option_detection_vehicle_bike;
            Button buttonBuiltInOptionDetectionVehicleBike = ViewBindings.findChildViewById(rootView, id);
            if (buttonBuiltInOptionDetectionVehicleBike == null) {
                break missingId;
            }

            id = R.id.button_built_in_option_detection_vehicle_bus;
            Button buttonBuiltInOptionDetectionVehicleBus = ViewBindings.findChildViewById(rootView, id);
            if (buttonBuiltInOptionDetectionVehicleBus == null) {
                break missingId;
            }

            id = R.id.button_built_in_option_detection_vehicle_car;
            Button buttonBuiltInOptionDetectionVehicleCar = ViewBindings.findChildViewById(rootView, id);
            if (buttonBuiltInOptionDetectionVehicleCar == null) {
                break missingId;
            }

            id = R.id.button_built_in_option_illegal_all;
            Button buttonBuiltInOptionIllegalAll = ViewBindings.findChildViewById(rootView, id);
            if (buttonBuiltInOptionIllegalAll == null) {
                break missingId;
            }

            id = R.id.button_built_in_option_illegal_bike;
            Button buttonBuiltInOptionIllegalBike = ViewBindings.findChildViewById(rootView, id);
            if (buttonBuiltInOptionIllegalBike == null) {
                break missingId;
            }

            id = R.id.button_built_in_option_illegal_bus;
            Button buttonBuiltInOptionIllegalBus = ViewBindings.findChildViewById(rootView, id);
            if (buttonBuiltInOptionIllegalBus == null) {
                break missingId;
            }

            id = R.id.button_built_in_option_illegal_car;
            Button buttonBuiltInOptionIllegalCar = ViewBindings.findChildViewById(rootView, id);
            if (buttonBuiltInOptionIllegalCar == null) {
                break missingId;
            }

            // The two close buttons and the edit button end the run of Button lookups that began
            // with the add buttons.
            id = R.id.button_close_ai_box_custom_filter;
            Button buttonCloseAiBoxCustomFilter = ViewBindings.findChildViewById(rootView, id);
            if (buttonCloseAiBoxCustomFilter == null) {
                break missingId;
            }

            id = R.id.button_close_ai_box_face_recognition_group_filter;
            Button buttonCloseAiBoxFaceRecognitionGroupFilter = ViewBindings.findChildViewById(rootView, id);
            if (buttonCloseAiBoxFaceRecognitionGroupFilter == null) {
                break missingId;
            }

            id = R.id.button_edit_ai_box_detector_custom_filter;
            Button buttonEditAiBoxDetectorCustomFilter = ViewBindings.findChildViewById(rootView, id);
            if (buttonEditAiBoxDetectorCustomFilter == null) {
                break missingId;
            }

            // These three channel rows are looked up as LinearLayout, so their IDs must name a
            // LinearLayout or a subclass in the layout.
            id = R.id.button_group_ai_ch13_to_ch16;
            LinearLayout buttonGroupAiCh13ToCh16 = ViewBindings.findChildViewById(rootView, id);
            if (buttonGroupAiCh13ToCh16 == null) {
                break missingId;
            }

            id = R.id.button_group_ai_ch5_to_ch8;
            LinearLayout buttonGroupAiCh5ToCh8 = ViewBindings.findChildViewById(rootView, id);
            if (buttonGroupAiCh5ToCh8 == null) {
                break missingId;
            }

            id = R.id.button_group_ai_ch9_to_ch12;
            LinearLayout buttonGroupAiCh9ToCh12 = ViewBindings.findChildViewById(rootView, id);
            if (buttonGroupAiCh9ToCh12 == null) {
                break missingId;
            }

            // Six type button lookups, the four AiBox ones first, then the two BuiltIn ones.
            id = R.id.button_type_ai_box_detector;
            Button buttonTypeAiBoxDetector = ViewBindings.findChildViewById(rootView, id);
            if (buttonTypeAiBoxDetector == null) {
                break missingId;
            }

            id = R.id.button_type_ai_box_face_recognition;
            Button buttonTypeAiBoxFaceRecognition = ViewBindings.findChildViewById(rootView, id);
            if (buttonTypeAiBoxFaceRecognition == null) {
                break missingId;
            }

            id = R.id.button_type_ai_box_generic_event;
            Button buttonTypeAiBoxGenericEvent = ViewBindings.findChildViewById(rootView, id);
            if (buttonTypeAiBoxGenericEvent == null) {
                break missingId;
            }

            id = R.id.button_type_ai_box_license_plate_recognition;
            Button buttonTypeAiBoxLicensePlateRecognition = ViewBindings.findChildViewById(rootView, id);
            if (buttonTypeAiBoxLicensePlateRecognition == null) {
                break missingId;
            }

            id = R.id.button_type_built_in_illegal;
            Button buttonTypeBuiltInIllegal = ViewBindings.findChildViewById(rootView, id);
            if (buttonTypeBuiltInIllegal == null) {
                break missingId;
            }

            id = R.id.button_type_built_in_instruction;
            Button buttonTypeBuiltInInstruction = ViewBindings.findChildViewById(rootView, id);
            if (buttonTypeBuiltInInstruction == null) {
                break missingId;
            }

            // The only lookup typed as CheckBox. A plain Button or other view under this ID would
            // throw ClassCastException here.
            id = R.id.check_using_ai_box_detector_custom_filter;
            CheckBox checkUsingAiBoxDetectorCustomFilter = ViewBindings.findChildViewById(rootView, id);
            if (checkUsingAiBoxDetectorCustomFilter == null) {
                break missingId;
            }

            // Five EditText lookups in name order. A view under any of these IDs that is not an
            // EditText fails the cast on assignment.
            id = R.id.edit_ai_box_detector_custom_filter;
            EditText editAiBoxDetectorCustomFilter = ViewBindings.findChildViewById(rootView, id);
            if (editAiBoxDetectorCustomFilter == null) {
                break missingId;
            }

            id = R.id.edit_ai_box_face_recognition_option_name;
            EditText editAiBoxFaceRecognitionOptionName = ViewBindings.findChildViewById(rootView, id);
            if (editAiBoxFaceRecognitionOptionName == null) {
                break missingId;
            }

            id = R.id.edit_ai_box_fr_custom_filter;
            EditText editAiBoxFrCustomFilter = ViewBindings.findChildViewById(rootView, id);
            if (editAiBoxFrCustomFilter == null) {
                break missingId;
            }

            id = R.id.edit_ai_box_generic_keyword;
            EditText editAiBoxGenericKeyword = ViewBindings.findChildViewById(rootView, id);
            if (editAiBoxGenericKeyword == null) {
                break missingId;
            }

            id = R.id.edit_ai_box_license_plate_recognition_name;
            EditText editAiBoxLicensePlateRecognitionName = ViewBindings.findChildViewById(rootView, id);
            if (editAiBoxLicensePlateRecognitionName == null) {
                break missingId;
            }

            // Nine LinearLayout container lookups with the expand_content prefix follow, in name
            // order.
            id = R.id.expand_content_ai_box_group_license_plate_recognition;
            LinearLayout expandContentAiBoxGroupLicensePlateRecognition = ViewBindings.findChildViewById(rootView, id);
            if (expandContentAiBoxGroupLicensePlateRecognition == null) {
                break missingId;
            }

            id = R.id.expand_content_ai_box_option_detector;
            LinearLayout expandContentAiBoxOptionDetector = ViewBindings.findChildViewById(rootView, id);
            if (expandContentAiBoxOptionDetector == null) {
                break missingId;
            }

            id = R.id.expand_content_ai_box_option_face_recognition;
            LinearLayout expandContentAiBoxOptionFaceRecognition = ViewBindings.findChildViewById(rootView, id);
            if (expandContentAiBoxOptionFaceRecognition == null) {
                break missingId;
            }

            id = R.id.expand_content_ai_box_option_generic_event;
            LinearLayout expandContentAiBoxOptionGenericEvent = ViewBindings.findChildViewById(rootView, id);
            if (expandContentAiBoxOptionGenericEvent == null) {
                break missingId;
            }

            id = R.id.expand_content_ai_engine;
            LinearLayout expandContentAiEngine = ViewBindings.findChildViewById(rootView, id);
            if (expandContentAiEngine == null) {
                break missingId;
            }

            id = R.id.expand_content_built_in_option_detection;
            LinearLayout expandContentBuiltInOptionDetection = ViewBindings.findChildViewById(rootView, id);
            if (expandContentBuiltInOptionDetection == null) {
                break missingId;
            }

            id = R.id.expand_content_built_in_option_illegal;
            LinearLayout expandContentBuiltInOptionIllegal = ViewBindings.findChildViewById(rootView, id);
            if (expandContentBuiltInOptionIllegal == null) {
                break missingId;
            }

            id = R.id.expand_content_type_ai_box;
            LinearLayout expandContentTypeAiBox = ViewBindings.findChildViewById(rootView, id);
            if (expandContentTypeAiBox == null) {
                break missingId;
            }

            id = R.id.expand_content_type_built_in;
            LinearLayout expandContentTypeBuiltIn = ViewBindings.findChildViewById(rootView, id);
            if (expandContentTypeBuiltIn == null) {
                break missingId;
            }

            // Five ImageView lookups follow. Swapping one of these views in the layout for another
            // class breaks binding at this point.
            id = R.id.expand_image_ai_channel;
            ImageView expandImageAiChannel = ViewBindings.findChildViewById(rootView, id);
            if (expandImageAiChannel == null) {
                break missingId;
            }

            id = R.id.expand_image_ai_engine;
            ImageView expandImageAiEngine = ViewBindings.findChildViewById(rootView, id);
            if (expandImageAiEngine == null) {
                break missingId;
            }

            id = R.id.expand_image_ai_filter;
            ImageView expandImageAiFilter = ViewBindings.findChildViewById(rootView, id);
            if (expandImageAiFilter == null) {
                break missingId;
            }

            id = R.id.expand_image_ai_type;
            ImageView expandImageAiType = ViewBindings.findChildViewById(rootView, id);
            if (expandImageAiType == null) {
                break missingId;
            }

            id = R.id.expand_image_option;
            ImageView expandImageOption = ViewBindings.findChildViewById(rootView, id);
            if (expandImageOption == null) {
                break missingId;
            }

            // From here the lookup type alternates between LinearLayout content views and
            // RelativeLayout title views, matching each field's declared type.
            id = R.id.expand_layout_ai_channel_content;
            LinearLayout expandLayoutAiChannelContent = ViewBindings.findChildViewById(rootView, id);
            if (expandLayoutAiChannelContent == null) {
                break missingId;
            }

            // Looked up as RelativeLayout, unlike the channel content view just before it.
            id = R.id.expand_layout_ai_channel_title;
            RelativeLayout expandLayoutAiChannelTitle = ViewBindings.findChildViewById(rootView, id);
            if (expandLayoutAiChannelTitle == null) {
                break missingId;
            }

            id = R.id.expand_layout_ai_filter_content;
            LinearLayout expandLayoutAiFilterContent = ViewBindings.findChildViewById(rootView, id);
            if (expandLayoutAiFilterContent == null) {
                break missingId;
            }

            id = R.id.expand_layout_ai_filter_content_basic;
            LinearLayout expandLayoutAiFilterContentBasic = ViewBindings.findChildViewById(rootView, id);
            if (expandLayoutAiFilterContentBasic == null) {
                break missingId;
            }

            id = R.id.expand_layout_ai_filter_content_custom;
            LinearLayout expandLayoutAiFilterContentCustom = ViewBindings.findChildViewById(rootView, id);
            if (expandLayoutAiFilterContentCustom == null) {
                break missingId;
            }

            id = R.id.expand_layout_ai_filter_content_group_list;
            LinearLayout expandLayoutAiFilterContentGroupList = ViewBindings.findChildViewById(rootView, id);
            if (expandLayoutAiFilterContentGroupList == null) {
                break missingId;
            }

            // The filter title is a RelativeLayout, and so are the three expand_title lookups
            // after it.
            id = R.id.expand_layout_ai_filter_title;
            RelativeLayout expandLayoutAiFilterTitle = ViewBindings.findChildViewById(rootView, id);
            if (expandLayoutAiFilterTitle == null) {
                break missingId;
            }

            // Three RelativeLayout title lookups in name order: engine, type, option.
            id = R.id.expand_title_ai_engine;
            RelativeLayout expandTitleAiEngine = ViewBindings.findChildViewById(rootView, id);
            if (expandTitleAiEngine == null) {
                break missingId;
            }

            id = R.id.expand_title_ai_type;
            RelativeLayout expandTitleAiType = ViewBindings.findChildViewById(rootView, id);
            if (expandTitleAiType == null) {
                break missingId;
            }

            id = R.id.expand_title_option;
            RelativeLayout expandTitleOption = ViewBindings.findChildViewById(rootView, id);
            if (expandTitleOption == null) {
                break missingId;
            }

            // Seven TextView lookups follow, first the three filter labels, then the four
            // selected-value labels.
            id = R.id.label_ai_box_detector_custom_filter;
            TextView labelAiBoxDetectorCustomFilter = ViewBindings.findChildViewById(rootView, id);
            if (labelAiBoxDetectorCustomFilter == null) {
                break missingId;
            }

            id = R.id.label_ai_box_detector_custom_filter_none;
            TextView labelAiBoxDetectorCustomFilterNone = ViewBindings.findChildViewById(rootView, id);
            if (labelAiBoxDetectorCustomFilterNone == null) {
                break missingId;
            }

            id = R.id.label_ai_box_face_recognition_group_filter;
            TextView labelAiBoxFaceRecognitionGroupFilter = ViewBindings.findChildViewById(rootView, id);
            if (labelAiBoxFaceRecognitionGroupFilter == null) {
                break missingId;
            }

            // The selected-value labels are checked in the order channel, engine, type, option.
            id = R.id.label_selected_ai_channel;
            TextView labelSelectedAiChannel = ViewBindings.findChildViewById(rootView, id);
            if (labelSelectedAiChannel == null) {
                break missingId;
            }

            id = R.id.label_selected_ai_engine;
            TextView labelSelectedAiEngine = ViewBindings.findChildViewById(rootView, id);
            if (labelSelectedAiEngine == null) {
                break missingId;
            }

            id = R.id.label_selected_ai_type;
            TextView labelSelectedAiType = ViewBindings.findChildViewById(rootView, id);
            if (labelSelectedAiType == null) {
                break missingId;
            }

            id = R.id.label_selected_option;
            TextView labelSelectedOption = ViewBindings.findChildViewById(rootView, id);
            if (labelSelectedOption == null) {
                break missingId;
            }

            id = R.id.layout_ai_box_detector_custom_filter_text;
            LinearLayout layoutAiBoxDetectorCustomFilterText = ViewBindings.findChildViewById(rootView, id);
            if (layoutAiBoxDetectorCustomFilterText == null) {
                break missingId;
            }

            // The two list lookups are typed as RecyclerView, so the layout must use the androidx
            // class or a subclass for these IDs.
            id = R.id.list_ai_search_detector_custom_filter;
            RecyclerView listAiSearchDetectorCustomFilter = ViewBindings.findChildViewById(rootView, id);
            if (listAiSearchDetectorCustomFilter == null) {
                break missingId;
            }

            id = R.id.list_ai_search_face_recognition_group_filter;
            RecyclerView listAiSearchFaceRecognitionGroupFilter = ViewBindings.findChildViewById(rootView, id);
            if (listAiSearchFaceRecognitionGroupFilter == null) {
                break missingId;
            }

            // Last lookup, and typed as LinearLayout even though its name begins with list. Once
            // this check passes, every required view has been found.
            id = R.id.list_ai_search_generic_event_option_buttons;
            LinearLayout listAiSearchGenericEventOptionButtons = ViewBindings.findChildViewById(rootView, id);
            if (listAiSearchGenericEventOptionButtons == null) {
                break missingId;
            }

            // Reached only when no lookup broke out. The cast of rootView happens here, after all
            // lookups, so a root that contains every ID but is not a LinearLayout fails with
            // ClassCastException at this point. The arguments must stay in the constructor's
            // parameter order, since most neighbouring arguments share a type.
            return new ActivityAiSearchListBinding((LinearLayout) rootView, aieventButtonStartdate,
                    aieventButtonStarttime, aieventButtonTodate, aieventButtonTotime,
                    aieventLinearlayoutFromtime, aieventLinearlayoutTotime, btnAiCh1, btnAiCh10,
                    btnAiCh11, btnAiCh12, btnAiCh13, btnAiCh14, btnAiCh15, btnAiCh16, btnAiCh2,
                    btnAiCh3, btnAiCh4, btnAiCh5, btnAiCh6, btnAiCh7, btnAiCh8, btnAiCh9,
                    btnAiChAll, buttonAddAiBoxDetectorCustomFilter, buttonAddAiBoxFrCustomFilter,
                    buttonAiBoxDetectorOptionEventAll, buttonAiBoxDetectorOptionEventForward,
                    buttonAiBoxDetectorOptionEventIntrusion, buttonAiBoxDetectorOptionEventLoitering,
                    buttonAiBoxDetectorOptionEventRemoved, buttonAiBoxDetectorOptionEventReverse,
                    buttonAiBoxDetectorOptionEventStopped, buttonAiBoxDetectorOptionObjectAll,
                    buttonAiBoxDetectorOptionObjectBike, buttonAiBoxDetectorOptionObjectCar,
                    buttonAiBoxDetectorOptionObjectHuman, buttonAiBoxFaceRecognitionGroupFilter,
                    buttonAiBoxFaceRecognitionOptionFemale, buttonAiBoxFaceRecognitionOptionMale,
                    buttonAiBoxGenericEventOptionAll, buttonAiBoxLicensePlateRecognitionGroup2,
                    buttonAiBoxLicensePlateRecognitionGroup3, buttonAiBoxLicensePlateRecognitionGroup4,
                    buttonAiBoxLicensePlateRecognitionGroup5, buttonAiBoxLicensePlateRecognitionGroup6,
                    buttonAiBoxLicensePlateRecognitionGroup7, buttonAiBoxLicensePlateRecognitionGroup8,
                    buttonAiBoxLicensePlateRecognitionGroup9, buttonAiBoxLicensePlateRecognitionGroupAll,
                    buttonAiBoxLicensePlateRecognitionGroupUnregistered, buttonAiEngineAiBox,
                    buttonAiEngineBuiltIn, buttonAiSearch, buttonBuiltInOptionDetectionAnimal,
                    buttonBuiltInOptionDetectionHuman, buttonBuiltInOptionDetectionVehicle,
                    buttonBuiltInOptionDetectionVehicleBike, buttonBuiltInOptionDetectionVehicleBus,
                    buttonBuiltInOptionDetectionVehicleCar, buttonBuiltInOptionIllegalAll,
                    buttonBuiltInOptionIllegalBike, buttonBuiltInOptionIllegalBus,
                    buttonBuiltInOptionIllegalCar, buttonCloseAiBoxCustomFilter,
                    buttonCloseAiBoxFaceRecognitionGroupFilter, buttonEditAiBoxDetectorCustomFilter,
                    buttonGroupAiCh13ToCh16, buttonGroupAiCh5ToCh8, buttonGroupAiCh9ToCh12,
                    buttonTypeAiBoxDetector, buttonTypeAiBoxFaceRecognition,
                    buttonTypeAiBoxGenericEvent, buttonTypeAiBoxLicensePlateRecognition,
                    buttonTypeBuiltInIllegal, buttonTypeBuiltInInstruction,
                    checkUsingAiBoxDetectorCustomFilter, editAiBoxDetectorCustomFilter,
                    editAiBoxFaceRecognitionOptionName, editAiBoxFrCustomFilter,
                    editAiBoxGenericKeyword, editAiBoxLicensePlateRecognitionName,
                    expandContentAiBoxGroupLicensePlateRecognition, expandContentAiBoxOptionDetector,
                    expandContentAiBoxOptionFaceRecognition, expandContentAiBoxOptionGenericEvent,
                    expandContentAiEngine, expandContentBuiltInOptionDetection,
                    expandContentBuiltInOptionIllegal, expandContentTypeAiBox, expandContentTypeBuiltIn,
                    expandImageAiChannel, expandImageAiEngine, expandImageAiFilter, expandImageAiType,
                    expandImageOption, expandLayoutAiChannelContent, expandLayoutAiChannelTitle,
                    expandLayoutAiFilterContent, expandLayoutAiFilterContentBasic,
                    expandLayoutAiFilterContentCustom, expandLayoutAiFilterContentGroupList,
                    expandLayoutAiFilterTitle, expandTitleAiEngine, expandTitleAiType,
                    expandTitleOption, labelAiBoxDetectorCustomFilter, labelAiBoxDetectorCustomFilterNone,
                    labelAiBoxFaceRecognitionGroupFilter, labelSelectedAiChannel, labelSelectedAiEngine,
                    labelSelectedAiType, labelSelectedOption, layoutAiBoxDetectorCustomFilterText,
                    listAiSearchDetectorCustomFilter, listAiSearchFaceRecognitionGroupFilter,
                    listAiSearchGenericEventOptionButtons);
        }
        // Reached only through a break. getResourceName turns the int ID into its full
        // package:type/entry name, such as one ending in id/btn_ai_ch5, so the message says which
        // view is missing instead of showing a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is thrown rather than returned as null, so callers of bind or inflate
        // never get a binding with an unset field. The message has a fixed prefix followed by the
        // resource name from the line above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
