/*
 * Binds audience rows and routes taps to one Listener. The adapter works on the list it was given
 * and on a set of tapped ids. Tapping a row records its id, dims the row and calls onItemClick.
 * The remove button hands onRemoveClick a callback that deletes the row once it is called.
 * addItems appends further rows at the end.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solsalio.app.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Audience rows. A tapped row is disabled (and dimmed), so sending to all moves on to the next.
 */
public class AudienceAdapter extends RecyclerView.Adapter<AudienceAdapter.Holder> {

    private final Context context;
    private final List<Audience> items;
    /**
     * This holds ids, not positions, so the disabled look survives scrolling, rebinding and the
     * removal of other rows. It is never cleared, so a tapped row stays disabled for the adapter's
     * lifetime, and rows sharing an id are disabled together.
     */
    private final Set<Integer> tapped = new HashSet<>();
    private Listener listener;

    public AudienceAdapter(Context context, List<Audience> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Rows are appended in place and only the new range is notified. For example, with 10 rows and
     * 5 new ones, positions 10 to 14 are inserted. The list passed to the constructor must be
     * mutable.
     */
    public void addItems(List<Audience> audiences) {
        int start = items.size();
        items.addAll(audiences);
        notifyItemRangeInserted(start, audiences.size());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_audience, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Audience audience = items.get(position);
        holder.name.setText(audience.user_name);
        holder.info.setText(audience.updated_at);
        // Both the enabled state and the alpha are set on every bind, because a recycled view may
        // still show another row's state.
        boolean enabled = !tapped.contains(audience.id);
        holder.itemView.setEnabled(enabled);
        holder.itemView.setAlpha(enabled ? 1f : 0.5f);
        holder.itemView.setOnClickListener(v -> {
            tapped.add(audience.id);
            // The tapped view is updated directly instead of through a notify call. Once disabled,
            // the view performs no further clicks.
            v.setEnabled(false);
            v.setAlpha(0.5f);
            if (listener != null) listener.onItemClick(audience);
        });
        holder.remove.setOnClickListener(v -> {
            // Removal waits for the callback, so if it never runs the row stays. The index is
            // looked up when the callback runs, because earlier rows may have been removed since
            // binding. A row that is already gone gives -1 and is skipped.
            if (listener != null) listener.onRemoveClick(audience, () -> {
                int index = items.indexOf(audience);
                if (index >= 0) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
            });
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface Listener {
        void onItemClick(Audience audience);

        void onRemoveClick(Audience audience, RemoveCallback callback);
    }

    /** Called once the server has removed the row. */
    public interface RemoveCallback {
        void onRemoved();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;
        final View remove;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.rowName);
            info = view.findViewById(R.id.rowInfo);
            remove = view.findViewById(R.id.btnRemove);
        }
    }
}
