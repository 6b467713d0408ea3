package com.belbezo.android;

public final class R {
    public static final class anim {
        public static final int spinner = 2131034156;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837633;
        public static final int progress_hud_bg = 2130837669;
        public static final int spinner_0 = 2130837674;
        public static final int spinner_1 = 2130837675;
        public static final int spinner_10 = 2130837676;
        public static final int spinner_11 = 2130837677;
        public static final int spinner_2 = 2130837678;
        public static final int spinner_3 = 2130837679;
        public static final int spinner_4 = 2130837680;
        public static final int spinner_5 = 2130837681;
        public static final int spinner_6 = 2130837682;
        public static final int spinner_7 = 2130837683;
        public static final int spinner_8 = 2130837684;
        public static final int spinner_9 = 2130837685;
    }

    public static final class id {
        public static final int message = 2131558643;
        public static final int spinnerImageView = 2131558642;
    }

    public static final class layout {
        public static final int progress_hud = 2130968638;
    }

    public static final class string {
        public static final int app_name = 2131165256;
        public static final int simple_indeterminate = 2131165280;
    }

    public static final class style {
        public static final int ProgressHUD = 2131361977;
    }
}
