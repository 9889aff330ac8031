package com.google.android.gms.appindexing;

/**
 * Wrapper class for the application's resources.
 */
public final class R {

    private R() {
    }

    /**
     * Styleable resources.
     */
    public static final class styleable {
        private styleable() {
        }

        public static final int[] LoadingImageView = { 
            R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust 
        };
        
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton =
        {
            R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris
        };
        
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;

        public static final int SignInButton_scopeUris = 2;

    }

    /**
     * String resources.
     */
    public static final class string {
        private string() {
        }

        public static final int auth_google_play_services_client_facebook_display_name = 0x7f0e002c;
        public static final int auth_google_play_services_client_google_display_name = 0x7f0e002d;
        public static final int common_google_play_services_api_unavailable_text = 0x7f0e0048;
        public static final int common_google_play_services_enable_button = 0x7f0e0049;
        public static final int common_google_play_services_enable_text = 0x7f0e004a;
        public static final int common_google_play_services_enable_title = 0x7f0e004b;
        public static final int common_google_play_services_install_button = 0x7f0e004c;
        public static final int common_google_play_services_install_text_phone = 0x7f0e004d;
        public static final int common_google_play_services_install_text_tablet = 0x7f0e004e;
        public static final int common_google_play_services_install_title = 0x7f0e004f;
        public static final int common_google_play_services_invalid_account_text = 0x7f0e0050;
        public static final int common_google_play_services_invalid_account_title = 0x7f0e0051;
        public static final int common_google_play_services_network_error_text = 0x7f0e0052;
        public static final int common_google_play_services_network_error_title = 0x7f0e0053;
        public static final int common_google_play_services_notification_ticker = 0x7f0e0054;
        public static final int common_google_play_services_restricted_profile_text = 0x7f0e0055;
        public static final int common_google_play_services_restricted_profile_title = 0x7f0e0056;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f0e0057;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f0e0058;
        public static final int common_google_play_services_unknown_issue = 0x7f0e0059;
        public static final int common_google_play_services_unsupported_text = 0x7f0e005a;
        public static final int common_google_play_services_unsupported_title = 0x7f0e005b;
        public static final int common_google_play_services_update_button = 0x7f0e005c;
        public static final int common_google_play_services_update_text = 0x7f0e005d;
        public static final int common_google_play_services_update_title = 0x7f0e005e;
        public static final int common_google_play_services_updating_text = 0x7f0e005f;
        public static final int common_google_play_services_updating_title = 0x7f0e0060;
        public static final int common_google_play_services_wear_update_text = 0x7f0e0061;
        public static final int common_open_on_phone = 0x7f0e0062;
        public static final int common_signin_button_text = 0x7f0e0063;
        public static final int common_signin_button_text_long = 0x7f0e0064;
    }

    /**
     * Integer resources.
     */
    public static final class integer {
        private integer() {
        }

        public static final int google_play_services_version = 0x7f090005;
    }

    /**
     * ID resources.
     */
    public static final class id {
        private id() {
        }

        public static final int adjust_height = 0x7f080027;
        public static final int adjust_width = 0x7f080028;
        public static final int auto = 0x7f08002d;
        public static final int classic = 0x7f080047;
        public static final int dark = 0x7f080050;
        public static final int icon_only = 0x7f080078;
        public static final int light = 0x7f080097;
        public static final int none = 0x7f0800b3;
        public static final int normal = 0x7f0800b4;
        public static final int standard = 0x7f080100;
        public static final int wide = 0x7f080146;
        public static final int wrap_content = 0x7f080148;
    }

    /**
     * Drawable resources.
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int common_full_open_on_phone = 0x7f07005e;
        public static final int common_google_signin_btn_icon_dark = 0x7f07005f;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f070060;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f070061;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f070062;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f070063;
        public static final int common_google_signin_btn_icon_light = 0x7f070064;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f070065;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f070066;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f070067;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f070068;
        public static final int common_google_signin_btn_text_dark = 0x7f070069;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f07006a;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f07006b;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f07006c;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f07006d;
        public static final int common_google_signin_btn_text_light = 0x7f07006e;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f07006f;
        public static final int common_google_signin_btn_text_light_focused = 0x7f070070;
        public static final int common_google_signin_btn_text_light_normal = 0x7f070071;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f070072;
        public static final int common_ic_googleplayservices = 0x7f070073;
        public static final int common_plus_signin_btn_icon_dark = 0x7f070074;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f070075;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f070076;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f070077;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f070078;
        public static final int common_plus_signin_btn_icon_light = 0x7f070079;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f07007a;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f07007b;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f07007c;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f07007d;
        public static final int common_plus_signin_btn_text_dark = 0x7f07007e;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f07007f;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f070080;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f070081;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f070082;
        public static final int common_plus_signin_btn_text_light = 0x7f070083;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f070084;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f070085;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f070086;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f070087;
    }

    /**
     * Color resources.
     */
    public static final class color {
        private color() {
        }

        public static final int common_action_bar_splitter = 0x7f05003d;
        public static final int common_google_signin_btn_text_dark = 0x7f05003e;
        public static final int common_google_signin_btn_text_dark_default = 0x7f05003f;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f050040;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f050041;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f050042;
        public static final int common_google_signin_btn_text_light = 0x7f050043;
        public static final int common_google_signin_btn_text_light_default = 0x7f050044;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f050045;
        public static final int common_google_signin_btn_text_light_focused = 0x7f050046;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f050047;
        public static final int common_plus_signin_btn_text_dark = 0x7f050048;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f050049;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f05004a;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f05004b;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f05004c;
        public static final int common_plus_signin_btn_text_light = 0x7f05004d;
        public static final int common_plus_signin_btn_text_light_default = 0x7f05004e;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f05004f;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f050050;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f050051;
    }

    /**
     * Attribute resources.
     */
    public static final class attr {
        private attr() {
        }

        public static final int buttonSize = 0x7f030052;
        public static final int circleCrop = 0x7f030059;
        public static final int colorScheme = 0x7f03006a;
        public static final int imageAspectRatio = 0x7f0300d3;
        public static final int imageAspectRatioAdjust = 0x7f0300d4;
        public static final int scopeUris = 0x7f0301a3;
    }
}
