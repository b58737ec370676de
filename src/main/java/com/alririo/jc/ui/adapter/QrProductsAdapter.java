/*
 * Lists products with their name, category and sum, and lets the user toggle selection by tapping
 * a row. A tap flips the product's isSelected, recolours the row and then tells the ClickListener.
 * getSelected and getCategorized build new lists of matching products. deleteCategorized removes
 * every product that has a category and redraws. setList keeps the caller's list by reference, so
 * removals also change that list.
 */
package com.alririo.jc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.infrastructure.qrcode.Product;
import com.alririo.jc.listener.ClickListener;
import com.alririo.jc.util.Formats;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class QrProductsAdapter extends RecyclerView.Adapter<QrProductsAdapter.ItemViewHolder> {
	
	private Context mContext;
	private ClickListener   mListener;
	private List<Product>   mProducts;
	private NumberFormat    mNumberFormat;
	
	public QrProductsAdapter(Context context) {
		mContext      = context;
		mNumberFormat = Formats.numberFormat();
		mProducts     = new ArrayList<>();
		mListener     = null;
	}
	
	public void deleteCategorized() {
		// Removes from the list given to setList, so that list must allow removal. A list that
		// cannot be changed throws UnsupportedOperationException here.
		mProducts.removeIf((product) -> product.category != null);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns a new list each call, so the caller can change it without affecting the rows.
	 */
	public List<Product> getCategorized() {
		final List<Product> list = new ArrayList<>();
		for (Product product : mProducts) {
			if (product.category != null) {
				list.add(product);
			}
		}
		return list;
	}
	
	@Override
	public int getItemCount() {
		return mProducts.size();
	}
	
	/**
	 * Reads the isSelected flags that taps set directly on the products.
	 */
	public List<Product> getSelected() {
		final List<Product> list = new ArrayList<>();
		for (Product product : mProducts) {
			if (product.isSelected) {
				list.add(product);
			}
		}
		return list;
	}
	
	public boolean isEmpty() {
		return mProducts.size() == 0;
	}
	
	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		holder.set(mProducts.get(position));
	}
	
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_product, viewGroup, false);
		return new ItemViewHolder(view);
	}
	
	public void setClickListener(ClickListener listener) {
		mListener = listener;
	}
	
	public void setList(List<Product> products) {
		mProducts = products;
		notifyDataSetChanged();
	}
	
	public class ItemViewHolder extends RecyclerView.ViewHolder {
		
		private TextView    category;
		private View        layout;
		private TextView    product;
		private TextView    sum;
		
		public ItemViewHolder(View view) {
			super(view);
			layout    = view.findViewById(R.id.product_layout);
			product   = view.findViewById(R.id.product);
			category  = view.findViewById(R.id.category);
			sum       = view.findViewById(R.id.sum);
		}
		
		public void set(Product product) {
			this.product.setText(product.name);
			// Products without a category show "..." in place of a name.
			this.category.setText(product.category == null ? "..." : product.category.name);
			this.sum.setText(mNumberFormat.format(product.getSum()));
			// The background is set from isSelected on every bind so a recycled row does not keep
			// another product's colour.
			this.layout.setBackgroundColor(product.isSelected ?
					ContextCompat.getColor(mContext, R.color.colorCellSelected) :
					ContextCompat.getColor(mContext,R.color.colorCell));
			// The listener is replaced on each bind and captures the product being bound, so a tap
			// always toggles the product this row currently shows.
			this.layout.setOnClickListener((view) -> {
				// The flag changes on the model itself, so getSelected sees it without notifying
				// the adapter, and the row is recoloured right away.
				product.isSelected = !product.isSelected;
				this.layout.setBackgroundColor(product.isSelected ?
						ContextCompat.getColor(mContext, R.color.colorCellSelected) :
						ContextCompat.getColor(mContext,R.color.colorCell));
				if (mListener != null) {
					mListener.itemClicked(view, getAdapterPosition());
				}
			});
		}
		
	}
}
