package unnamed;

/** One audience row: a user the signed-in user sent a request to. */
public class Audience {
    /**
     * The server's row id; AudienceAdapter tracks taps by it, and AudienceMapper sends it.
     */
    public int id;
    public String user_name;
    /** Server time of the last request, "yyyy-MM-dd HH:mm:ss". */
    public String updated_at;
}
