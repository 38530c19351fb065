package com.midero.utility;

public final class R 
{
    public static final class string 
    {
        public static final int hello = 2131034112;
        public static final int wellabex_app_name = 2131034114;
        public static final int app_name = 2131034113;
        public static final int conn_site_develop = 2131034115;
        public static final int conn_site_uat = 2131034116;
        public static final int conn_site_production = 2131034117;
        public static final int ws_path = 2131034118;
    }

    public static final class drawable 
    {
        public static final int ic_launcher = 2130838363;
        public static final int notification = 2130838411;
    }

    public static final class layout 
    {
        public static final int gcmmanifest = 2130903342;
        public static final int main = 2130903347;
    }
}
