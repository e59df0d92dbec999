package com.tradplus.ads.txadnet;

public final class R {
    private R() {

    }
    public static final class anim{
        private anim(){}
        public static final int slide_right_in=2130772016;
        public static final int slide_up=2130772017;
    }
    public static final class drawable{
        private drawable(){}
        public static final int core_icon_close=2131165269;
        public static final int core_loading=2131165270;
        public static final int gdt_ic_express_pause=2131165273;
        public static final int gdt_ic_express_play=2131165274;
        public static final int tp_icon=2131165699;
    }
    public static final class id{
        private id(){}
        public static final int btn_close=2131230850;
        public static final int tp_drag_buttom=2131232026;
        public static final int tp_layout_info=2131232077;
        public static final int tp_policy_agree_view=2131232097;
        public static final int tp_policy_content_view=2131232098;
        public static final int tp_policy_loading_view=2131232099;
        public static final int tp_policy_reject_view=2131232100;
        public static final int tp_policy_webview_area=2131232101;
        public static final int tp_tips=2131232109;
        public static final int tp_tx_appname=2131232121;
    }
    public static final class integer{
        private integer(){}
        public static final int min_screen_width_bucket=2131296261;
    }
    public static final class layout{
        private layout(){}
        public static final int tp_layout_adinfo=2131362159;
        public static final int tp_layout_consent=2131362165;
        public static final int tp_layout_drap=2131362166;
        public static final int tp_privace_policy_layout=2131362177;
    }
    public static final class string{
        private string(){}
        public static final int app_name=2131558457;
    }
    public static final class style{
        private style(){}
        public static final int DialogAnimationRight=2131624101;
        public static final int DialogAnimationUp=2131624102;
        public static final int DialogFullScreen=2131624103;
    }
    public static final class xml{
        private xml(){}
        public static final int gdt_file_path=2131755010;
        public static final int tp_network_security_config=2131755018;
    }
}
