package unnamed;

/** One offer of the offer list. */
public class x41 {
    public int id;
    public String title;
    public int coins;
}
