/*
 * Shows MyVideo titles, one TextView row each, and passes the tapped video and its view to a
 * single click listener. The adapter keeps the caller's list itself, so clearItems also empties
 * the caller's list before redrawing every row.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solsalio.app.R;
import com.solsalio.apps.Bean.MyVideo;

import java.util.List;

/**
 * The picker's video rows. The host's itemLayoutId code is taken but the row layout is always
 * this adapter's own.
 */
public class ChannelVideoAdapter extends RecyclerView.Adapter<ChannelVideoAdapter.Holder> {

    private final Activity activity;
    private final List<MyVideo> items;
    private OnItemClickListener listener;

    public ChannelVideoAdapter(Activity activity, List<MyVideo> items, int itemLayoutId) {
        this.activity = activity;
        this.items = items;
    }

    public void clearItems() {
        items.clear();
        // All rows go at once, so the whole data set is notified. The list must be mutable,
        // because clear throws on a fixed-size or unmodifiable list.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires the root of item_channel_video to be a TextView; any other root throws
        // ClassCastException here.
        return new Holder((TextView) activity.getLayoutInflater().inflate(R.layout.item_channel_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MyVideo video = items.get(position);
        holder.title.setText(video.title);
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time, so a listener set after binding still applies.
            // With no listener a tap does nothing.
            if (listener != null) listener.onItemClick(video, v);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(MyVideo video, View view);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(TextView view) {
            super(view);
            // The row view itself is the title; the holder looks up no child views.
            title = view;
        }
    }
}
