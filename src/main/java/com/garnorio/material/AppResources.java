/*
 * Holds the integer resource identifiers this library's widgets look up, grouped by resource kind
 * in nested classes. In Styleable, each attribute array comes with index constants. The array is
 * passed to obtainStyledAttributes, and each constant is the position of one attribute in the
 * returned TypedArray, as RippleView does with LButtonStyle. Layout, Id and Drawable2 hold plain
 * identifiers for layouts, view ids and drawables.
 */
package com.garnorio.material;

public final class AppResources {

    public static final class Styleable {

        /**
         * These attribute ids are read together in one obtainStyledAttributes call. The order of
         * the entries must match the LButtonStyle_* indexes below, because each index picks the
         * value at that position.
         */
        public static final int[] LButtonStyle = {
                2130903341,
                2130903342,
                2130903343,
                2130903344
        };

        /**
         * RippleView reads this as an int color. When the attribute is absent, its -1 default is
         * later swapped for a ripple color that depends on the shape.
         */
        public static final int LButtonStyle_widget_animColor = 0;

        public static final int LButtonStyle_widget_background = 1;

        /**
         * Read as a boolean that defaults to true; it decides whether the click callback waits for
         * the ripple to finish.
         */
        public static final int LButtonStyle_widget_delayclick = 2;

        /**
         * Read as an int into RippleView's shape selector, where the values 0 to 3 pick the ripple
         * geometry.
         */
        public static final int LButtonStyle_widget_type = 3;

        /**
         * Uses the same array-plus-index scheme as LButtonStyle with four attributes; indexes 0 to
         * 3 follow the order of the ids in this array.
         */
        public static final int[] PreferenceStyle = {
                2130903239,
                2130903240,
                2130903241,
                2130903242
        };

        public static final int PreferenceStyle_preference_checked = 0;

        public static final int PreferenceStyle_preference_show_divider = 1;

        public static final int PreferenceStyle_preference_summary = 2;

        public static final int PreferenceStyle_preference_title = 3;
    }

    public static final class Layout {

        public static final int material_alert_dialog = 2131361889;

        public static final int material_dialog_listview = 2131361890;

        public static final int material_dialog_listview_adapter = 2131361891;

        public static final int preference_checkbox = 2131361922;

        public static final int preference_normal = 2131361924;
    }

    public static final class Id {

        public static final int alertTitle = 2131230794;

        public static final int button1 = 2131230844;

        public static final int button2 = 2131230845;

        public static final int buttonPanel = 2131230846;

        public static final int center = 2131230859;

        public static final int close = 2131230872;

        public static final int custom = 2131230880;

        public static final int dialog_listview = 2131230892;

        public static final int dialog_listview_adapter_checkbox = 2131230893;

        public static final int dialog_listview_adapter_content = 2131230894;

        public static final int icon = 2131230944;

        public static final int left = 2131231052;

        public static final int message = 2131231123;

        public static final int normal = 2131231142;

        public static final int notitle_space = 2131231146;

        public static final int parentPanel = 2131231149;

        public static final int preference_checkbox = 2131231154;

        public static final int preference_divider = 2131231155;

        public static final int preference_summary = 2131231156;

        public static final int preference_title = 2131231157;

        public static final int right = 2131231191;

        public static final int scrollView = 2131231268;

        public static final int title_layout = 2131231331;

        public static final int title_template = 2131231332;

        public static final int topPanel = 2131231334;

        public static final int view2 = 2131231490;
    }

    public static final class Drawable2 {

        public static final int aaa = 2131165184;

        public static final int bbb = 2131165488;

        public static final int ic_launcher = 2131165573;

        public static final int icon_dialog_close = 2131165579;

        public static final int icon_dialog_list_checked = 2131165580;

        public static final int material_dialog_bg = 2131165621;

        public static final int material_selector_dialog_list_checkbox = 2131165622;

        public static final int transparent = 2131165717;
    }
}
