package com.android.settings.onekeysos;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int alert_dialog_icon=0x7f020000;
        public static final int bottombar_landscape_565=0x7f020001;
        public static final int btn_circle=0x7f020002;
        public static final int btn_circle_disable=0x7f020003;
        public static final int btn_circle_normal=0x7f020004;
        public static final int btn_minus=0x7f020005;
        public static final int btn_plus=0x7f020006;
        public static final int ic_btn_minus_down=0x7f020007;
        public static final int ic_btn_minus_focus=0x7f020008;
        public static final int ic_btn_minus_up=0x7f020009;
        public static final int ic_btn_plus_down=0x7f02000a;
        public static final int ic_btn_plus_focus=0x7f02000b;
        public static final int ic_btn_plus_up=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int info=0x7f02000e;
    }
    public static final class id {
        public static final int add_contact_btn=0x7f060008;
        public static final int alert_name=0x7f060001;
        public static final int alert_name_caption=0x7f060000;
        public static final int alert_num=0x7f060003;
        public static final int alert_num_caption=0x7f060002;
        public static final int bottom_panel=0x7f060013;
        public static final int button1=0x7f060004;
        public static final int button2=0x7f060005;
        public static final int button3=0x7f060006;
        public static final int cancel_btn=0x7f06000b;
        public static final int contact_label=0x7f06000d;
        public static final int contact_name=0x7f06000e;
        public static final int contact_number=0x7f06000f;
        public static final int delete_btn=0x7f06000c;
        public static final int editor_with_counter=0x7f060014;
        public static final int embedded_text_editor=0x7f060015;
        public static final int linearLayout1=0x7f060009;
        public static final int linearLayout2=0x7f060018;
        public static final int linearLayout3=0x7f060010;
        public static final int list_contact=0x7f060007;
        public static final int msg_gps_info=0x7f060012;
        public static final int progressBar1=0x7f060011;
        public static final int save_btn=0x7f06000a;
        public static final int save_button=0x7f060019;
        public static final int send_button=0x7f060016;
        public static final int text_counter=0x7f060017;
    }
    public static final class layout {
        public static final int alert_dialog_edit_contact=0x7f030000;
        public static final int main=0x7f030001;
        public static final int pick_from_contact=0x7f030002;
        public static final int urgent_contact=0x7f030003;
        public static final int urgent_contact_list_item=0x7f030004;
        public static final int urgent_msg_content_edit=0x7f030005;
    }
    public static final class string {
        public static final int add=0x7f040016;
        public static final int add_contact=0x7f04000c;
        public static final int alert_dialog_cancel=0x7f04001d;
        public static final int alert_dialog_delete_query=0x7f040021;
        public static final int alert_dialog_no=0x7f04001f;
        public static final int alert_dialog_ok=0x7f04001c;
        public static final int alert_dialog_up_to_five=0x7f040020;
        public static final int alert_dialog_yes=0x7f04001e;
        public static final int app_name=0x7f040001;
        public static final int cancel=0x7f040015;
        public static final int contact_list_caption=0x7f040005;
        public static final int contact_name=0x7f040007;
        public static final int contact_name_empty=0x7f040009;
        public static final int contact_num=0x7f04001b;
        public static final int contact_number=0x7f040008;
        public static final int contact_number_empty=0x7f04000a;
        public static final int content_list_caption=0x7f040006;
        public static final int delete_success=0x7f04000f;
        public static final int description_minus_button=0x7f040010;
        public static final int description_plus_button=0x7f040011;
        public static final int edit=0x7f040017;
        public static final int from_contact=0x7f040018;
        public static final int gps_get_failed_display=0x7f04002c;
        public static final int gps_get_success_display=0x7f04002b;
        public static final int hello=0x7f040000;
        public static final int notify_display_get_gps_fail=0x7f040025;
        public static final int notify_display_get_gps_success=0x7f040024;
        public static final int notify_display_getting_gps_info=0x7f040023;
        public static final int notify_display_regetting_gps_info=0x7f040026;
        public static final int notify_display_sending_msg_fail=0x7f04002a;
        public static final int notify_display_sending_msg_success=0x7f040029;
        public static final int notify_display_sending_msg_with_gps=0x7f040027;
        public static final int notify_display_sending_msg_without_gps=0x7f040028;
        public static final int one_key_send=0x7f040004;
        public static final int pls_help_me=0x7f040022;
        public static final int remove=0x7f040012;
        public static final int save=0x7f040013;
        public static final int save_failed=0x7f04000e;
        public static final int save_success=0x7f04000d;
        public static final int send=0x7f040014;
        public static final int type_to_compose_text_enter_to_send=0x7f04000b;
        public static final int urgent_contact_setting=0x7f040002;
        public static final int urgent_msg_setting=0x7f040003;
        public static final int view_contact=0x7f04001a;
        public static final int remove_dialog_string=0x7f040019;
    }
    public static final class style {
        public static final int MinusButton=0x7f050000;
        public static final int PlusButton=0x7f050001;
    }
}
