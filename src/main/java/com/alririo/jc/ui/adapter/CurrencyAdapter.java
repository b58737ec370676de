/*
 * Lists every currency from Currencies.getList, sorted by code, and reports a tapped row's
 * position to the ClickListener, which get(position) turns back into a Currency.
 */
package com.alririo.jc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.infrastructure.collection.Currencies;
import com.alririo.jc.infrastructure.model.Currency;
import com.alririo.jc.listener.ClickListener;

import java.util.Collections;
import java.util.List;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.ItemViewHolder> {
	
	private List<Currency>  currencies;
	private ClickListener   clicklistener  = null;
	
	public CurrencyAdapter(Context context) {
		currencies = Currencies.getList(context);
		// Sorts in place by comparing codes as strings, so "EUR" comes before "USD". The sort
		// happens once here, so get(position) matches the displayed order.
		Collections.sort(currencies, (left, right) -> left.code.compareTo(right.code));
	}
	
	public Currency get(int position) {
		return currencies.get(position);
	}
	
	@Override
	public int getItemCount() {
		return currencies.size();
	}
	
	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		Currency currency = currencies.get(position);
		holder.name.setText(currency.name);
		holder.code.setText(currency.code);
	}
	
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_currency, viewGroup, false);
		return new ItemViewHolder(view);
	}
	
	public void setClickListener(ClickListener listener) {
		clicklistener = listener;
	}
	
	public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		
		public TextView code;
		public TextView name;

		public ItemViewHolder(View view) {
            super(view);
			// The whole row is the click target, and onClick passes the tapped view along with the
			// position.
			view.setOnClickListener(this);
			code = view.findViewById(R.id.currencyCode);
			name = view.findViewById(R.id.currencyName);
		}
		
		@Override
		public void onClick(View v) {
			// Taps before setClickListener is called are ignored.
			if (clicklistener != null) {
				clicklistener.itemClicked(v, getAdapterPosition());
			}
		}
	}
}
