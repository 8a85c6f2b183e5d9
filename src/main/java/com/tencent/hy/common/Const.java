package com.tencent.hy.common;

/** Fixed values that the pages share. */
public final class Const {

    private Const() {
    }

    /** huayang:// links to the app's own pages. */
    public static final class SchemeConstants {
        /** The privacy policy, shown in the web page. */
        public static final String SCHEME_PRIVACY_POLICY = "huayang://openpage/web?url=http%3A%2F%2Fwww.example%2Fprivacy.htm";

        private SchemeConstants() {
        }
    }
}
