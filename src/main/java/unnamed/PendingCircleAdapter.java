/*
 * Binds each PendingCircleItem to a row with its campaign title and two buttons, Reject and
 * Review, that pass the row's item to one Listener. The adapter never changes or removes items
 * itself. The list is the caller's, so after handling a choice the caller updates it and notifies
 * the adapter.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solsalio.app.R;
import com.solsalio.apps.Model.PendingCircleItem;

import java.util.List;

/** The pending member tasks of the user's circles, each with Reject and Review. */
public class PendingCircleAdapter extends RecyclerView.Adapter<PendingCircleAdapter.Holder> {

    private final List<PendingCircleItem> items;
    private final Activity activity;
    private Listener listener;

    /**
     * The given list is kept without a copy, so the adapter reflects whatever the caller puts in
     * it once notified.
     */
    public PendingCircleAdapter(List<PendingCircleItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.item_pending_circle, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PendingCircleItem item = items.get(position);
        holder.title.setText(item.campaign_title);
        // Each bind sets new handlers that capture the item at this position, so a recycled row
        // acts on the item it now shows. The listener is read at tap time, and with none set the
        // taps do nothing.
        holder.reject.setOnClickListener(v -> {
            if (listener != null) listener.onReject(item);
        });
        holder.review.setOnClickListener(v -> {
            if (listener != null) listener.onReview(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface Listener {
        void onReject(PendingCircleItem item);

        void onReview(PendingCircleItem item);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final View reject;
        final View review;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.rowName);
            reject = view.findViewById(R.id.btnReject);
            review = view.findViewById(R.id.btnReview);
        }
    }
}
