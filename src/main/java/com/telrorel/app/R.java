package com.telrorel.app;

public final class R {

    private R() {}

    public static final class bool {
        private bool() {}

        public static int enableNotification =0x7f040002;

        public static int enableSiteSettingsShortcut =0x7f040003;
    }

    public static final class color {
        private color() {}

        public static int backgroundColor =0x7f05001d;

        public static int colorPrimary =0x7f050030;

        public static int colorPrimaryDark =0x7f050031;

        public static int telrorel_background =0x7f050041;

        public static int telrorel_background_dark =0x7f050042;

        public static int navigationColor =0x7f050055;

        public static int navigationColorDark =0x7f050056;

        public static int navigationDividerColor =0x7f050057;

        public static int navigationDividerColorDark =0x7f050058;

        public static int shortcut_background =0x7f050069;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_notification_icon =0x7f070076;

        public static int shortcut_legacy_background =0x7f070087;

        public static int splash =0x7f070088;
    }

    public static final class id {
        private id() {}

        public static int ad_app_icon =0x7f08003a;

        public static int ad_body =0x7f08003b;

        public static int ad_call_to_action =0x7f08003c;

        public static int ad_headline =0x7f08003d;
    }

    public static final class integer {
        private integer() {}

        public static int splashScreenFadeOutDuration =0x7f090005;
    }

    public static final class layout {
        private layout() {}

        public static int ad_native_infeed =0x7f0b001c;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher =0x7f0c0000;

        public static int ic_maskable =0x7f0c0001;
    }

    public static final class raw {
        private raw() {}

        public static int web_app_manifest =0x7f0d0000;
    }

    public static final class string {
        private string() {}

        public static int admob_app_id =0x7f0e001b;

        public static int admob_banner_default =0x7f0e001c;

        public static int admob_native_default =0x7f0e001d;

        public static int admob_native_event_list =0x7f0e001e;

        public static int admob_native_expense_list =0x7f0e001f;

        public static int admob_native_participant_list =0x7f0e0020;

        public static int admob_native_settlement_list =0x7f0e0021;

        public static int admob_rewarded =0x7f0e0022;

        public static int appName =0x7f0e0024;

        public static int assetStatements =0x7f0e0026;

        public static int fallbackType =0x7f0e0041;

        public static int fullScopeUrl =0x7f0e0045;

        public static int generatorApp =0x7f0e0046;

        public static int hostName =0x7f0e0047;

        public static int launchUrl =0x7f0e0048;

        public static int launcherName =0x7f0e0049;

        public static int orientation =0x7f0e005b;

        public static int providerAuthority =0x7f0e005c;

        public static int webManifestUrl =0x7f0e0068;
    }

    public static final class style {
        private style() {}

        public static int Theme_TelrorelWebView =0x7f0f010a;
    }

    public static final class xml {
        private xml() {}

        public static int filepaths =0x7f110000;

        public static int shortcuts =0x7f110003;
    }
}
