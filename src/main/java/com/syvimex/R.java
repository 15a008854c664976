package com.syvimex;

public final class R {
    public static final class anim {
        public static final int syvimex_cycle=0x7f040000;
        public static final int syvimex_shake=0x7f040001;
        public static final int syvimex_stage_hide=0x7f040002;
        public static final int syvimex_stage_show=0x7f040003;
    }
    public static final class attr {
        /**  Specifies which fields to retrieve
        */
        public static final int extra_fields=0x7f010001;
        public static final int show_pictures=0x7f010000;
        public static final int show_title_bar=0x7f010002;
        public static final int title_text=0x7f010003;
        /**  Specifies the text of the "Done" button
        */
        public static final int done_button_text=0x7f010004;
        /**  Specifies the background to use for the title bar
        */
        public static final int title_bar_background=0x7f010005;
        /**  Specifies the background to use for the "Done" button
        */
        public static final int done_button_background=0x7f010006;
        public static final int multi_select=0x7f010007;
        public static final int radius_in_meters=0x7f010008;
        public static final int results_limit=0x7f010009;
        public static final int search_text=0x7f01000a;
        public static final int show_search_box=0x7f01000b;
        public static final int confirm_logout=0x7f01000c;
        public static final int fetch_user_info=0x7f01000d;
        /**  the text to show for the login button
        */
        public static final int login_text=0x7f01000e;
        /**  the text to show for the logout button
        */
        public static final int logout_text=0x7f01000f;
        /**  Specifies whether the ProfilePictureView is cropped or not
        */
        public static final int is_cropped=0x7f010011;
        /**  Specifies size preset for the control
        */
        public static final int preset_size=0x7f010010;
    }
    public static final class color {
        /**  Sets the background color for the search bar
        */
        public static final int com_facebook_picker_search_bar_background=0x7f070000;
        /**  Sets the text color for the search bar
        */
        public static final int com_facebook_picker_search_bar_text=0x7f070001;
        /**  blue (Facebook)
        */
        public static final int com_facebook_blue=0x7f070002;
        /**  Color of the "connected" notification text color.
        */
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f070003;
        /**  Color of the "connected" shadow color.
        */
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f070004;
        /**  Color of the "not connected" notification text color.
        */
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f070005;
        /**  Text color for the login button.
        */
        public static final int com_facebook_loginview_text_color=0x7f070006;
    }
    public static final class dimen {
        /**  Width of the divider line
        */
        public static final int com_facebook_picker_divider_width=0x7f060001;
        /**  Size of the place images in the nearby list
        */
        public static final int com_facebook_picker_place_image_size=0x7f060000;
        /**  minimum width for dialogs
        */
        public static final int syvimex_dialog_min_width=0x7f060002;
        /**  Size of the picture in share dialog
        */
        public static final int syvimex_share_image_size=0x7f060003;
        /**  logo width 
         */
        public static final int syvimex_logo_width=0x7f060004;
        /**  logo height 
         */
        public static final int syvimex_logo_height=0x7f060005;
        /**  36dip 
         */
        public static final int syvimex_layout_value_36=0x7f060006;
        /**  32dip 
         */
        public static final int syvimex_layout_value_32=0x7f060007;
        /**  24dip 
         */
        public static final int syvimex_layout_value_24=0x7f060008;
        /**  20dip 
         */
        public static final int syvimex_layout_value_20=0x7f060009;
        /**  16dip 
         */
        public static final int syvimex_layout_value_16=0x7f06000a;
        /**  12dip
        */
        public static final int syvimex_layout_value_12=0x7f06000b;
        /**  8dip 
         */
        public static final int syvimex_layout_value_8=0x7f06000c;
        /**  4dip 
         */
        public static final int syvimex_layout_value_4=0x7f06000d;
        /**  fb logo icon size
        */
        public static final int syvimex_fb_logo_width=0x7f06000e;
        /**  fb logo icon size
        */
        public static final int syvimex_fb_logo_height=0x7f06000f;
        /**  vk logo icon size
        */
        public static final int syvimex_vk_logo_width=0x7f060010;
        /**  vk logo icon size
        */
        public static final int syvimex_vk_logo_height=0x7f060011;
        /**  google logo icon size
        */
        public static final int syvimex_google_logo_width=0x7f060012;
        /**  google logo icon size
        */
        public static final int syvimex_google_logo_height=0x7f060013;
        /**  alert image size
        */
        public static final int syvimex_alert_size=0x7f060014;
        /**  text size normal
        */
        public static final int syvimex_text_size_normal=0x7f060015;
        /**  text size s-normal
        */
        public static final int syvimex_text_size_snormal=0x7f060016;
        /**  text size large
        */
        public static final int syvimex_text_size_large=0x7f060017;
        /**  text size small
        */
        public static final int syvimex_text_size_small=0x7f060018;
        /**  Width of the user profile picture in the UserSettingsFragment.
        */
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f060019;
        /**  Height of the user profile picture in the UserSettingsFragment.
        */
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f06001a;
        /**  Left padding for the login button.
        */
        public static final int com_facebook_loginview_padding_left=0x7f06001b;
        /**  Right padding for the login button.
        */
        public static final int com_facebook_loginview_padding_right=0x7f06001c;
        /**  Top padding for the login button.
        */
        public static final int com_facebook_loginview_padding_top=0x7f06001d;
        /**  Bottom padding for the login button.
        */
        public static final int com_facebook_loginview_padding_bottom=0x7f06001e;
        /**  Drawable padding for the login button.
        */
        public static final int com_facebook_loginview_compound_drawable_padding=0x7f06001f;
        /**  Text size for the login button.
        */
        public static final int com_facebook_loginview_text_size=0x7f060020;
        /**  Size of the small ProfilePictureView.
        */
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f060021;
        /**  Size of the normal ProfilePictureView.
        */
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f060022;
        /**  Size of the large ProfilePictureView.
        */
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f060023;
        /**  tooltip horizontal padding
        */
        public static final int com_facebook_tooltip_horizontal_padding=0x7f060024;
    }
    public static final class drawable {
        public static final int syvimex_stage_background=0x7f020047;
        /**  alert dialog background 
         */
        public static final int syvimex_alert=0x7f02002b;
        public static final int syvimex_btn=0x7f02002c;
        /**  Button background style
        */
        public static final int syvimex_btn_background_normal=0x7f02002d;
        public static final int syvimex_btn_background_pressed=0x7f02002e;
        /**  Check box state
        */
        public static final int syvimex_checkbox=0x7f02002f;
        public static final int syvimex_checkbox_normal=0x7f020031;
        public static final int syvimex_checkbox_checked=0x7f020030;
        public static final int syvimex_clear=0x7f020032;
        public static final int syvimex_close_btn=0x7f020033;
        /**  Dialog background 
         */
        public static final int syvimex_dialog_activity_background=0x7f020035;
        /**  Edit box background style
        */
        public static final int syvimex_common_edittext=0x7f020034;
        public static final int syvimex_edittext_bg=0x7f020036;
        public static final int syvimex_edittext_selected_bg=0x7f020037;
        public static final int syvimex_fb_icon=0x7f020038;
        /**  Google logo
        */
        public static final int syvimex_gp_icon=0x7f020039;
        public static final int syvimex_icon_download=0x7f02003a;
        public static final int syvimex_icon_mail_normal=0x7f02003b;
        public static final int syvimex_icon_mail_selected=0x7f02003c;
        public static final int syvimex_icon_password_normal=0x7f02003d;
        public static final int syvimex_icon_password_selected=0x7f02003e;
        public static final int syvimex_icon_username_normal=0x7f02003f;
        public static final int syvimex_icon_username_selected=0x7f020040;
        public static final int syvimex_loading=0x7f020041;
        /**  Logo image
        */
        public static final int syvimex_logo_normal=0x7f020042;
        /**  progress bar
        */
        public static final int syvimex_progress_background=0x7f020043;
        public static final int syvimex_progressbar_cycle=0x7f020044;
        public static final int syvimex_progressbar_shape=0x7f020045;
        public static final int syvimex_return_btn=0x7f020046;
        public static final int syvimex_switch_btn=0x7f020048;
        public static final int syvimex_titlebar_background=0x7f020049;
        public static final int syvimex_vk_icon=0x7f02004a;
        public static final int com_facebook_button_blue=0x7f020000;
        public static final int com_facebook_button_blue_focused=0x7f020001;
        public static final int com_facebook_button_blue_normal=0x7f020002;
        public static final int com_facebook_button_blue_pressed=0x7f020003;
        /**  checkmark used to indicate selected items in a list
        */
        public static final int com_facebook_button_check=0x7f020004;
        public static final int com_facebook_button_check_off=0x7f020005;
        public static final int com_facebook_button_check_on=0x7f020006;
        /**  Drawable for a gray button, focused
        */
        public static final int com_facebook_button_grey_focused=0x7f020007;
        /**  Drawable for a gray button, normal
        */
        public static final int com_facebook_button_grey_normal=0x7f020008;
        /**  Drawable for a gray button, pressed
        */
        public static final int com_facebook_button_grey_pressed=0x7f020009;
        public static final int com_facebook_close=0x7f02000a;
        public static final int com_facebook_inverse_icon=0x7f02000b;
        /**  drawable to use as a list divider
        */
        public static final int com_facebook_list_divider=0x7f02000c;
        public static final int com_facebook_list_section_header_background=0x7f02000d;
        /**  Button sign in background style
        */
        public static final int com_facebook_loginbutton_silver=0x7f02000e;
        public static final int com_facebook_logo=0x7f02000f;
        public static final int com_facebook_picker_default_separator_color=0x7f02004b;
        /**  the background for list items (Row States)
        */
        public static final int com_facebook_picker_item_background=0x7f020010;
        /**  background when list is focused
        */
        public static final int com_facebook_picker_list_focused=0x7f020011;
        public static final int com_facebook_picker_list_longpressed=0x7f020012;
        public static final int com_facebook_picker_list_pressed=0x7f020013;
        public static final int com_facebook_picker_list_selector=0x7f020014;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f020015;
        public static final int com_facebook_picker_list_selector_disabled=0x7f020016;
        public static final int com_facebook_picker_magnifier=0x7f020017;
        public static final int com_facebook_picker_top_button=0x7f020018;
        /**  The drawable used as the default icon for a place in the place picker
        */
        public static final int com_facebook_place_default_icon=0x7f020019;
        /**  The drawable used as the default profile picture for user in the friend picker
        */
        public static final int com_facebook_profile_default_icon=0x7f02001a;
        /**  The drawable to use as the default profile picture
        */
        public static final int com_facebook_profile_picture_blank_portrait=0x7f02001b;
        public static final int com_facebook_profile_picture_blank_square=0x7f02001c;
        /**  Drawable for the black tooltip background
        */
        public static final int com_facebook_tooltip_black_background=0x7f02001d;
        public static final int com_facebook_tooltip_black_bottomnub=0x7f02001e;
        public static final int com_facebook_tooltip_black_topnub=0x7f02001f;
        public static final int com_facebook_tooltip_black_xout=0x7f020020;
        /**  Drawable for the blue tooltip background
        */
        public static final int com_facebook_tooltip_blue_background=0x7f020021;
        public static final int com_facebook_tooltip_blue_bottomnub=0x7f020022;
        public static final int com_facebook_tooltip_blue_topnub=0x7f020023;
        public static final int com_facebook_tooltip_blue_xout=0x7f020024;
        /**  background for the top panel portion of the view
        */
        public static final int com_facebook_top_background=0x7f020025;
        /**  top button of the friend picker
        */
        public static final int com_facebook_top_button=0x7f020026;
        /**  Gradient used in the background of the com.facebook.widget.UserSettingsFragment.
        */
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020027;
    }
    public static final class id {
        public static final int bindemail_return_btn=0x7f050023;
        public static final int bindemail_username_edittext=0x7f050024;
        public static final int bindemail_username_clear=0x7f050025;
        public static final int bindemail_username_alert=0x7f050026;
        public static final int bindemail_password_edittext=0x7f050027;
        public static final int bindemail_password_clear=0x7f050028;
        public static final int bindemail_password_alert=0x7f050029;
        public static final int bindemail_email_edittext=0x7f05002a;
        public static final int bindemail_email_clear=0x7f05002b;
        public static final int bindemail_email_alert=0x7f05002c;
        public static final int bindemail_show_password_layout=0x7f05002d;
        public static final int bindemail_show_password_checkbox=0x7f05002e;
        public static final int bindemail_sure_btn=0x7f05002f;
        public static final int bindemailsuccess_message=0x7f050030;
        public static final int bindemailsuccess_sure_btn=0x7f050031;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f05001a;
        public static final int syvimex_fragment_container=0x7f050032;
        public static final int syvimex_loginloading_switch_btn=0x7f050056;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f05001b;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f05001c;
        public static final int small=0x7f050000;
        public static final int normal=0x7f050001;
        public static final int large=0x7f050002;
        /**  Activity Progress Bar
        */
        public static final int com_facebook_login_activity_progress_bar=0x7f050005;
        public static final int com_facebook_picker_activity_circle=0x7f050004;
        public static final int com_facebook_picker_list_view=0x7f050003;
        public static final int com_facebook_picker_row_activity_circle=0x7f050006;
        /**  The ID of the picker row's checkbox view
        */
        public static final int com_facebook_picker_checkbox=0x7f050007;
        /**  The ID of the picker row's picture view
        */
        public static final int com_facebook_picker_image=0x7f050008;
        public static final int com_facebook_picker_profile_pic_stub=0x7f050009;
        public static final int com_facebook_picker_title=0x7f05000a;
        /**  The ID of a view stub that inflates the checkbox
        */
        public static final int com_facebook_picker_checkbox_stub=0x7f05000b;
        /**  The layout Id of the list header labels container
        */
        public static final int com_facebook_picker_list_section_header=0x7f05000c;
        public static final int com_facebook_picker_top_bar=0x7f05000d;
        public static final int com_facebook_picker_done_button=0x7f05000e;
        public static final int com_facebook_picker_divider=0x7f05000f;
        public static final int com_facebook_picker_title_bar_stub=0x7f050010;
        public static final int com_facebook_picker_title_bar=0x7f050011;
        public static final int picker_subtitle=0x7f050012;
        public static final int com_facebook_search_bar_view=0x7f050013;
        /**  The Id of search text input view
        */
        public static final int com_facebook_picker_search_text=0x7f050014;
        public static final int com_facebook_body_frame=0x7f050015;
        public static final int com_facebook_button_xout=0x7f050017;
        public static final int com_facebook_tooltip_bubble_view_top_pointer=0x7f050016;
        /**  This one is the TextView for the displayed text
        */
        public static final int com_facebook_tooltip_bubble_view_text_body=0x7f050018;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer=0x7f050019;
        public static final int login_webview=0x7f050058;
        public static final int syvimex_download_text=0x7f050020;
        public static final int syvimex_download_progress_text=0x7f050021;
        /**  Download progress ProgressBar
        */
        public static final int syvimex_download_progress=0x7f050022;
        /**  Share Dialog
        */
        public static final int syvimex_share_edittext=0x7f05005a;
        public static final int syvimex_share_image=0x7f05005b;
        public static final int syvimex_share_appname=0x7f05005c;
        public static final int syvimex_share_description=0x7f05005d;
        public static final int syvimex_share_caption=0x7f05005e;
        public static final int toolbar_icon=0x7f050060;
        public static final int progress_dialog_text=0x7f05005f;
        public static final int syvimex_share_sharebtn=0x7f050059;
        public static final int login_to_bindemail_btn=0x7f05003a;
        public static final int login_password_clear=0x7f050038;
        public static final int login_password_alert=0x7f050039;
        public static final int login_to_register_btn=0x7f05003d;
        /**  username view
        */
        public static final int login_username_edittext=0x7f050034;
        public static final int login_username_clear=0x7f050035;
        public static final int login_username_alert=0x7f050036;
        /**  password edittext
        */
        public static final int login_password_edittext=0x7f050037;
        public static final int login_close_btn=0x7f050033;
        public static final int login_login_btn=0x7f05003c;
        public static final int login_to_restorepassword_btn=0x7f05003b;
        public static final int login_tplogin_divider=0x7f05003e;
        public static final int login_tplogin_layout=0x7f05003f;
        public static final int register_return_btn=0x7f050040;
        public static final int register_username_edittext=0x7f050041;
        public static final int register_username_clear=0x7f050042;
        public static final int register_username_alert=0x7f050043;
        /**  password edittext
        */
        public static final int register_password_edittext=0x7f050044;
        public static final int register_password_clear=0x7f050045;
        public static final int register_password_alert=0x7f050046;
        public static final int register_email_edittext=0x7f050047;
        public static final int register_email_clear=0x7f050048;
        public static final int register_email_alert=0x7f050049;
        /**  show password
        */
        public static final int register_show_password_layout=0x7f05004a;
        public static final int register_show_password_checkbox=0x7f05004b;
        public static final int register_register_btn=0x7f05004c;
        public static final int registersuccess_message=0x7f05004d;
        /**  return to login page
        */
        public static final int registersuccess_loginnow_btn=0x7f05004e;
        public static final int restorepassword_return_btn=0x7f05004f;
        /**  username for restore
        */
        public static final int restorepassword_username_edittext=0x7f050050;
        public static final int restorepassword_username_clear=0x7f050051;
        public static final int restorepassword_username_alert=0x7f050052;
        public static final int restorepassword_sure_btn=0x7f050053;
        public static final int restorepasswordsuccess_message=0x7f050054;
        public static final int restorepasswordsuccess_sure_btn=0x7f050055;
        /**  close dialog
        */
        public static final int login_closeButton=0x7f050057;
    }
    public static final class layout {
        /**  Layout of the UI for a FriendPickerFragment
        */
        public static final int com_facebook_friendpickerfragment=0x7f030000;
        public static final int com_facebook_login_activity_layout=0x7f030001;
        public static final int com_facebook_picker_activity_circle_row=0x7f030002;
        public static final int com_facebook_picker_checkbox=0x7f030003;
        public static final int com_facebook_picker_image=0x7f030004;
        /**  row inside the list
        */
        public static final int com_facebook_picker_list_row=0x7f030005;
        public static final int com_facebook_picker_list_section_header=0x7f030006;
        /**  Layout of the SearchBoxView which is used to render the partial on the fly search within a list
        */
        public static final int com_facebook_picker_search_box=0x7f030007;
        public static final int com_facebook_picker_title_bar=0x7f030008;
        public static final int com_facebook_picker_title_bar_stub=0x7f030009;
        /**  Layout of the UI for a PlacePickerFragment
        */
        public static final int com_facebook_placepickerfragment=0x7f03000a;
        public static final int com_facebook_placepickerfragment_list_row=0x7f03000b;
        public static final int com_facebook_search_bar_layout=0x7f03000c;
        /**  Layout of the view that displays the tooltip bubble.
        */
        public static final int com_facebook_tooltip_bubble=0x7f03000d;
        /**  Layout of the UI for com.facebook.widget.UserSettingsFragment
        */
        public static final int com_facebook_usersettingsfragment=0x7f03000e;
        public static final int syvimex_download_statusbar=0x7f030010;
        /**  Bind the mail page
        */
        public static final int syvimex_fragment_bind_email=0x7f030011;
        public static final int syvimex_fragment_bind_email_success=0x7f030012;
        /**  List view layout
        */
        public static final int syvimex_fragment_layout=0x7f030013;
        /**  Login box page
        */
        public static final int syvimex_fragment_login=0x7f030014;
        /**  Register page
        */
        public static final int syvimex_fragment_register=0x7f030015;
        /**  Register success page
        */
        public static final int syvimex_fragment_register_success=0x7f030016;
        /**  Restore page
        */
        public static final int syvimex_fragment_restore_password=0x7f030017;
        /**  Restore success page
        */
        public static final int syvimex_fragment_restore_password_success=0x7f030018;
        /**  Login load pages
        */
        public static final int syvimex_login_loading=0x7f030019;
        public static final int syvimex_origin_authorize_view=0x7f03001a;
        /**  Share edit content view
        */
        public static final int syvimex_origin_share_view=0x7f03001b;
        /**  Progress dialog
        */
        public static final int syvimex_progress_dialog=0x7f03001c;
        /**  Toolbar navigation layout
        */
        public static final int syvimex_toolbar=0x7f03001d;
        /**  Toolbar navigation icons list
        */
        public static final int syvimex_toolbar_list=0x7f03001e;
    }
    public static final class string {
        /**  Username hint
         */
        public static final int syvimex_username_hint=0x7f080000;
        /**  Password hint
         */
        public static final int syvimex_password_hint=0x7f080001;
        /**  Displayed name hint
         */
        public static final int syvimex_displayname_hint=0x7f080002;
        /**  Login
        */
        public static final int syvimex_login_text=0x7f080003;
        /**  Saved
        */
        public static final int syvimex_saved_text=0x7f080004;
        /**  Social network SignUp
        */
        public static final int syvimex_sign_up_text=0x7f080005;
        /**  Show password
        */
        public static final int syvimex_register_show_password_text=0x7f080006;
        public static final int syvimex_email_hint=0x7f080007;
        public static final int syvimex_email_optional_hint=0x7f080008;
        /**  Forget password top
        */
        public static final int syvimex_forget_password_text=0x7f08000a;
        /**  Password Recovery
        */
        public static final int syvimex_restore_password_title=0x7f08000b;
        /**  Sign in now
        */
        public static final int syvimex_login_immediately=0x7f08000c;
        /**  Sure
        */
        public static final int syvimex_sure_text=0x7f08000e;
        /**  Switch account
        */
        public static final int syvimex_switch_user_text=0x7f08000f;
        /**  Bind email
        */
        public static final int syvimex_bind_text=0x7f08000d;
        public static final int syvimex_bind_email_text=0x7f080009;
        /**  Registration success (shortcut to remind players remember password)
        */
        public static final int syvimex_register_success_hint=0x7f080010;
        /**  Bind email success (shortcut to remind players binding login)
        */
        public static final int syvimex_bind_email_success_hint=0x7f080011;
        /**  Password reset success (shortcut to remind players to login again)
        */
        public static final int syvimex_reset_password_success_hint=0x7f080012;
        /**  Facebook login
        */
        public static final int syvimex_login_facebook_text=0x7f080013;
        /**  Vkontakte login
        */
        public static final int syvimex_login_vk_text=0x7f080014;
        /**  app name
        */
        public static final int syvimex_app_name=0x7f080015;
        /**  Username should not be empty
        */
        public static final int syvimex_username_blank=0x7f080016;
        /**  Incorrect username format (Numbers and letters and underline)
        */
        public static final int syvimex_username_format_incorrect=0x7f080017;
        /**  Password should not be empty
        */
        public static final int syvimex_password_blank=0x7f080018;
        /**  Incorrect password format
        */
        public static final int syvimex_password_format_incorrect=0x7f080019;
        /**  Displayed name should not be empty
        */
        public static final int syvimex_displayname_blank=0x7f08001a;
        /**  Incorrect name format
        */
        public static final int syvimex_displayname_format_incorrect=0x7f08001b;
        /**  Unknown error
         */
        public static final int syvimex_network_unknown_error=0x7f08001c;
        public static final int syvimex_network_not_available=0x7f08001d;
        /**  Operation timed out
         */
        public static final int syvimex_network_timed_out=0x7f08001e;
        public static final int syvimex_network_login_password_incorrect=0x7f08001f;
        /**  The username already exists and please try again
        */
        public static final int syvimex_network_register_username_exists=0x7f080020;
        public static final int syvimex_network_loading_loading=0x7f080021;
        public static final int syvimex_network_loading_login=0x7f080022;
        public static final int syvimex_network_loading_pay=0x7f080023;
        /**  The email address has been bound
        */
        public static final int syvimex_network_email_has_been_bound=0x7f080025;
        /**  The email address does not exist
        */
        public static final int syvimex_network_email_not_exists=0x7f080026;
        /**  The hint to indicate the mail should not be blank.
        */
        public static final int syvimex_email_blank=0x7f080024;
        /**  The hint to indicate the mail format is invalid.
        */
        public static final int syvimex_email_format_incorrect=0x7f080027;
        public static final int com_facebook_placepicker_subtitle_format=0x7f080033;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f080034;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f080035;
        public static final int com_facebook_picker_done_button_text=0x7f080036;
        public static final int com_facebook_nearby=0x7f080038;
        public static final int com_facebook_internet_permission_error_message=0x7f08003b;
        public static final int com_facebook_internet_permission_error_title=0x7f08003a;
        public static final int com_facebook_loading=0x7f080039;
        public static final int com_facebook_choose_friends=0x7f080037;
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f080028;
        public static final int com_facebook_loginview_log_out_button=0x7f080029;
        public static final int com_facebook_loginview_log_in_button=0x7f08002a;
        public static final int com_facebook_loginview_logged_in_as=0x7f08002b;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f08002c;
        public static final int com_facebook_loginview_log_out_action=0x7f08002d;
        public static final int com_facebook_loginview_cancel_action=0x7f08002e;
        public static final int com_facebook_logo_content_description=0x7f08002f;
        /**  Logged in to Facebook
        */
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f080031;
        /**  Not logged in to Facebook
        */
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f080032;
        /**  Log in
        */
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f080030;
        public static final int com_facebook_requesterror_password_changed=0x7f08003e;
        public static final int com_facebook_requesterror_relogin=0x7f08003d;
        public static final int com_facebook_requesterror_web_login=0x7f08003c;
        public static final int com_facebook_requesterror_reconnect=0x7f08003f;
        public static final int com_facebook_requesterror_permissions=0x7f080040;
        /**  Generic, short message shown to the user when we don't know what else to say about an issue.
        */
        public static final int com_facebook_tooltip_default=0x7f080041;
    }
    public static final class style {
        public static final int syvimex_fullscreen_transparent_dialog=0x7f090001;
        public static final int syvimex_transparent_dialog=0x7f090000;
        public static final int DialogActivity=0x7f090002;
        public static final int syvimex_common_edittext=0x7f090003;
        public static final int syvimex_link_button=0x7f090004;
        /**  Button common style, to support different kinds of click event style
         */
        public static final int syvimex_common_button=0x7f090005;
        public static final int com_facebook_loginview_default_style=0x7f090006;
        public static final int com_facebook_loginview_silver_style=0x7f090007;
        public static final int tooltip_bubble_text=0x7f090008;
    }
    /**  This category of resources can be used with the Resources and TypedArray APIs.
 <p>These reference xml elements.</p>
    */
    public static final class styleable {
        /** 
           The set of attributes that is associated with a com.facebook.widget.FriendPickerFragment
           <p>
           The corresponding attribute constants are provided in {@link com.syvimex.R.styleable}
           to be used with in conjunction with the FriendPickerFragment.
           </p>

           @attr name com.facebook:multi_select
           @see com.syvimex.R.styleable#com_facebook_friend_picker_fragment_multi_select
         */
        public static final int[] com_facebook_friend_picker_fragment={ 0x7f010007 };
        /**
          Specifies whether the logged-in user is allowed to select multiple friends
          or only a single friend


          <p>
          This value is boolean, and it may be set using a reference to a boolean.
         */
        public static final int com_facebook_friend_picker_fragment_multi_select=0;
        /** 
           The set of attributes that is associated with a com.facebook.widget.LoginView
           <p>
           The corresponding attribute constants are provided in {@link com.syvimex.R.styleable}
           to be used with in conjunction with the LoginView.
           </p>

           @attr name com.facebook:confirm_logout
           @see com.syvimex.R.styleable#com_facebook_login_view_confirm_logout
         */
        public static final int[] com_facebook_login_view={ 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f };
        /**
          <p>
          This value is boolean, and it may be set using a reference to a boolean.
         */
        public static final int com_facebook_login_view_confirm_logout=0;
        /**
          Specifies whether to fetch a basic set of data associated with the user regardless
          of the permissions granted when the session was opened


          <p>
          This value is boolean, and it may be set using a reference to a boolean.
         */
        public static final int com_facebook_login_view_fetch_user_info=1;
        /**
          The text to show on the login button when the user is NOT logged in


          <p>
          This value is string, and it may be set using a reference to a string.
         */
        public static final int com_facebook_login_view_login_text=2;
        /**
          The text to show on the login button when the user IS logged in


          <p>
          This value is string, and it may be set using a reference to a string.
         */
        public static final int com_facebook_login_view_logout_text=3;
        /** 
           The set of attributes that is associated with a com.facebook.widget.PickerFragment
           <p>
           The corresponding attribute constants are provided in {@link com.syvimex.R.styleable}
           to be used with in conjunction with the PickerFragment.
           </p>

           @attr name com.facebook:extra_fields
           @see com.syvimex.R.styleable#com_facebook_picker_fragment_done_button_background
           @see com.syvimex.R.styleable#com_facebook_picker_fragment_done_button_text
           @see com.syvimex.R.styleable#com_facebook_picker_fragment_extra_fields
           @see com.syvimex.R.styleable#com_facebook_picker_fragment_show_pictures
           @see com.syvimex.R.styleable#com_facebook_picker_fragment_show_title_bar
           @see com.syvimex.R.styleable#com_facebook_picker_fragment_title_bar_background
           @see com.syvimex.R.styleable#com_facebook_picker_fragment_title_text
         */
        public static final int[] com_facebook_picker_fragment={ 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006 };
        /**
          Specifies which fields to retrieve


          <p>
          This value is string, and it may be set using a reference to a string.
         */
        public static final int com_facebook_picker_fragment_extra_fields=1;
        public static final int com_facebook_picker_fragment_show_pictures=0;
        public static final int com_facebook_picker_fragment_show_title_bar=2;
        public static final int com_facebook_picker_fragment_title_text=3;
        /**
          Specifies the text of the "Done" button


          <p>
          This value is string, and it may be set using a reference to a string.
         */
        public static final int com_facebook_picker_fragment_done_button_text=4;
        /**
          Specifies the background to use for the title bar


          <p>
          This may be a reference to a resource (in the form "@[+][package:]type:name") or
          a theme attribute (in the form "?[package:][type:]name").
         */
        public static final int com_facebook_picker_fragment_title_bar_background=5;
        /**
          Specifies the background to use for the "Done" button


          <p>
          This may be a reference to a resource (in the form "@[+][package:]type:name") or
          a theme attribute (in the form "?[package:][type:]name").
         */
        public static final int com_facebook_picker_fragment_done_button_background=6;
        /** 
           The set of attributes that is associated with a com.facebook.widget.PlacePickerFragment
           <p>
           The corresponding attribute constants are provided in {@link com.syvimex.R.styleable}
           to be used with in conjunction with the PlacePickerFragment.
           </p>

           @attr name com.facebook:radius_in_meters
           @see com.syvimex.R.styleable#com_facebook_place_picker_fragment_radius_in_meters
           @see com.syvimex.R.styleable#com_facebook_place_picker_fragment_results_limit
           @see com.syvimex.R.styleable#com_facebook_place_picker_fragment_search_text
           @see com.syvimex.R.styleable#com_facebook_place_picker_fragment_show_search_box
         */
        public static final int[] com_facebook_place_picker_fragment={ 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
        /**
          Specifies the radius in meters around the search location to search
         */
        public static final int com_facebook_place_picker_fragment_radius_in_meters=0;
        /**
          Specifies the maximum number of results to return to the client.
         */
        public static final int com_facebook_place_picker_fragment_results_limit=1;
        /**
          If non-empty, this text will be used to append to the default text when the
          picker is set to show the search box and it'll be used to search places
          as well.


          <p>
          This value is string, and it may be set using a reference to a string.
         */
        public static final int com_facebook_place_picker_fragment_search_text=2;
        /**
          Specifies whether the search box should be displayed or not


          <p>
          This value is boolean, and it may be set using a reference to a boolean.
         */
        public static final int com_facebook_place_picker_fragment_show_search_box=3;
        /** 
           The set of attributes that is associated with a com.facebook.widget.ProfilePictureView
           <p>
           The corresponding attribute constants are provided in {@link com.syvimex.R.styleable}
           to be used with in conjunction with the ProfilePictureView.
           </p>

           @attr name com.facebook:is_cropped
           @see com.syvimex.R.styleable#com_facebook_profile_picture_view_is_cropped
           @see com.syvimex.R.styleable#com_facebook_profile_picture_view_preset_size
         */
        public static final int[] com_facebook_profile_picture_view={ 0x7f010010, 0x7f010011 };
        /**
          Specifies whether the ProfilePictureView is cropped or not


          <p>
          This value is boolean, and it may be set using a reference to a boolean.
         */
        public static final int com_facebook_profile_picture_view_is_cropped=1;
        /**
          Specifies size preset for the control
         */
        public static final int com_facebook_profile_picture_view_preset_size=0;
    };
}
