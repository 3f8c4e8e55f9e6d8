package com.allevan.android.color;

// Color resource ids.

public final class ResourceIds {

/** Black
*/
public static final int black_00 = 0x7f0b004f;

/**
 * Carries 0x7f0b0048, in the same range as the other black and white shades even though the names
 * do not follow id order.
 */
public static final int black_11 = 0x7f0b0048;
/** Black 33
*/
public static final int black_33 = 0x7f0b0046;
/** Black 75
*/
public static final int black_75 = 0x7f0b0044;
/** Orange
*/
public static final int orange = 0x7f0b0045;
/** White 33
*/
public static final int white_33 = 0x7f0b0047;
/** Facebook
*/
public static final int facebook = 0x7f0b0049;
/** Spotify
*/
public static final int spotify = 0x7f0b004a;
/** Black
*/
public static final int black = 0x7f0b004b;
/** White
*/
public static final int white = 0x7f0b004c;
/** Red
*/
public static final int red = 0x7f0b004e;
/** White
*/
public static final int master_white = 0x7f0b004d;
/** Grey 1
*/
public static final int master_grey_1 = 0x7f0b0050;
/** Grey 2
*/
public static final int master_grey_2 = 0x7f0b0051;
/** Grey 3
*/
public static final int master_grey_3 = 0x7f0b0052;
/** Dark grey 1
*/
public static final int master_dark_grey_1 = 0x7f0b0053;
/** Dark grey 2
*/
public static final int master_dark_grey_2 = 0x7f0b0054;
/** Primary color
*/
public static final int polaris__primary = 0x7f0b0040;
/** Secondary color
*/
public static final int polaris__secondary = 0x7f0b0041;
/** App background color on Android
*/
public static final int app_background_android = 0x7f0b0042;
/** Button pressed color
*/
public static final int btn_pressed = 0x7f0b0017;
/** Button focused color
*/
public static final int btn_focused = 0x7f0b0018;
/** Button normal color
*/
public static final int btn_normal = 0x7f0b0019;
/** Popup background color
*/
public static final int popup_bg_color = 0x7f0b001a;
/** Separator color
*/
public static final int separator_color = 0x7f0b001b;

/**
 * Popup text color, id 0x7f0b001c, one after separator_color.
 */
public static final int popup_text_color = 0x7f0b001c;

/**
 * Facebook picker search bar colors use ids 0x7f0b001d and 0x7f0b001e, just before
 * com_facebook_blue.
 */
public static final int com_facebook_picker_search_bar_background = 0x7f0b001d;

/**
 * Search bar text, the id one above the search bar background.
 */
public static final int com_facebook_picker_search_bar_text = 0x7f0b001e;
/** Facebook blue
*/
public static final int com_facebook_blue = 0x7f0b001f;

/**
 * Same id range as the sign-in colors; its neighbours 0x7f0b0008 and 0x7f0b000a are held by other
 * entries.
 */
public static final int common_action_bar_splitter = 0x7f0b0009;

/**
 * Sign-in button background, id 0x7f0b0008, sitting between the text states and the splitter.
 */
public static final int common_signin_btn_default_background = 0x7f0b0008;

/**
 * The wallet colors run from 0x7f0b000a to 0x7f0b0016 with no gaps, declared in id order.
 */
public static final int wallet_bright_foreground_holo_dark = 0x7f0b000a;

/**
 * Dim foreground on the dark theme, one step after the bright foreground.
 */
public static final int wallet_dim_foreground_holo_dark = 0x7f0b000b;

/**
 * Disabled variant of the dim dark foreground, id 0x7f0b000c.
 */
public static final int wallet_dim_foreground_disabled_holo_dark = 0x7f0b000c;

/**
 * Inverse dim dark foreground, id 0x7f0b000d.
 */
public static final int wallet_dim_foreground_inverse_holo_dark = 0x7f0b000d;

/**
 * Inverse disabled dim dark foreground, id 0x7f0b000e.
 */
public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 0x7f0b000e;

/**
 * Light theme entries start here at 0x7f0b000f.
 */
public static final int wallet_bright_foreground_disabled_holo_light = 0x7f0b000f;

/**
 * Bright light foreground, id 0x7f0b0010.
 */
public static final int wallet_bright_foreground_holo_light = 0x7f0b0010;

/**
 * Hint foreground on the light theme, id 0x7f0b0011.
 */
public static final int wallet_hint_foreground_holo_light = 0x7f0b0011;

/**
 * Hint foreground on the dark theme, id 0x7f0b0012.
 */
public static final int wallet_hint_foreground_holo_dark = 0x7f0b0012;

/**
 * Highlighted text on the light theme, id 0x7f0b0013.
 */
public static final int wallet_highlighted_text_holo_light = 0x7f0b0013;

/**
 * Highlighted text on the dark theme, id 0x7f0b0014.
 */
public static final int wallet_highlighted_text_holo_dark = 0x7f0b0014;

/**
 * Blue for the light theme, id 0x7f0b0015.
 */
public static final int wallet_holo_blue_light = 0x7f0b0015;

/**
 * Link text color, the last wallet entry in this run at 0x7f0b0016.
 */
public static final int wallet_link_text_light = 0x7f0b0016;

/**
 * Pressed auto color, id 0x7f0b005d, just before the list cell colors that start at 0x7f0b005e.
 */
public static final int autocolor_pressed = 0x7f0b005d;
/** Cell separator color
*/
public static final int list_cell_separator = 0x7f0b005e;
/** Cell pressed color
*/
public static final int list_cell_pressed = 0x7f0b005f;
/** Cell item title pressed color
*/
public static final int list_cell_title_pressed = 0x7f0b0060;
/** Cell item text pressed color
*/
public static final int list_cell_text_pressed = 0x7f0b0061;
/** Button item text color
*/
public static final int button_text = 0x7f0b0062;
/** Button item text pressed color
*/
public static final int button_text_pressed = 0x7f0b0063;
/** Button item text disabled color
*/
public static final int button_text_disabled = 0x7f0b0064;
/** Button item background color
*/
public static final int button_background = 0x7f0b0065;
/** Button item background pressed color
*/
public static final int button_background_pressed = 0x7f0b0066;
/** Button item background selected color
*/
public static final int button_background_selected = 0x7f0b0067;
/** Button item background disabled color
*/
public static final int button_background_disabled = 0x7f0b0068;
/** Toolbar icon color
*/
public static final int toolbar_icon = 0x7f0b0069;
/** Toolbar icon pressed color
*/
public static final int toolbar_icon_pressed = 0x7f0b006a;
/** Toolbar icon disabled color
*/
public static final int toolbar_icon_disabled = 0x7f0b006b;
/** Detail Header background color
*/
public static final int detail_header_background = 0x7f0b006e;
/** Discover Section header background color
*/
public static final int discover_sectionHeader_background = 0x7f0b006f;
/** Discover Section header text color
*/
public static final int discover_sectionHeader_text = 0x7f0b0070;
/** Popup background color
*/
public static final int popup_background = 0x7f0b0071;
/** Popup empty text color
*/
public static final int popup_empty_text = 0x7f0b0073;
/** Popup button background color
*/
public static final int popup_button_footerBackground = 0x7f0b0072;
/** Popup button text color
*/
public static final int popup_button_footerText = 0x7f0b0074;
/** Cell item title color
*/
public static final int list_cell_title = 0x7f0b00b4;
/** Cell item text color
*/
public static final int list_cell_text = 0x7f0b00b5;
/** Right menu - User Infos text color
*/
public static final int rightMenu_userInfoZone_text = 0x7f0b006c;
/** Right menu - Favorites Zone text color
*/
public static final int rightMenu_favoritesZone_text = 0x7f0b006d;
/** Overlay text color
*/
public static final int overlay_text = 0x7f0b00b6;
/** Tutorial background color
*/
public static final int tutorial_background = 0x7f0b00b7;
/** Popup overlay behind
*/
public static final int popup_overlay_behind = 0x7f0b00b8;
/** PinOnMap borders
*/
public static final int pinOnMap_border = 0x7f0b00b2;
/** PinOnMap background
*/
public static final int pinOnMap_background = 0x7f0b00b1;
/** Map DeleteZone selected
*/
public static final int mapDeleteZone_selected = 0x7f0b00c5;
/** Map DeleteZone disabled
*/
public static final int mapDeleteZone_disabled = 0x7f0b00c6;
/** Status text color
*/
public static final int status_text = 0x7f0b003b;
/** Share text color
*/
public static final int share_text = 0x7f0b0038;

/**
 * Share view, id 0x7f0b0039, right after share_text at 0x7f0b0038.
 */
public static final int share_view = 0x7f0b0039;

/**
 * Holo theme color, id 0x7f0b00b3, between pinOnMap_border and list_cell_title.
 */
public static final int holo_theme = 0x7f0b00b3;

/**
 * Sign-in text colors for the dark and light button styles, ids 0x7f0b00c7 and 0x7f0b00c8.
 */
public static final int common_signin_btn_text_dark = 0x7f0b00c7;

/**
 * Light counterpart of the dark sign-in text color above.
 */
public static final int common_signin_btn_text_light = 0x7f0b00c8;

/**
 * Wallet text colors declared apart from the run above, at 0x7f0b00c9 and 0x7f0b00ca.
 */
public static final int wallet_primary_text_holo_light = 0x7f0b00c9;

/**
 * Secondary dark text, id 0x7f0b00ca, directly after the primary light text.
 */
public static final int wallet_secondary_text_holo_dark = 0x7f0b00ca;
/** Audioplayer TracksZone Cell Separator
*/
public static final int audioPlayerWidget_cell_sepataror = 0x7f0b00c4;
/** Audioplayer trackZone selected background color
*/
public static final int audioPlayer_tracksZone_cellItem_selectedBackgroundColor = 0x7f0b00bd;
/** Audioplayer trackZone pressed background color
*/
public static final int audioPlayer_tracksZone_cellItem_pressedBackgroundColor = 0x7f0b00bc;
/** Audioplayer radial counter total time
*/
public static final int audioPlayerWidgetFull_radialCounter_totalTime = 0x7f0b00b9;
/** Audioplayer radial counter elapsed time
*/
public static final int audioPlayerWidgetFull_radialCounter_elapsedTime = 0x7f0b00ba;
/** Audioplayer popup radial counter total time
*/
public static final int audioPlayerWidgetPopup_radialCounter_totalTime = 0x7f0b0075;
/** Audioplayer popup radial counter elapsed time
*/
public static final int audioPlayerWidgetPopup_radialCounter_elapsedTime = 0x7f0b0076;
/** Audioplayer track info text color
*/
public static final int audioPlayerFull_trackInfo_text = 0x7f0b00bb;
/** Audioplayer streaming service button background
*/
public static final int audioPlayerFull_streamingService_buttonBackground_normal = 0x7f0b00c1;
/** Audioplayer streaming service button background pressed
*/
public static final int audioPlayerFull_streamingService_buttonBackground_pressed = 0x7f0b00c2;
/** Audioplayer streaming service button background selected
*/
public static final int audioPlayerFull_streamingService_buttonBackground_selected = 0x7f0b00c3;
/** whatsonPopup cell title
*/
public static final int whatsonPopup_cell_title = 0x7f0b0079;
/** whatsonPopup cell title pressed
*/
public static final int whatsonPopup_cell_title_pressed = 0x7f0b007a;
/** whatsonPopup cell subtitle
*/
public static final int whatsonPopup_cell_subtitle = 0x7f0b007b;
/** whatsonPopup cell subtitle pressed
*/
public static final int whatsonPopup_cell_subtitle_pressed = 0x7f0b007c;
/** Audioplayer popup full button text
*/
public static final int audioPlayerPopup_button_fullText = 0x7f0b0078;
/** Audioplayer popup track info text
*/
public static final int audioPlayerPopup_trackInfo_text = 0x7f0b0077;
/** Important news color
*/
public static final int news_important = 0x7f0b008b;
/** Audioplayer Artist text color
*/
public static final int audioPlayer_artistAndTrack_text = 0x7f0b00be;
/** Audioplayer Artist text selected color
*/
public static final int audioPlayer_artistAndTrack_text_selected = 0x7f0b00bf;
/** Audioplayer Artist text disabled color
*/
public static final int audioPlayer_artistAndTrack_text_disabled = 0x7f0b00c0;
/** Audioplayer activity indicator (iOS)
*/
public static final int audioPlayer_activity_indicator_ios = 0x7f0b00a2;
/** Menu bar button text (iOS)
*/
public static final int menubar_button_text_ios = 0x7f0b00a1;
/** Audio quiz progress bar
*/
public static final int audioquiz_progress_bar = 0x7f0b009f;
/** Audio quiz big score text
*/
public static final int audioquiz_big_score_text = 0x7f0b00a0;

/**
 * Eight sign-in button text colors take the lowest ids, 0x7f0b0000 to 0x7f0b0007, with dark and
 * light sets of four states each.
 */
public static final int common_signin_btn_dark_text_default = 0x7f0b0000;

public static final int common_signin_btn_dark_text_pressed = 0x7f0b0001;

public static final int common_signin_btn_dark_text_disabled = 0x7f0b0002;

public static final int common_signin_btn_dark_text_focused = 0x7f0b0003;

public static final int common_signin_btn_light_text_default = 0x7f0b0004;

public static final int common_signin_btn_light_text_pressed = 0x7f0b0005;

public static final int common_signin_btn_light_text_disabled = 0x7f0b0006;

public static final int common_signin_btn_light_text_focused = 0x7f0b0007;
/** Tabletcontroller background
*/
public static final int tabletController_background = 0x7f0b00a3;
/** Tabletcontroller tablet icon text color
*/
public static final int tabletIcon_text = 0x7f0b00a4;
/** Tabletcontroller tablet icon selected color
*/
public static final int tabletIcon_selected = 0x7f0b00a5;
/** Tabletcontroller tablet icon background
*/
public static final int tabletIcon_background = 0x7f0b00a6;
/** Tabletcontroller right menu header background
*/
public static final int tabletHeaderRightMenu_background = 0x7f0b00a7;
/** Segment
*/
public static final int segment = 0x7f0b00a8;
/** Segment background
*/
public static final int segment_background = 0x7f0b00a9;
/** Segment text
*/
public static final int segment_text = 0x7f0b00aa;
/** Segment text pressed
*/
public static final int segment_text_pressed = 0x7f0b00ab;
/** Segment text selected
*/
public static final int segment_text_selected = 0x7f0b00ac;
/** Searchcontainer
*/
public static final int searchcontainer_text = 0x7f0b00ae;

/**
 * Search container background; its pressed variant comes next at 0x7f0b00b0.
 */
public static final int searchcontainer_background = 0x7f0b00af;

/**
 * Pressed search container background, id 0x7f0b00b0.
 */
public static final int searchcontainer_background_pressed = 0x7f0b00b0;

/**
 * Toolbar background has 0x7f0b00ad, just below the search container ids.
 */
public static final int toolbar_background = 0x7f0b00ad;
/** Barcontainer
*/
public static final int barcontainer_background = 0x7f0b007d;
/** Barcontainer text
*/
public static final int barcontainer_text = 0x7f0b007f;
/** Barcontainer text selected
*/
public static final int barcontainer_text_selected = 0x7f0b007e;
/** Barcontainer text pressed
*/
public static final int barcontainer_text_pressed = 0x7f0b0080;
/** Scheduledatecontainer background
*/
public static final int scheduledatecontainer_background = 0x7f0b0081;
/** Scheduledatecontainer text
*/
public static final int scheduledatecontainer_text = 0x7f0b0082;
/** Scheduledatecontainer text selected
*/
public static final int scheduledatecontainer_text_selected = 0x7f0b0083;
/** Scheduledatecontainer text pressed
*/
public static final int scheduledatecontainer_text_pressed = 0x7f0b0084;
/** Scheduledatecontainer button pressed
*/
public static final int scheduledatecontainer_button_pressed = 0x7f0b0085;
/** Tag picker container background
*/
public static final int tagpickercontainer_background = 0x7f0b0088;
/** Tag picker container text selected
*/
public static final int tagpickercontainer_text_selected = 0x7f0b0086;
/** Tag picker container text
*/
public static final int tagpickercontainer_text = 0x7f0b0087;
/** Tag picker container background opened
*/
public static final int tagpickercontainer_background_opened = 0x7f0b0089;
/** Tag picker container background pressed
*/
public static final int tagpickercontainer_background_pressed = 0x7f0b008a;
/** Timeline venue header background color, odd
*/
public static final int timeline_venue_header_background_odd = 0x7f0b008d;
/** Timeline venue header background color, even
*/
public static final int timeline_venue_header_background_even = 0x7f0b008c;
/** Timeline venue header text color
*/
public static final int timeline_venue_header_text = 0x7f0b008e;
/** Timeline day background color
*/
public static final int timeline_day_background = 0x7f0b008f;
/** Timeline day text color
*/
public static final int timeline_day_text = 0x7f0b0090;
/** Timeline hour header background color
*/
public static final int timeline_hour_header_background = 0x7f0b0092;
/** Timeline hour header text color
*/
public static final int timeline_hour_header_text = 0x7f0b0091;
/** Timeline content title
*/
public static final int timeline_content_title = 0x7f0b0093;
/** Timeline content text
*/
public static final int timeline_content_text = 0x7f0b0094;
/** Timeline border color
*/
public static final int timeline_cell_border = 0x7f0b0095;
/** Timeline cell background color
*/
public static final int timeline_cell_background = 0x7f0b0096;
/** Timeline whatson color
*/
public static final int timeline_whatson = 0x7f0b0097;
/** Monthcontainer color
*/
public static final int monthcontainer_text = 0x7f0b009b;
/** Monthcontainer color
*/
public static final int monthcontainer_text_disabled = 0x7f0b009c;
/** Monthcontainer color
*/
public static final int monthcontainer_text_selected = 0x7f0b009e;
/** Monthcontainer color
*/
public static final int monthcontainer_text_pressed = 0x7f0b009d;
/** Monthcontainer color
*/
public static final int monthcontainer_background = 0x7f0b0098;
/** Monthcontainer color
*/
public static final int monthcontainer_background_selected = 0x7f0b009a;
/** Monthcontainer color
*/
public static final int monthcontainer_background_pressed = 0x7f0b0099;
/** White 77
*/
public static final int white_77 = 0x7f0b0043;

/**
 * Facebook widget colors run from 0x7f0b0020 to 0x7f0b0027; this entry has 0x7f0b0021, and the
 * connected text color before it has 0x7f0b0020.
 */
public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f0b0021;

/**
 * Connected text color holds the lowest id of this Facebook group.
 */
public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f0b0020;

/**
 * Text color for the not-connected state, id 0x7f0b0022.
 */
public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f0b0022;

/**
 * Login view text, id 0x7f0b0023.
 */
public static final int com_facebook_loginview_text_color = 0x7f0b0023;

/**
 * Like view text, id 0x7f0b0024.
 */
public static final int com_facebook_likeview_text_color = 0x7f0b0024;

/**
 * Like button text, id 0x7f0b0025.
 */
public static final int com_facebook_likebutton_text_color = 0x7f0b0025;

/**
 * Like box count border, id 0x7f0b0026.
 */
public static final int com_facebook_likeboxcountview_border_color = 0x7f0b0026;

/**
 * Like box count text, the top of this group at 0x7f0b0027.
 */
public static final int com_facebook_likeboxcountview_text_color = 0x7f0b0027;
/** Text default color */
public static final int text = 0x7f0b0059;
/** Text link
*/
public static final int text_link = 0x7f0b005a;
/** Text pressed
*/
public static final int text_pressed = 0x7f0b005b;
/** Text hint color */
public static final int text_hint = 0x7f0b005c;
/** View background */
public static final int view_background = 0x7f0b0058;
/** Error views 01 */
public static final int error_01 = 0x7f0b0055;
/** Error views 02 */
public static final int error_02 = 0x7f0b0056;
/** Error views 03 */
public static final int error_03 = 0x7f0b0057;

/**
 * Viewfinder mask, id 0x7f0b003f, the highest of the viewfinder colors, after frame and laser.
 */
public static final int viewfinder_mask = 0x7f0b003f;

/**
 * Result view, id 0x7f0b0031, declared ahead of the ids below it.
 */
public static final int result_view = 0x7f0b0031;

/**
 * Possible result points sit at 0x7f0b002c, between help_view and result_image_border.
 */
public static final int possible_result_points = 0x7f0b002c;

/**
 * Scanner view colors fill 0x7f0b0028 to 0x7f0b0037, but not in the order declared here.
 */
public static final int contents_text = 0x7f0b0028;

/**
 * Encode view color, id 0x7f0b0029.
 */
public static final int encode_view = 0x7f0b0029;

/**
 * Help button view, id 0x7f0b002a.
 */
public static final int help_button_view = 0x7f0b002a;

/**
 * Help view, id 0x7f0b002b.
 */
public static final int help_view = 0x7f0b002b;

/**
 * Border around the result image, id 0x7f0b002d.
 */
public static final int result_image_border = 0x7f0b002d;

/**
 * Minor result text, id 0x7f0b002e.
 */
public static final int result_minor_text = 0x7f0b002e;

/**
 * Result points, id 0x7f0b002f.
 */
public static final int result_points = 0x7f0b002f;

/**
 * Result text, id 0x7f0b0030.
 */
public static final int result_text = 0x7f0b0030;

/**
 * The sbc colors run in sequence from 0x7f0b0032 to 0x7f0b0037.
 */
public static final int sbc_header_text = 0x7f0b0032;

/**
 * Header view, id 0x7f0b0033.
 */
public static final int sbc_header_view = 0x7f0b0033;

/**
 * List item, id 0x7f0b0034.
 */
public static final int sbc_list_item = 0x7f0b0034;

/**
 * Layout view, id 0x7f0b0035.
 */
public static final int sbc_layout_view = 0x7f0b0035;

/**
 * Page number text, id 0x7f0b0036.
 */
public static final int sbc_page_number_text = 0x7f0b0036;

/**
 * Snippet text, the last sbc id at 0x7f0b0037.
 */
public static final int sbc_snippet_text = 0x7f0b0037;
/** Viewfinder
*/
public static final int viewfinder_frame = 0x7f0b003d;
/** Viewfinder
*/
public static final int viewfinder_laser = 0x7f0b003e;
/** Transparent
*/
public static final int transparent = 0x7f0b003c;
/** Status view
*/
public static final int status_view = 0x7f0b003a;
}
