/*
 * Tracks the item count across scroll events so that it asks for one more page each time the list
 * grows. It stays in a loading state until the count rises above the last seen total. It then
 * calls onLoadMore with an increasing page number once the last visible row is within
 * VISIBLE_THRESHOLD rows of the end.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled to within a few rows of its end.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;
    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * Starts true, so nothing fires until the first items arrive.
     */
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount < previousTotal) {
            // The list was cleared: start over
            currentPage = 0;
            previousTotal = totalItemCount;
            // An emptied list stays in the loading state and waits for data, while a shorter but
            // non-empty list can ask for page 1 on the next check.
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // For example, with 20 items and last visible position 15, 15 + 5 = 20 is not above 20, so
        // nothing happens. At position 16, page 1 is requested and loading holds until the count
        // passes 20.
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
