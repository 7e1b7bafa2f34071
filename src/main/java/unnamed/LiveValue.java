package unnamed;

import androidx.lifecycle.MutableLiveData;

public class LiveValue<T> extends MutableLiveData<T> {

    /** Posts from any thread; observers get it on the main thread. */
    public void post(T value) {
        postValue(value);
    }

    public T get() {
        // Reads the last set value; a post not yet delivered is not visible here.
        return getValue();
    }
}
