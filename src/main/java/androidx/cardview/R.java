package androidx.cardview;

public final class R {

    private R() {

    }

    public static final class attr {
        private attr() {

        }

        public static final int cardBackgroundColor = 0x7F0400C5;

        public static final int cardCornerRadius = 0x7F0400C6;

        public static final int cardElevation = 0x7F0400C7;

        public static final int cardMaxElevation = 0x7F0400C9;

        public static final int cardPreventCornerOverlap = 0x7F0400CA;

        public static final int cardUseCompatPadding = 0x7F0400CB;

        public static final int cardViewStyle = 0x7F0400CC;

        public static final int contentPadding = 0x7F04016D;

        public static final int contentPaddingBottom = 0x7F04016E;

        public static final int contentPaddingLeft = 0x7F040170;

        public static final int contentPaddingRight = 0x7F040171;

        public static final int contentPaddingTop = 0x7F040173;
    }

    public static final class color {
        private color() {

        }

        public static final int cardview_dark_background = 0x7F060053;

        public static final int cardview_light_background = 0x7F060054;

        public static final int cardview_shadow_end_color = 0x7F060055;

        public static final int cardview_shadow_start_color = 0x7F060056;
    }

    public static final class dimen {
        private dimen() {

        }

        public static final int cardview_compat_inset_shadow = 0x7F070085;

        public static final int cardview_default_elevation = 0x7F070086;

        public static final int cardview_default_radius = 0x7F070087;
    }

    public static final class style {
        private style() {

        }

        public static final int Base_CardView = 0x7F140034;

        public static final int CardView = 0x7F140143;

        public static final int CardView_Dark = 0x7F140144;

        public static final int CardView_Light = 0x7F140145;
    }

    public static final class styleable {
        private styleable() {

        }

        public static final int[] CardView = new int[]{0x0101013F, 0x01010140,
                0x7F0400C5, 0x7F0400C6, 0x7F0400C7, 0x7F0400C9, 0x7F0400CA,
                0x7F0400CB, 0x7F04016D, 0x7F04016E, 0x7F040170, 0x7F040171,
                0x7F040173
        };

        public static final int CardView_android_minHeight = 1;

        public static final int CardView_android_minWidth = 0;

        public static final int CardView_cardBackgroundColor = 2;

        public static final int CardView_cardCornerRadius = 3;

        public static final int CardView_cardElevation = 4;

        public static final int CardView_cardMaxElevation = 5;

        public static final int CardView_cardPreventCornerOverlap = 6;

        public static final int CardView_cardUseCompatPadding = 7;

        public static final int CardView_contentPadding = 8;

        public static final int CardView_contentPaddingBottom = 9;

        public static final int CardView_contentPaddingLeft = 10;

        public static final int CardView_contentPaddingRight = 11;

        public static final int CardView_contentPaddingTop = 12;
    }
}
