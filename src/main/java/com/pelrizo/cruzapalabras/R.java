package com.pelrizo.cruzapalabras;

public final class R {
    private R() {}

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f090001;

        private string() {}
    }

    public static final class xml {
        public static int network_security_config = 0x7f0c0000;

        private xml() {}
    }
}
