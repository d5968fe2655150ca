/*
 * Shows history entries in a RecyclerView, one row per entry, and every row also shows the same
 * display name given at construction. onCreateViewHolder inflates a row and gives it a click
 * listener; all these listeners share the selectedView field, so only one row is marked selected
 * at a time. onBindViewHolder casts the holder and fills its six text views from the entry at that
 * position, then colours the status text by its value.
 */
package ork.capta.sadmin.capcha;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

//Used with recyclerview of history items

public class HistoryAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports zero rows, so RecyclerView never asks bindItem for a
     * position.
     */
    private List<HistoryResponse.HistoryEntry> items;
    Activity activity;
    private String displayName = "";
    /**
     * The row last marked selected, shared by every row's click listener; null until the first
     * click.
     */
    private View selectedView;

    public HistoryAdapter(Activity activity, List<HistoryResponse.HistoryEntry> items,
                          String displayName) {
        this.items = items;
        this.activity = activity;
        this.displayName = displayName;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder creates every holder here and always returns a
        // HistoryViewHolder.
        bindItem((HistoryViewHolder)holder, position);
    }

    public void bindItem(final HistoryViewHolder holder, int position) {
        // String concatenation turns a null field into the text "null" instead of passing null to
        // setText.
        holder.methodText.setText("" + items.get(position).method);
        holder.numberText.setText("" + items.get(position).number);
        holder.dateText.setText("" + items.get(position).date);
        holder.typeText.setText("" + items.get(position).status);
        holder.amountText.setText("" + items.get(position).amount);
        holder.nameText.setText(displayName);

        //Setting color of status text--
        if ("pending".equalsIgnoreCase(items.get(position).status)) {
            // Matching ignores case, so "PENDING" and "pending" both get color29; a null status
            // fails all three checks and reaches the else branch.
            holder.typeText.setTextColor(activity.getResources().getColor(R.color.color29));
        } else if ("Approved".equalsIgnoreCase(items.get(position).status)) {
            holder.typeText.setTextColor(activity.getResources().getColor(R.color.color11));
        } else if ("Rejected".equalsIgnoreCase(items.get(position).status)) {
            holder.typeText.setTextColor(activity.getResources().getColor(R.color.red));
        } else {
            // Any other status copies the number text's colours, which clears a colour left over
            // when this recycled row last showed a matched status.
            holder.typeText.setTextColor(holder.numberText.getTextColors());
        }
    }

    public HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        //Inflates recyclerview item--
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's own size parameters apply.
        View v = inflater.inflate(R.layout.listitem_his, parent, false);
        HistoryViewHolder evh = new HistoryViewHolder(v);
        evh.itemView.setClickable(true);
        evh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselecting the previous row first keeps at most one row selected; clicking the
                // row that is already selected leaves it selected.
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                view.setSelected(true);
                selectedView = view;
            }
        });
        return evh;
    }

    /**
     * Holds views used in recycler view item
     */

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView numberText;
        AppCompatTextView dateText;
        AppCompatTextView nameText;
        AppCompatTextView typeText;
        AppCompatTextView amountText;
        AppCompatTextView methodText;

        public HistoryViewHolder(View v) {
            super(v);
            // The lookups run once per inflated row, so bindItem reuses these references each time
            // the row is recycled.
            numberText = (AppCompatTextView) v.findViewById(R.id.textNumber);
            dateText = (AppCompatTextView) v.findViewById(R.id.textDate);
            nameText = (AppCompatTextView) v.findViewById(R.id.textName);
            typeText = (AppCompatTextView) v.findViewById(R.id.textType);
            amountText = (AppCompatTextView) v.findViewById(R.id.textAmount);
            methodText = (AppCompatTextView) v.findViewById(R.id.textMethod);
        }
    }
}
