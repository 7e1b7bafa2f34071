/*
 * Exposes MediatorLiveData's setValue as set, which must be called on the main thread.
 */
package unnamed;

import androidx.lifecycle.MediatorLiveData;

public class MediatorValue<T> extends MediatorLiveData<T> {

    public void set(T value) {
        setValue(value);
    }
}
