package com.drateno.analytics;

public final class R {
    public static final class string {
        public static final int app_name = 2131034114;

        private string() {}
    }

    private R() {}
}
