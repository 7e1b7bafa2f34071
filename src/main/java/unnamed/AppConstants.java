/*
 * Groups string constants in three holder classes that cannot be instantiated. Params are form
 * field names sent with requests, Methods are the names of server operations, and Prefs are keys
 * into the app's SharedPreferences.
 */
package unnamed;

/**
 * Request parameter names, the API's method names and preference keys.
 */
public final class AppConstants {

    private AppConstants() {
    }

    /**
     * Each value is the exact field name put into the request form, so changing a value changes
     * what the server receives. Only the Java constant names can be renamed freely.
     */
    public static final class Params {
        public static final String USER_ID = "user_id";
        public static final String PAGE = "page";
        public static final String CAMPAIGN_ID = "campaign_id";
        public static final String CAMPAIGN_TYPE = "campaign_type";
        public static final String VIDEO_ID = "video_id";
        public static final String CHANNEL_ID = "channel_id";
        public static final String STATUS = "status";
        public static final String ID = "id";

        private Params() {
        }
    }

    /**
     * These strings are sent as they stand. A changed value still compiles and only shows up in
     * the server's reply.
     */
    public static final class Methods {
        public static final String CAMPAIGN_DETAILS = "campaign_details";
        public static final String CAMPAIGN_DETAILS_PAGE = "campaign_details_page";
        public static final String CIRCLE_LIST = "circle_list";
        public static final String CIRCLE_MEMBERS = "circle_members";
        public static final String DELETE_CIRCLE = "delete_circle";
        public static final String PENDING_CIRCLES = "pending_circles";
        public static final String UPDATE_CIRCLE_TASK = "update_circle_task";
        public static final String MY_CAMPAIGNS = "my_campaigns";
        public static final String CAMPAIGN_LIST = "campaign_list";
        public static final String CAMPAIGN_BY_ID = "campaign_by_id";
        public static final String LOAD_CAMPAIGNS = "load_campaigns";
        public static final String VERIFY_CAMPAIGN = "verify_campaign";
        public static final String TASK_LIST = "task_list";
        public static final String PROCESS_TASK = "process_task";
        public static final String REFERRAL_LIST = "referral_list";
        public static final String REFERRAL_REQUEST = "referral_request";
        public static final String REFERRAL_UPDATE = "referral_update";
        public static final String OFFER_LIST = "offer_list";
        public static final String USAGE_STATUS = "usage_status";

        private Methods() {
        }
    }

    /**
     * MainActivity compares LAST_VISIT_DAY with today's day of the month, stored as text, to
     * decide whether to show the unlock screen.
     */
    public static final class Prefs {
        public static final String LAST_VISIT_DAY = "last_visit_day";

        private Prefs() {
        }
    }
}
