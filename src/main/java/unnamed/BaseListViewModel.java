package unnamed;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A screen model whose replies carry a campaign list: each status message is published in result
 * together with the latest items.
 */
public class BaseListViewModel extends BaseViewModel {

    public final LiveValue<List<Campaign>> items = new LiveValue<>();
    public final MediatorValue<Pair<String, List<Campaign>>> result = new MediatorValue<>();

    public BaseListViewModel(@NonNull Application application) {
        super(application);
        // Runs on the main thread on every status change. It pairs the message with whatever items
        // holds then, which is null before the first list.
        result.addSource(status, message -> result.set(Pair.create(message, items.get())));
    }
}
