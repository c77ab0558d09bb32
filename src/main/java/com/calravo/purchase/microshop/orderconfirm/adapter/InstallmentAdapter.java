/*
 * Shows a list of Balance installment options as rows with two texts, a check box and a divider,
 * and leaves one balance marked after the user picks a row. The mark lives on the Balance objects
 * themselves. Binding reads it to tick the box. A tap rewrites it across the whole list, redraws
 * every row and then reports the picked balance to the listener given through setListener.
 */
package com.calravo.purchase.microshop.orderconfirm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.fonts.CustomCheckBox;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.bean.Balance;

import java.util.List;

public class InstallmentAdapter extends RecyclerView.Adapter<InstallmentAdapter.InstallmentViewHolder> {

    private Context context;
    private List<Balance> balances;
    private InstallmentListener listener;
    /**
     * Stays 0 until a bind finds a marked balance. Example: if no bound row is marked yet and row
     * 2 is tapped, the mark is cleared on every other balance and set at index 2.
     */
    private int selectedPosition;

    public InstallmentAdapter(@NonNull Context context, List<Balance> balances) {
		this.context = context;
		this.balances = balances;
	}

    @Override
    public InstallmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(InstallmentViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public InstallmentViewHolder createHolder(ViewGroup parent, int viewType) {
    	View view = View.inflate(context, R.layout.item_huabei_installment, null);
    	return new InstallmentViewHolder(view);
    }

    /**
     * The position and balance are final because both click listeners capture them, so a tap acts
     * on the index and object seen at the row's last bind.
     */
    public void bindHolder(InstallmentViewHolder holder, final int position) {
        final Balance balance = balances.get(position);
        // A null entry is skipped, and nothing in its row is set.
        if (balance != null) {
            holder.timeText.setText(balance.getInstalment_notice());
            holder.rateText.setText(balance.getIpoundage_notice());

            // Because this runs during binding, after a bind pass the field holds the index of the
            // last marked row that was bound.
            if (balance.isMark()) {
                selectedPosition = position;
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The last row is passed true and all others false, so in a 3-item list only row 2 is
            // flagged.
            if ((position == (getItemCount() - 1))) {
                WidgetUtils.setGone(holder.divider, true);
            } else {
                WidgetUtils.setGone(holder.divider, false);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position, balance);
                }
            });

            // A tap toggles the box first, but the handler then refreshes the list and the box is
            // rebound from the mark, so tapping an already ticked box leaves it ticked.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position, balance);
                }
            });
        }
    }

    /**
     * Marks are rewritten before the listener runs, so the callback sees the list already updated.
     */
    private void onItemClick(int position, Balance balance) {
        setSelectedPosition(position);
        if (listener != null) {
            listener.onInstallmentSelected(balance);
        }
    }

    private void setSelectedPosition(int position) {
        // Every other balance is unmarked and the chosen one is marked. Choosing the same row
        // again keeps it marked but still notifies the listener.
        for (int i = 0; i < balances.size(); i++) {
            Balance item = balances.get(i);
            if (item != null) {
                item.setMark(i == position);
            }
        }
        selectedPosition = position;
        // A full refresh is used because the previously marked row can be anywhere in the list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return balances == null ? 0 : balances.size();
    }

    public class InstallmentViewHolder extends RecyclerView.ViewHolder {
        CustomTextView timeText;
        CustomTextView rateText;
        CustomCheckBox checkBox;
        View divider;
        public InstallmentViewHolder(View itemView) {
			super(itemView);
			timeText = (CustomTextView) itemView.findViewById(R.id.instalment_time);
			rateText = (CustomTextView) itemView.findViewById(R.id.instalment_rate);
			checkBox = (CustomCheckBox) itemView.findViewById(R.id.installment_checkbox);
            divider = itemView.findViewById(R.id.view_1);
		}
    }

    public void setListener(InstallmentListener listener) {
        this.listener = listener;
    }

    /**
     * Called once per tap with the balance of the tapped row, including a row that was already
     * marked.
     */
    public interface InstallmentListener {
        void onInstallmentSelected(Balance balance);
    }
}
