package com.base.permission;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 2131623988;
        private string() {
        }
    }

}
