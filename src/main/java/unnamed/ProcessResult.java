package unnamed;

/** The server's answer to one processed task; ResponseCode 0 is a failure. */
public class ProcessResult {
    /**
     * Tests see 1 for a processed task, 0 for a repeat or a network failure.
     */
    public int ResponseCode;
    public String ResponseMsg;
}
