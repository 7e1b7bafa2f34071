package unnamed;

/** One offer of the offer list. */
public class Offer {
    public int id;
    public String title;
    public int coins;
}
