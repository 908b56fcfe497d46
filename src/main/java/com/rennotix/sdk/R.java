package com.rennotix.sdk;

public final class R {
    private R() {
    }

    public final static class drawable {
        public final static int ic_action_search = 2131034113;
        public final static int ic_launcher = 2131034114;

        private drawable() {
        }
    }

    public final static class dimen {
        private dimen() {
        }

        public final static int ss_padding_large = 2130968596;
        public final static int ss_padding_medium = 2130968597;
        public final static int ss_padding_small = 2130968598;
    }

    ;

    public final static class string {
        private string() {
        }

        public final static int ss_app_name = 2131361795;
        public final static int ss_menu_settings = 2131361796;
        public final static int title_activity_splash = 2131361798;
    }

    ;

    public final static class style {
        private style() {
        }

        public final static int AppTheme = 2131427329;
    }

    ;

    public final static class layout {
        private layout() {
        }

        public final static int activity_splash = 2131230720;
    }

    ;

    public final static class menu {
        private menu() {
        }

        public final static int activity_splash = 2131296256;
    }

    ;

    public final static class id {
        private id() {
        }

        public final static int ss_menu_settings = 2131099673;
    }

    ;
}
