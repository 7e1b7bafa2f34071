package unnamed;

/** A campaign; circles are campaigns too. */
public class Campaign {
    public int id;
    public String campaign_id;
    public String campaign_title;
    /** The campaign's video id. */
    public String campaign_url;
    public int campaign_type;
    public int campaign_per_view;
    public int required_time;
    public int member_count;
    public int member_limit;
    public String join_link;
}
