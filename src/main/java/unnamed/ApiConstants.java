package unnamed;

/**
 * Keys of the API's request form and reply object.
 */
public final class ApiConstants {

    private ApiConstants() {
    }

    /**
     * Field names of the request form and of the reply object.
     */
    public static final class Keys {
        /**
         * The form field that names the server call to run.
         */
        public static final String METHOD = "method";
        public static final String AUTH = "user_auth";
        public static final String DATA = "data";
        public static final String MESSAGE = "message";
        public static final String COIN = "coin";

        private Keys() {
        }
    }
}
