package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class AudienceMapper {

    private AudienceMapper() {
    }

    /** A new, mutable request map that names the audience row. */
    public static Map<String, String> toRequestMap(Audience audience) {
        Map<String, String> request = new HashMap<>();
        request.put(AppConstants.Params.ID, String.valueOf(audience.id));
        return request;
    }
}
