/*
 * Shows an about screen as a RecyclerView list that mixes header rows with link rows. Each
 * ListItem's getType value is used as the view type. That value picks the layout inflated in
 * onCreateViewHolder and the cast applied in onBindViewHolder, so a type code outside the two
 * handled cases throws IllegalStateException in both. Tapping a link row reads that row's
 * AboutItem and hands its link to PlayMarket, either as a web page or as a store author page. The
 * item list passed to the constructor is kept as is rather than copied.
 */
package com.alririo.jc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.ui.adapter.model.AboutHeaderItem;
import com.alririo.jc.ui.adapter.model.AboutItem;
import com.alririo.jc.ui.adapter.model.ListItem;
import com.alririo.jc.util.PlayMarket;

import java.util.List;

public class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private List<ListItem> mItems;
	private Context mContext;
	
	public AboutAdapter(Context context, List<ListItem> items) {
		mContext = context;
		mItems   = items;
	}
	
	@Override
	public int getItemCount() {
		return mItems.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// The view type is the item's own type code, so each item's class must match its code for
		// the casts in onBindViewHolder to succeed.
		return mItems.get(position).getType();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case ListItem.TYPE_HEADER:
				// The holder was built by onCreateViewHolder for this same type code, so casting
				// it to HeaderViewHolder cannot fail when the item cast holds.
				AboutHeaderItem headerItem = (AboutHeaderItem) mItems.get(position);
				((HeaderViewHolder) holder).setHeader(headerItem.header);
				break;
			case ListItem.TYPE_ITEM:
				AboutItem item = (AboutItem) mItems.get(position);
				((ItemViewHolder) holder).setValues(item);
				break;
			default:
				throw new IllegalStateException("unsupported item type");
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		switch (viewType) {
			case ListItem.TYPE_HEADER:
				View headerView = inflater.inflate(R.layout.item_about_header, parent, false);
				return new HeaderViewHolder(headerView);
			case ListItem.TYPE_ITEM:
				View itemView = inflater.inflate(R.layout.item_about, parent, false);
				return new ItemViewHolder(itemView);
			default:
				throw new IllegalStateException("unsupported item type");
		}
	}
	
	private class ItemViewHolder extends RecyclerView.ViewHolder {
		
		private TextView  title;
		private TextView  author;
		private TextView  description;
		private ImageView image;
		
		public ItemViewHolder(View itemView) {
			super(itemView);
			title       = itemView.findViewById(R.id.aboutTitle);
			author      = itemView.findViewById(R.id.aboutAuthor);
			description = itemView.findViewById(R.id.aboutDescription);
			image       = itemView.findViewById(R.id.aboutImage);
			itemView.findViewById(R.id.aboutMain)
					.setOnClickListener((v) -> {
						// The position is read when the tap happens, not when the holder is built,
						// because RecyclerView reuses one holder for different rows.
						int     position = getAdapterPosition();
						ListItem item    = mItems.get(position);
						if (item.getType() == ListItem.TYPE_ITEM) {
							AboutItem aboutItem = (AboutItem) item;
							// Website and GitHub links both open as a plain site, while
							// googlePlayAuthor opens an author page. Any other link type does
							// nothing on tap.
							switch (aboutItem.linkType) {
								case website:
								case gitHub:
									PlayMarket.showSite(mContext, aboutItem.link);
									break;
								case googlePlayAuthor:
									PlayMarket.authorPage(mContext, aboutItem.link);
							}
						}
					});
		}
		
		public void setValues(AboutItem item) {
			title.setText(item.title);
			author.setText(item.author);
			description.setText(item.description);
			// Empty author or description views are set to GONE to collapse the row, and non-empty
			// ones are set back to VISIBLE because a recycled holder may still be hidden from an
			// earlier item.
			if (item.author.isEmpty()) {
				author.setVisibility(View.GONE);
			} else {
				author.setVisibility(View.VISIBLE);
			}
			if (item.description.isEmpty()) {
				description.setVisibility(View.GONE);
			} else {
				description.setVisibility(View.VISIBLE);
			}
			// The row icon is chosen from the same link type that decides what a tap opens.
			switch (item.linkType) {
				case website:
					image.setImageResource(R.mipmap.website);
					break;
				case gitHub:
					image.setImageResource(R.mipmap.github);
					break;
				case googlePlayAuthor:
					image.setImageResource(R.mipmap.google_play);
					break;
			}
		}
	}
	
	
	private class HeaderViewHolder extends RecyclerView.ViewHolder {
		
		private TextView header;
		
		HeaderViewHolder(View itemView) {
			super(itemView);
			header = itemView.findViewById(R.id.aboutHeaderText);
		}
		
		public void setHeader(String text) {
			header.setText(text);
		}
	}
	
}
