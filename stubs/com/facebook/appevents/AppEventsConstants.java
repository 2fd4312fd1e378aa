// Stand-in for Facebook app events (com.facebook.appevents): the standard event and parameter
// names that the SDK code uses.
package com.facebook.appevents;

/**
 * Holds only a few of the Facebook SDK's standard event and parameter names. The real class
 * defines many more, such as the purchase event.
 */
public class AppEventsConstants {
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "fb_mobile_level_achieved";
    public static final String EVENT_NAME_ACHIEVEMENT_UNLOCKED = "fb_mobile_achievement_unlocked";
    public static final String EVENT_NAME_ADDED_TO_CART = "fb_mobile_add_to_cart";
    public static final String EVENT_NAME_ADDED_TO_WISHLIST = "fb_mobile_add_to_wishlist";
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
    public static final String EVENT_NAME_COMPLETED_TUTORIAL = "fb_mobile_tutorial_completion";
    public static final String EVENT_NAME_CONTACT = "Contact";
    public static final String EVENT_NAME_CONTENT_VIEW = "fb_mobile_content_view";
    public static final String EVENT_NAME_CUSTOMIZE_PRODUCT = "CustomizeProduct";
    public static final String EVENT_NAME_DONATE = "Donate";
    public static final String EVENT_NAME_FIND_LOCATION = "FindLocation";
    public static final String EVENT_NAME_INITIATED_CHECKOUT = "fb_mobile_initiated_checkout";

    public static final String EVENT_PARAM_CONTENT = "fb_content";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
}
