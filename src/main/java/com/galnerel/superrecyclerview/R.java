package com.galnerel.superrecyclerview;

public final class R {

    private R() {}

    public static final class styleable {
        public static final int RecyclerView_android_orientation     = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_fastScrollEnabled       = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RecyclerView = {
                16842948, 16842993,
                2130903256, 2130903257,
                2130903258, 2130903259,
                2130903260, 2130903331,
                2130903464, 2130903486, 2130903492
        };

        private styleable() {}
    }

    public static final class string {
        public static final int app_name = 2131623987;

        private string() {}
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131230897;

        private id() {}
    }

    public static final class drawable {
        public static final int icon = 2131165340;

        private drawable() {}
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099801;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099802;
        public static final int item_touch_helper_swipe_escape_velocity     = 2131099803;

        private dimen() {}
    }

    public static final class color {
        public static final int colorPrimary = 2131034158;

        private color() {}
    }

    public static final class attr {
        public static final int layoutManager = 2130903331;
        public static final int reverseLayout = 2130903464;
        public static final int spanCount     = 2130903486;
        public static final int stackFromEnd  = 2130903492;

        private attr() {}
    }

}
