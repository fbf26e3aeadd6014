package com.lantatix.blegattcoroutines.experimental;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 0x7f090001;

        private string() {
        }
    }
}
