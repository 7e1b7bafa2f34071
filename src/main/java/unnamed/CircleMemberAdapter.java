/*
 * Binds each CircleMember to a row showing the name and a status label. task_status is used as an
 * index into the STATUS table, and any code outside that table's range shows as its raw number.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solsalio.app.R;
import com.solsalio.apps.Bean.CircleMember;

import java.util.List;

/** A circle's members and the state of each one's task. */
public class CircleMemberAdapter extends RecyclerView.Adapter<CircleMemberAdapter.Holder> {

    private static final String[] STATUS = {"Running", "Waiting for review", "Completed", "Approved", "Rejected"};

    private final List<CircleMember> members;
    private final Activity activity;

    /**
     * The given list is kept as is, not copied, so changes to it appear once the owner notifies
     * the adapter.
     */
    public CircleMemberAdapter(List<CircleMember> members, Activity activity) {
        this.members = members;
        this.activity = activity;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.item_circle_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CircleMember member = members.get(position);
        holder.name.setText(member.user_name);
        // The range check keeps the array read in bounds. For example, status 3 shows "Approved",
        // while -1 or 7 show "-1" or "7".
        boolean known = member.task_status >= 0 && member.task_status < STATUS.length;
        holder.status.setText(known ? STATUS[member.task_status] : String.valueOf(member.task_status));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.rowName);
            status = view.findViewById(R.id.rowInfo);
        }
    }
}
