package unnamed;

/**
 * The signed-in user, as the server sends it and PrefManager keeps it.
 */
public class UserInfo {
    public String user_id;
    public String user_auth;
    public String user_name;
    public String user_email;
    public String user_profile;
    public String channel_id;
    /**
     * The coin balance; tests read it after each reward to see the saved value.
     */
    public int user_coin;
    public int autoplay;
}
