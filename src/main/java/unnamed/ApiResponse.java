package unnamed;

import java.util.HashMap;

/**
 * The JSON object of one API reply; numbers are Long or Double.
 */
public class ApiResponse extends HashMap<String, Object> {
}
