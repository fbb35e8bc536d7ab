package de.pelriza.updatereminder;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int bg_text = 0x7f050023;
        public static int shadow = 0x7f050088;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher = 0x7f0700b5;
        public static int update_screenshot = 0x7f0702ee;
    }

    public static final class id {
        private id() {}

        public static int frameLayout1 = 0x7f0800d6;
        public static int imageView1 = 0x7f0800f0;
        public static int updateRatingText = 0x7f080209;
        public static int view1 = 0x7f08020d;
    }

    public static final class layout {
        private layout() {}

        public static int basic_updatedialog_fragment = 0x7f0b0026;
        public static int image_updatedialog_fragment = 0x7f0b0040;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0c0007;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0e002a;
        public static int update_ask = 0x7f0e0118;
        public static int update_available_basic_title = 0x7f0e0119;
        public static int update_available_image_title = 0x7f0e011a;
        public static int update_basic_ok = 0x7f0e011b;
        public static int update_image_ok = 0x7f0e011c;
        public static int update_later = 0x7f0e011d;
        public static int update_no = 0x7f0e011e;
    }

    public static final class style {
        private style() {}

        public static int AppBaseTheme = 0x7f0f0006;
        public static int AppTheme = 0x7f0f0007;
    }
}
