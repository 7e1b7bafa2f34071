package unnamed;

import android.app.Activity;

/** The send dialog of an audience row. */
public class SearchDialog extends SubscriberDialog {

    public SearchDialog(Activity activity, Audience audience, Listener listener, boolean autoplay) {
        // Sends the audience's mapped request, not an id-only one, and passes autoplay through.
        super(audience.user_name, AudienceMapper.toRequestMap(audience), listener, autoplay);
    }
}
