package unnamed;

/** One offer of the offer list. */
public class x41 {
}
