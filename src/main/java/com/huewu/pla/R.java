package com.huewu.pla;

public final class R {
    public static final class attr {
        public static final int absListViewStyle = 0x7f010000;

        public static final int listViewStyle = 0x7f010001;

        public static final int plaColumnNumber = 0x7f010002;

        public static final int plaLandscapeColumnNumber = 0x7f010003;

        public static final int plaColumnPaddingLeft = 0x7f010004;

        public static final int plaColumnPaddingRight = 0x7f010005;

        public static final int ptrHeight = 0x7f010006;

        public static final int ptrSpinnerMarginRight = 0x7f010007;

        public static final int ptrArrowMarginRight = 0x7f010008;

        public static final int ptrTextSize = 0x7f010009;

        public static final int ptrLastUpdateTextSize = 0x7f01000a;

        public static final int id = 0x7f01000b;

        public static final int tag = 0x7f01000c;

        public static final int scrollX = 0x7f01000d;

        public static final int scrollY = 0x7f01000e;

        public static final int padding = 0x7f01000f;

        public static final int paddingLeft = 0x7f010010;

        public static final int paddingTop = 0x7f010011;

        public static final int paddingRight = 0x7f010012;

        public static final int paddingBottom = 0x7f010013;

        public static final int paddingStart = 0x7f010014;

        public static final int paddingEnd = 0x7f010015;

        public static final int focusable = 0x7f010016;

        public static final int focusableInTouchMode = 0x7f010017;

        public static final int visibility = 0x7f010018;

        public static final int fitsSystemWindows = 0x7f010019;

        public static final int scrollbars = 0x7f01001a;

        public static final int scrollbarStyle = 0x7f01001b;

        public static final int isScrollContainer = 0x7f01001c;

        public static final int fadeScrollbars = 0x7f01001d;

        public static final int scrollbarFadeDuration = 0x7f01001e;

        public static final int scrollbarDefaultDelayBeforeFade = 0x7f01001f;

        public static final int scrollbarSize = 0x7f010020;

        public static final int scrollbarThumbHorizontal = 0x7f010021;

        public static final int scrollbarThumbVertical = 0x7f010022;

        public static final int scrollbarTrackHorizontal = 0x7f010023;

        public static final int scrollbarTrackVertical = 0x7f010024;

        public static final int scrollbarAlwaysDrawHorizontalTrack = 0x7f010025;

        public static final int scrollbarAlwaysDrawVerticalTrack = 0x7f010026;

        public static final int fadingEdge = 0x7f010027;

        public static final int requiresFadingEdge = 0x7f010028;

        public static final int fadingEdgeLength = 0x7f010029;

        public static final int nextFocusLeft = 0x7f01002a;

        public static final int nextFocusRight = 0x7f01002b;

        public static final int nextFocusUp = 0x7f01002c;

        public static final int nextFocusDown = 0x7f01002d;

        public static final int nextFocusForward = 0x7f01002e;

        public static final int clickable = 0x7f01002f;

        public static final int longClickable = 0x7f010030;

        public static final int saveEnabled = 0x7f010031;

        public static final int filterTouchesWhenObscured = 0x7f010032;

        public static final int drawingCacheQuality = 0x7f010033;

        public static final int keepScreenOn = 0x7f010034;

        public static final int duplicateParentState = 0x7f010035;

        public static final int minHeight = 0x7f010036;

        public static final int minWidth = 0x7f010037;

        public static final int soundEffectsEnabled = 0x7f010038;

        public static final int hapticFeedbackEnabled = 0x7f010039;

        public static final int contentDescription = 0x7f01003a;

        public static final int onClick = 0x7f01003b;

        public static final int overScrollMode = 0x7f01003c;

        public static final int alpha = 0x7f01003d;

        public static final int translationX = 0x7f01003e;

        public static final int translationY = 0x7f01003f;

        public static final int transformPivotX = 0x7f010040;

        public static final int transformPivotY = 0x7f010041;

        public static final int rotation = 0x7f010042;

        public static final int rotationX = 0x7f010043;

        public static final int rotationY = 0x7f010044;

        public static final int scaleX = 0x7f010045;

        public static final int scaleY = 0x7f010046;

        public static final int verticalScrollbarPosition = 0x7f010047;

        public static final int layerType = 0x7f010048;

        public static final int layoutDirection = 0x7f010049;

        public static final int textDirection = 0x7f01004a;

        public static final int textAlignment = 0x7f01004b;

        public static final int importantForAccessibility = 0x7f01004c;

        public static final int accessibilityFocusable = 0x7f01004d;

        public static final int animateLayoutChanges = 0x7f01004e;

        public static final int clipChildren = 0x7f01004f;

        public static final int clipToPadding = 0x7f010050;

        public static final int layoutAnimation = 0x7f010051;

        public static final int animationCache = 0x7f010052;

        public static final int persistentDrawingCache = 0x7f010053;

        public static final int alwaysDrawnWithCache = 0x7f010054;

        public static final int addStatesFromChildren = 0x7f010055;

        public static final int descendantFocusability = 0x7f010056;

        public static final int splitMotionEvents = 0x7f010057;

        public static final int listSelector = 0x7f010058;

        public static final int drawSelectorOnTop = 0x7f010059;

        public static final int stackFromBottom = 0x7f01005a;

        public static final int scrollingCache = 0x7f01005b;

        public static final int textFilterEnabled = 0x7f01005c;

        public static final int transcriptMode = 0x7f01005d;

        public static final int cacheColorHint = 0x7f01005e;

        public static final int fastScrollEnabled = 0x7f01005f;

        public static final int smoothScrollbar = 0x7f010060;

        public static final int choiceMode = 0x7f010061;

        public static final int fastScrollAlwaysVisible = 0x7f010062;

        public static final int dividerHeight = 0x7f010063;

        public static final int headerDividersEnabled = 0x7f010064;

        public static final int footerDividersEnabled = 0x7f010065;

        public static final int overScrollHeader = 0x7f010066;

        public static final int overScrollFooter = 0x7f010067;
    }

    public static final class dimen {
        public static final int indicator_right_padding = 0x7f080000;

        public static final int indicator_corner_radius = 0x7f080001;

        public static final int indicator_internal_padding = 0x7f080002;

        public static final int header_footer_left_right_padding = 0x7f080003;

        public static final int header_footer_top_bottom_padding = 0x7f080004;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f020134;

        public static final int ad_button_015_refresh_down_arrow = 0x7f020079;

        public static final int updating = 0x7f020230;

        public static final int updating_spinner = 0x7f020231;

        public static final int arrow = 0x7f020091;
    }

    public static final class id {
        public static final int list = 0x7f070178;

        public static final int invisible = 0x7f070001;

        public static final int visible = 0x7f070000;

        public static final int gone = 0x7f070002;

        public static final int none = 0x7f070003;

        public static final int horizontal = 0x7f070004;

        public static final int vertical = 0x7f070005;

        public static final int insideOverlay = 0x7f070006;

        public static final int insideInset = 0x7f070007;

        public static final int outsideOverlay = 0x7f070008;

        public static final int outsideInset = 0x7f070009;

        public static final int auto = 0x7f07000a;

        public static final int low = 0x7f07000b;

        public static final int high = 0x7f07000c;

        public static final int always = 0x7f07000d;

        public static final int ifContentScrolls = 0x7f07000e;

        public static final int never = 0x7f07000f;

        public static final int defaultPosition = 0x7f070010;

        public static final int left = 0x7f070011;

        public static final int right = 0x7f070012;

        public static final int hardware = 0x7f070014;

        public static final int software = 0x7f070013;

        public static final int ltr = 0x7f070015;

        public static final int rtl = 0x7f070016;

        public static final int inherit = 0x7f070017;

        public static final int locale = 0x7f070018;

        public static final int firstStrong = 0x7f070019;

        public static final int anyRtl = 0x7f07001a;

        public static final int gravity = 0x7f07001b;

        public static final int textStart = 0x7f07001c;

        public static final int textEnd = 0x7f07001d;

        public static final int center = 0x7f07001e;

        public static final int viewStart = 0x7f07001f;

        public static final int viewEnd = 0x7f070020;

        public static final int yes = 0x7f070021;

        public static final int no = 0x7f070022;

        public static final int animation = 0x7f070023;

        public static final int scrolling = 0x7f070024;

        public static final int all = 0x7f070025;

        public static final int beforeDescendants = 0x7f070026;

        public static final int afterDescendants = 0x7f070027;

        public static final int blocksDescendants = 0x7f070028;

        public static final int disabled = 0x7f070029;

        public static final int normal = 0x7f07002a;

        public static final int alwaysScroll = 0x7f07002b;

        public static final int singleChoice = 0x7f07002c;

        public static final int multipleChoice = 0x7f07002d;

        public static final int multipleChoiceModal = 0x7f07002e;

        public static final int scrapped_view = 0x7f07002f;

        public static final int ptr_id_header_container = 0x7f07016b;

        public static final int ptr_id_header = 0x7f07016c;

        public static final int ptr_id_text = 0x7f07016e;

        public static final int ptr_id_last_updated = 0x7f07016f;

        public static final int ptr_id_arrow = 0x7f070170;

        public static final int ptr_id_spinner = 0x7f070171;

        public static final int ptr_id_textwrapper = 0x7f07016d;

        public static final int card_list = 0x7f070179;

        public static final int thumbnail = 0x7f07017a;

        public static final int like = 0x7f07017b;
    }

    public static final class layout {
        public static final int sample_act = 0x7f03005b;

        public static final int pull_to_refresh_header = 0x7f030058;

        public static final int sample_pull_to_refresh_act = 0x7f03005d;

        public static final int sample_item = 0x7f03005c;
    }

    public static final class string {
        public static final int app_name = 0x7f060000;

        public static final int ptr_pull_to_refresh = 0x7f060001;

        public static final int ptr_release_to_refresh = 0x7f060002;

        public static final int ptr_loading = 0x7f060003;

        public static final int ptr_last_updated = 0x7f060004;
    }

    public static final class style {
        public static final int AppTheme = 0x7f090000;
    }

    public static final class styleable {
        public static final int[] AbsListView = {
                0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d,
                0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062
        };

        public static final int AbsListView_cacheColorHint = 6;

        public static final int AbsListView_choiceMode = 9;

        public static final int AbsListView_drawSelectorOnTop = 1;

        public static final int AbsListView_fastScrollAlwaysVisible = 10;

        public static final int AbsListView_fastScrollEnabled = 7;

        public static final int AbsListView_listSelector = 0;

        public static final int AbsListView_scrollingCache = 3;

        public static final int AbsListView_smoothScrollbar = 8;

        public static final int AbsListView_stackFromBottom = 2;

        public static final int AbsListView_textFilterEnabled = 4;

        public static final int AbsListView_transcriptMode = 5;

        public static final int[] ListView = {
                0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067
        };

        public static final int ListView_dividerHeight = 0;

        public static final int ListView_footerDividersEnabled = 2;

        public static final int ListView_headerDividersEnabled = 1;

        public static final int ListView_overScrollFooter = 4;

        public static final int ListView_overScrollHeader = 3;

        /**
         * Attributes that can be used with a MultiColumnListView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #MultiColumnListView_plaColumnNumber com.huewu.pla:plaColumnNumber}</code></td><td></td></tr>
         * <tr><td><code>{@link #MultiColumnListView_plaColumnPaddingLeft com.huewu.pla:plaColumnPaddingLeft}</code></td><td></td></tr>
         * <tr><td><code>{@link #MultiColumnListView_plaColumnPaddingRight com.huewu.pla:plaColumnPaddingRight}</code></td><td></td></tr>
         * <tr><td><code>{@link #MultiColumnListView_plaLandscapeColumnNumber com.huewu.pla:plaLandscapeColumnNumber}</code></td><td></td></tr>
         * </table>
         *
         * @see #MultiColumnListView_plaColumnNumber
         * @see #MultiColumnListView_plaColumnPaddingLeft
         * @see #MultiColumnListView_plaColumnPaddingRight
         * @see #MultiColumnListView_plaLandscapeColumnNumber
         */
        public static final int[] MultiColumnListView = {
                0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
        };

        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#plaColumnNumber}
         * attribute's value can be found in the {@link #MultiColumnListView} array.
         *
         * @attr name com.huewu.pla:plaColumnNumber
         */
        public static final int MultiColumnListView_plaColumnNumber = 0;

        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#plaColumnPaddingLeft}
         * attribute's value can be found in the {@link #MultiColumnListView} array.
         *
         * @attr name com.huewu.pla:plaColumnPaddingLeft
         */
        public static final int MultiColumnListView_plaColumnPaddingLeft = 2;

        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#plaColumnPaddingRight}
         * attribute's value can be found in the {@link #MultiColumnListView} array.
         *
         * @attr name com.huewu.pla:plaColumnPaddingRight
         */
        public static final int MultiColumnListView_plaColumnPaddingRight = 3;

        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#plaLandscapeColumnNumber}
         * attribute's value can be found in the {@link #MultiColumnListView} array.
         *
         * @attr name com.huewu.pla:plaLandscapeColumnNumber
         */
        public static final int MultiColumnListView_plaLandscapeColumnNumber = 1;

        public static final int[] PullToRefreshView = {
                0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
        };

        public static final int PullToRefreshView_ptrArrowMarginRight = 2;

        public static final int PullToRefreshView_ptrHeight = 0;

        public static final int PullToRefreshView_ptrLastUpdateTextSize = 4;

        public static final int PullToRefreshView_ptrSpinnerMarginRight = 1;

        public static final int PullToRefreshView_ptrTextSize = 3;

        public static final int[] View = {
                0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
                0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
                0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
                0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
                0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
                0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
                0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
                0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a,
                0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
                0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046,
                0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c,
                0x7f01004d
        };

        public static final int View_accessibilityFocusable = 66;

        public static final int View_alpha = 50;

        public static final int View_clickable = 36;

        public static final int View_contentDescription = 47;

        public static final int View_drawingCacheQuality = 40;

        public static final int View_duplicateParentState = 42;

        public static final int View_fadeScrollbars = 18;

        public static final int View_fadingEdge = 28;

        public static final int View_fadingEdgeLength = 30;

        public static final int View_filterTouchesWhenObscured = 39;

        public static final int View_fitsSystemWindows = 14;

        public static final int View_focusable = 11;

        public static final int View_focusableInTouchMode = 12;

        public static final int View_hapticFeedbackEnabled = 46;

        public static final int View_id = 0;

        public static final int View_importantForAccessibility = 65;

        public static final int View_isScrollContainer = 17;

        public static final int View_keepScreenOn = 41;

        public static final int View_layerType = 61;

        public static final int View_layoutDirection = 62;

        public static final int View_longClickable = 37;

        public static final int View_minHeight = 43;

        public static final int View_minWidth = 44;

        public static final int View_nextFocusDown = 34;

        public static final int View_nextFocusForward = 35;

        public static final int View_nextFocusLeft = 31;

        public static final int View_nextFocusRight = 32;

        public static final int View_nextFocusUp = 33;

        public static final int View_onClick = 48;

        public static final int View_overScrollMode = 49;

        public static final int View_padding = 4;

        public static final int View_paddingBottom = 8;

        public static final int View_paddingEnd = 10;

        public static final int View_paddingLeft = 5;

        public static final int View_paddingRight = 7;

        public static final int View_paddingStart = 9;

        public static final int View_paddingTop = 6;

        public static final int View_requiresFadingEdge = 29;

        public static final int View_rotation = 55;

        public static final int View_rotationX = 56;

        public static final int View_rotationY = 57;

        public static final int View_saveEnabled = 38;

        public static final int View_scaleX = 58;

        public static final int View_scaleY = 59;

        public static final int View_scrollX = 2;

        public static final int View_scrollY = 3;

        public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;

        public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;

        public static final int View_scrollbarDefaultDelayBeforeFade = 20;

        public static final int View_scrollbarFadeDuration = 19;

        public static final int View_scrollbarSize = 21;

        public static final int View_scrollbarStyle = 16;

        public static final int View_scrollbarThumbHorizontal = 22;

        public static final int View_scrollbarThumbVertical = 23;

        public static final int View_scrollbarTrackHorizontal = 24;

        public static final int View_scrollbarTrackVertical = 25;

        public static final int View_scrollbars = 15;

        public static final int View_soundEffectsEnabled = 45;

        public static final int View_tag = 1;

        public static final int View_textAlignment = 64;

        public static final int View_textDirection = 63;

        public static final int View_transformPivotX = 53;

        public static final int View_transformPivotY = 54;

        public static final int View_translationX = 51;

        public static final int View_translationY = 52;

        public static final int View_verticalScrollbarPosition = 60;

        public static final int View_visibility = 13;

        public static final int[] ViewGroup = {
                0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
                0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057
        };

        public static final int ViewGroup_addStatesFromChildren = 7;

        public static final int ViewGroup_alwaysDrawnWithCache = 6;

        public static final int ViewGroup_animateLayoutChanges = 0;

        public static final int ViewGroup_animationCache = 4;

        public static final int ViewGroup_clipChildren = 1;

        public static final int ViewGroup_clipToPadding = 2;

        public static final int ViewGroup_descendantFocusability = 8;

        public static final int ViewGroup_layoutAnimation = 3;

        public static final int ViewGroup_persistentDrawingCache = 5;

        public static final int ViewGroup_splitMotionEvents = 9;
    }
}
