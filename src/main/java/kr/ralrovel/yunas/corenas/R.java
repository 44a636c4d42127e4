package kr.ralrovel.yunas.corenas;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int app_icon = 2131230806;
        public static int ic_nas = 2131230844;
        public static int splash_logo = 2131230861;

        private drawable() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131623941;

        private style() {
        }
    }
}
