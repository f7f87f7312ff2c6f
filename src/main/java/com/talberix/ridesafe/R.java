package com.talberix.ridesafe;

// 리소스 id를 직접 담은 최소 R.
public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int app_name       = 0x7f090001;
        public static int listener_label = 0x7f090009;
    }

    public static final class style {
        private style() {}
        public static int Theme_RideSafe = 0x7f0a0005;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_fg = 0x7f040006;
    }

    public static final class color {
        private color() {}
        public static int ic_bg = 0x7f020004;
    }
}
