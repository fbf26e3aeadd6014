package com.lantatix.blegattcoroutines.genericaccess;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 0x7f090001;

        private string() {
        }
    }
}
