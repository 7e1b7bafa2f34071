package unnamed;

/** How far the user is in unlocking the features: firstCount of 3 days. */
public class UsageStatus {
    public boolean audienceUnlocked;
    /**
     * Days counted so far; the lock sheet shows it as "( 1 / 3 days )".
     */
    public int firstCount;
}
