package comb.android;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837579;
    }

    public static final class id {
        public static final int cancel_button = 2131427372;
        public static final int customer_agreement_text = 2131427462;
        public static final int fix_button = 2131427457;
        public static final int fix_cancel_button = 2131427458;
        public static final int intro_text = 2131427460;
        public static final int intro_vertical_layout = 2131427459;
        public static final int ok_button = 2131427455;
        public static final int text_name_edit = 2131427452;
        public static final int text_passcode_edit = 2131427454;
        public static final int text_passcode_edit2 = 2131427456;
        public static final int text_tel_edit = 2131427453;
    }

    public static final class layout {
        public static final int help_main = 2130903064;
        public static final int help_profile_splash_main = 2130903065;
        public static final int help_vertical_dialog = 2130903067;
    }

    public static final class string {
        public static final int auth_fail = 2131165196;
        public static final int doagree = 2131165198;
        public static final int dofix = 2131165190;
        public static final int doupload = 2131165187;
        public static final int fix_fail = 2131165203;
        public static final int fix_id_field = 2131165189;
        public static final int fix_success = 2131165201;
        public static final int front_message = 2131165191;
        public static final int invalid_passcode = 2131165200;
        public static final int name_field = 2131165184;
        public static final int no_command_file = 2131165204;
        public static final int no_permission = 2131165202;
        public static final int pass_field_empty = 2131165195;
        public static final int passcode_field = 2131165186;
        public static final int quit = 2131165188;
        public static final int rightstring = 2131165205;
        public static final int righttitle = 2131165197;
        public static final int telephone_field = 2131165185;
        public static final int telephone_field_empty = 2131165194;
        public static final int upload_fail = 2131165193;
        public static final int upload_success = 2131165192;
        public static final int uploading = 2131165199;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }
}
