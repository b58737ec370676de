/*
 * Lists pie chart slices, each with a colour, a key, its value formatted in the main currency and
 * its percent. Swiping a row open marks its slice as checked and closing it unchecks it. Each
 * change sends ACTION_SUM to the listener, which can then read getSum and getPercent, the totals
 * over checked slices only. setPie opens or closes the swipe layout from the checked flag, so
 * recycled rows show the right state.
 */
package com.alririo.jc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.alririo.jc.R;
import com.alririo.jc.infrastructure.model.Pie;
import com.alririo.jc.listener.ActionListener;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.ItemViewHolder> {
	
	public static final String ACTION_SUM = "sum";
	
	/**
	 * setList copies the caller's slices into this list, so later changes to the caller's list are
	 * not seen here.
	 */
	private final List<Pie>       mPies;
	private final NumberFormat    mPercentFormat;
	private final NumberFormat    mValueFormat;
	private       ActionListener  actionListener;
	
	public ChartAdapter(Context context) {
		mPies           = new ArrayList<>();
		// The value format depends on the main currency read once here, so a later change of main
		// currency only shows up in a new adapter.
		mPercentFormat  = Formats.numberFormat();
		mValueFormat    = Formats.getDisplayFormatByCurrency(context,
				InfrastructurePrefManager.getInstance().getMainCurrency());
		actionListener  = null;
	}
	
	@Override
	public int getItemCount() {
		return mPies.size();
	}
	
	/**
	 * Adds the percent of checked slices only. For example, checked slices of 25.5 and 10 give
	 * 35.5, and with none checked the result is 0.
	 */
	public double getPercent() {
		double percent = 0;
		for (Pie pie : mPies) {
			if (pie.checked) {
				percent += pie.percent;
			}
		}
		return percent;
	}
	
	public double getSum() {
		double sum = 0;
		for (Pie pie : mPies) {
			if (pie.checked) {
				sum += pie.value;
			}
		}
		return sum;
	}
	
	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		holder.setPie(mPies.get(position));
	}
	
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.item_pie, viewGroup, false);
		return new ItemViewHolder(view);
	}
	
	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	public void setList(List<Pie> pies) {
		mPies.clear();
		mPies.addAll(pies);
		notifyDataSetChanged();
	}
	
	public class ItemViewHolder extends RecyclerView.ViewHolder {
		
		private SwipeLayout swipeLayout;
		private ImageView   color;
		private TextView    key;
		private TextView    value;
		private TextView    percent;
		
		public ItemViewHolder(View view) {
			super(view);
			swipeLayout = view.findViewById(R.id.pie_swipe);
			color   = view.findViewById(R.id.pie_color);
			key     = view.findViewById(R.id.pie_key);
			value   = view.findViewById(R.id.pie_value);
			percent = view.findViewById(R.id.pie_percent);
			swipeLayout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onOpen(SwipeLayout layout) {
					// The flag is set on the model before the listener runs, so getSum and
					// getPercent called from onAction already include this slice.
					mPies.get(getAdapterPosition()).checked = true;
					if (actionListener != null) {
						actionListener.onAction(ACTION_SUM, getAdapterPosition());
					}
				}
				
				@Override
				public void onClose(SwipeLayout layout) {
					// Closing clears the flag first for the same reason, so the totals drop this
					// slice right away.
					mPies.get(getAdapterPosition()).checked = false;
					if (actionListener != null) {
						actionListener.onAction(ACTION_SUM, getAdapterPosition());
					}
				}
			});
		}
		
		public void setPie(Pie pie) {
			color.setColorFilter(pie.color);
			key.setText(pie.key);
			value.setText(mValueFormat.format(pie.value));
			// The percent is formatted as a plain number and then gets a "%" suffix, for example
			// 12.5 becomes "12.5%" under the shared format.
			percent.setText(mPercentFormat.format(pie.percent) + "%");
			if (pie.checked) {
				swipeLayout.open();
			} else {
				swipeLayout.close();
			}
		}
	}
}
