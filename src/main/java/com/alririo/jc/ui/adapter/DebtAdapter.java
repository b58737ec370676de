/*
 * Lists debts in the statistic row layout, showing each name and its value formatted for the
 * debt's own currency. setList copies the given debts into the adapter's own final list and
 * redraws. A tapped row's position goes to the ClickListener, and get(position) maps it back to
 * the Debt.
 */
package com.alririo.jc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.infrastructure.model.Debt;
import com.alririo.jc.listener.ClickListener;
import com.alririo.jc.util.Formats;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DebtAdapter extends RecyclerView.Adapter<DebtAdapter.ItemViewHolder> {
	
	private final Context mContext;
	private final List<Debt> debts;
	private       ClickListener listener;
	
	public DebtAdapter(Context context) {
		debts    = new ArrayList<>();
		listener = null;
		mContext = context;
	}
	
	public Debt get(int position) {
		return debts.get(position);
	}
	
	@Override
	public int getItemCount() {
		return debts.size();
	}
	
	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		Debt item = debts.get(position);
		holder.set(item);
	}
	
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_statistic, viewGroup, false);
		return new ItemViewHolder(view);
	}
	
	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Clears and refills the adapter's own list, so the caller's list is not held and later edits
	 * to it are not seen.
	 */
	public void setList(List<Debt> debts) {
		this.debts.clear();
		this.debts.addAll(debts);
		notifyDataSetChanged();
	}
	
	public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		
		private final TextView name;
		private final TextView value;
		
		public ItemViewHolder(View view) {
			super(view);
			view.setOnClickListener(this);
			name  = view.findViewById(R.id.statistics_name);
			value = view.findViewById(R.id.statistics_value);
		}
		
		@Override
		public void onClick(View view) {
			if (listener != null) {
				listener.itemClicked(view, getAdapterPosition());
			}
		}
		
		public void set(Debt item) {
			name.setText(item.name);
			// The format is chosen per item, so debts in different currencies keep their own
			// display rules. The code is added after a space, for example "100 EUR".
			NumberFormat format = Formats.getDisplayFormatByCurrency(mContext, item.currency);
			value.setText(format.format(item.value) + " " + item.currency);
		}
	}
}
