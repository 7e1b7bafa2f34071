/*
 * Lists subscribers in a RecyclerView, where each row is a single TextView showing the user name,
 * and passes row taps to an optional listener. New pages are appended to the list the adapter was
 * built with, and only the inserted range is announced.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solsalio.app.R;

import java.util.List;

public class SubscriberAdapter extends RecyclerView.Adapter<SubscriberAdapter.Holder> {

    private final Context context;
    private final List<Subscriber> items;
    private OnItemClickListener listener;

    public SubscriberAdapter(Context context, List<Subscriber> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The start is the size before appending: with 20 items and 10 more, positions 20 to 29 are
     * announced. The constructor's list is changed in place, so it must accept addAll.
     */
    public void addItems(List<Subscriber> subscribers) {
        int start = items.size();
        items.addAll(subscribers);
        notifyItemRangeInserted(start, subscribers.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(context).inflate(R.layout.item_subscriber, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Subscriber subscriber = items.get(position);
        holder.name.setText(subscriber.user_name);
        // The listener is read at tap time, so a listener set after binding still gets taps; with
        // none set, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(subscriber);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(Subscriber subscriber);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView view) {
            super(view);
            name = view;
        }
    }
}
