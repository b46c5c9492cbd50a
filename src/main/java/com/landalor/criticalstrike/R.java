package com.landalor.criticalstrike;

public final class R {

    private R() {
    }

    public final static class mipmap {

        public static int app_icon = 0x7f0d0000;
        public static int app_icon_round = 0x7f0d0001;
        public static int ic_launcher_background = 0x7f0d0002;
        public static int ic_launcher_foreground = 0x7f0d0003;

        private mipmap() {
        }
    }

    public final static class string {

        public static int app_name = 0x7f0f003e;
        public static int game_view_content_description = 0x7f0f0072;

        private string() {
        }
    }

    public final static class style {

        public static int BaseUnityTheme = 0x7f1000a2;
        public static int UnityThemeSelector = 0x7f10011e;
        public static int UnityThemeSelector_Translucent = 0x7f10011f;

        private style() {
        }
    }
}
