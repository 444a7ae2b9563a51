package com.app.wxpay;

public final class R {

    public static final class style {
        public static final int editable_menu_input_field = 2131755568;
        public static final int editable_menu_label_field = 2131755569;
    }

    public static final class string {
        public static final int wxpay_toast_arg_error = 2131690818;
        public static final int wxpay_toast_result_fail = 2131690819;
    }

    public static final class layout {
        public static final int activity_webview = 2131427430;
        public static final int progress_circle = 2131427759;
        public static final int progress_horizontal = 2131427760;
    }

    public static final class id {
        public static final int img_back = 2131231086;
        public static final int my_profile_tracker = 2131231647;
        public static final int webview = 2131233011;
    }

    public static final class drawable {
        public static final int button_shap_normal = 2131165350;
        public static final int button_shap_pressed = 2131165351;
        public static final int common_button_bg = 2131165422;
        public static final int loading_ios = 2131166057;
        public static final int menu_item_selector = 2131166073;
        public static final int progress_bar_circle = 2131166150;
        public static final int progress_bar_horizontal = 2131166151;
        public static final int transparent_background = 2131166204;
        public static final int yq_img_back = 2131166470;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099723;
        public static final int activity_vertical_margin = 2131099724;
        public static final int dimen_0_dp = 2131099948;
        public static final int dimen_10_dp = 2131099949;
        public static final int dimen_12_sp = 2131099950;
        public static final int dimen_14_sp = 2131099951;
        public static final int dimen_16_sp = 2131099952;
        public static final int dimen_18_sp = 2131099953;
        public static final int dimen_1_dp = 2131099954;
        public static final int dimen_200_dp = 2131099955;
        public static final int dimen_20_dp = 2131099956;
        public static final int dimen_20_sp = 2131099957;
        public static final int dimen_24_sp = 2131099958;
        public static final int dimen_30_dp = 2131099959;
        public static final int dimen_32_sp = 2131099960;
        public static final int dimen_400_dp = 2131099961;
        public static final int dimen_40_dp = 2131099962;
        public static final int dimen_5_dp = 2131099963;
    }

    public static final class color {
        public static final int blue = 2131034184;
        public static final int colorBlue = 2131034202;
        public static final int colorDeepGray = 2131034203;
        public static final int colorGray = 2131034204;
        public static final int colorLightBlue = 2131034205;
        public static final int colorLightestGray = 2131034206;
        public static final int menu_bg_press = 2131034419;
    }
}
