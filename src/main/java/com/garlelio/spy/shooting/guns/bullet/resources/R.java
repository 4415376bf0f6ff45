package com.garlelio.spy.shooting.guns.bullet.resources;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int network_security_config = 2131820545;

        private xml() {
        }
    }

    public static final class string {
        public static final int app_id = 2131623987;
        public static final int app_name = 2131623988;

        private string() {
        }
    }

    public static final class raw {
        public static final int boing = 2131558400;

        private raw() {
        }
    }

    public static final class drawable {
        public static final int notify_icon_small = 2131165455;

        private drawable() {
        }
    }

}
