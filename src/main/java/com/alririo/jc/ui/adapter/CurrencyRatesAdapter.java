/*
 * Shows each currency's code, name and converted rate in the rate row layout. The list is loaded
 * only in reload, which also triggers a redraw. currencies stays null until reload runs, so
 * getItemCount would fail if the RecyclerView asks for it before then.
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
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePreference;

import java.text.NumberFormat;
import java.util.List;

public class CurrencyRatesAdapter extends RecyclerView.Adapter<CurrencyRatesAdapter.ItemViewHolder> {
	
	private List<Currency> currencies;
	private Context        mContext;
	/**
	 * One rate format is shared by all rows.
	 */
	private NumberFormat   numberFormat = Formats.currencyRateFormat();
	
	public CurrencyRatesAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getItemCount() {
		return currencies.size();
	}
	
	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		holder.setValue(currencies.get(position));
	}
	
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_currency_rate, parent, false);
		return new ItemViewHolder(view);
	}
	
	public void reload() {
		// Each reload fetches a new list and redraws every row, so rate changes are picked up
		// here.
		currencies = Currencies.getList(mContext);
		notifyDataSetChanged();
	}
	
	public class ItemViewHolder extends RecyclerView.ViewHolder {
		
		private TextView code;
		private TextView name;
		private TextView rate;
		
		public ItemViewHolder(View view) {
			super(view);
			code = view.findViewById(R.id.currencyRateCode);
			name = view.findViewById(R.id.currencyRateName);
			rate = view.findViewById(R.id.currencyRateRate);
		}
		
		public void setValue(Currency currency) {
			code.setText(currency.code);
			name.setText(currency.name);
			// Shows the reciprocal of the stored rate, so a stored 0.5 displays as 2. A stored 0
			// gives Infinity in double division instead of throwing.
			rate.setText(numberFormat.format(1.0 / InfrastructurePreference.getCurrencyRate(mContext, currency.code)));
		}
	}
}
