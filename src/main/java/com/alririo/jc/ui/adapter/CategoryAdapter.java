/*
 * Lists categories with swipe-revealed actions and a name search. The full list from setList is
 * kept in mCategoriesNotFiltering, and the rows actually shown are a separate list, mCategories.
 * setList, and filter with an empty query, both show only the categories that are not hidden. A
 * non-empty query matches names case-insensitively and includes hidden categories. A row tap goes
 * to the ClickListener, and the hide/show, edit and delete buttons send an action string to the
 * ActionListener. Both pass the position in the shown list, which callers turn back into a
 * Category with getInFiltering.
 */
package com.alririo.jc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.alririo.jc.R;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.listener.ActionListener;
import com.alririo.jc.listener.ClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemViewHolder> {
	
	/**
	 * Action strings passed to ActionListener.onAction. The hide and show buttons both send
	 * ACTION_VISIBILITY, so the listener has to work out the new state from the category itself.
	 */
	public static final String ACTION_EDIT       = "edit";
	public static final String ACTION_DELETE     = "delete";
	public static final String ACTION_VISIBILITY = "visibility";
	
	private List<Category>  mCategories;
	private List<Category>  mCategoriesNotFiltering;
	private ActionListener  actionListener = null;
	private ClickListener   clicklistener  = null;
	private Context         mContext;
	private boolean         mCanDeleteCategory;
	
	public CategoryAdapter(Context context, boolean canDeleteCategory) {
		mCategories            = new ArrayList<>();
		mCategoriesNotFiltering = new ArrayList<>();
		mContext = context;
		mCanDeleteCategory = canDeleteCategory;
	}
	
	/**
	 * Appends without clearing, so callers first clear or replace mCategories to avoid duplicate
	 * rows.
	 */
	private void setNotHidden() {
		for (Category category : mCategoriesNotFiltering) {
			if (!category.hidden) {
				mCategories.add(category);
			}
		}
	}
	
	public void filter(String text) {
		// Both the query and each name are lowercased with the default locale. For example, the
		// name "Food" matches the query "FO".
		text = text.toLowerCase(Locale.getDefault());
		mCategories.clear();
		// An empty query returns to the default view, which leaves out hidden categories.
		if (text.length() == 0) {
			setNotHidden();
		} else {
			for (Category category : mCategoriesNotFiltering) {
				if (category.name.toLowerCase(Locale.getDefault()).contains(text)) {
					mCategories.add(category);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Positions reported by the listeners index this shown list, not the full one.
	 */
	public Category getInFiltering(int position) {
		return mCategories.get(position);
	}
	
	@Override
	public int getItemCount() {
		return mCategories.size();
	}
	
	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		holder.setCategory(mCategories.get(position));
	}
	
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_category, viewGroup, false);
		return new ItemViewHolder(view);
	}
	
	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	public void setClickListener(ClickListener listener) {
		clicklistener = listener;
	}
	
	public void setList(List<Category> list) {
		// The caller's list is kept by reference and becomes the source for every later filter
		// call.
		mCategoriesNotFiltering = list;
		mCategories  = new ArrayList<>();
		setNotHidden();
		notifyDataSetChanged();
	}
	
	public class ItemViewHolder extends RecyclerView.ViewHolder {
		
		private ImageView categoryColor;
		private SwipeLayout   swipeLayout;
		private ImageView     categoryHide;
		private ImageView     categoryShow;
		private TextView      categoryName;
		
		public ItemViewHolder(View view) {
			super(view);
			categoryColor = view.findViewById(R.id.categoryColor);
			swipeLayout = view.findViewById(R.id.category_swipe);
			categoryHide = view.findViewById(R.id.category_hide);
			categoryShow = view.findViewById(R.id.category_visible);
			categoryName = view.findViewById(R.id.category_name);
			// A normal tap reports the row. A long press opens the swipe layout to show the action
			// buttons.
			view.findViewById(R.id.category_bottom_wrapper)
					.setOnClickListener((v) -> {
						if (clicklistener != null) {
							clicklistener.itemClicked(view, getAdapterPosition());
						}
					});
			view.findViewById(R.id.category_bottom_wrapper)
					.setOnLongClickListener((v) -> {
						swipeLayout.open();
						// Returning true marks the long press as handled, so the normal click
						// listener does not also fire.
						return true;
					});
			categoryHide.setOnClickListener((v) -> {
				if (actionListener != null) {
					actionListener.onAction(ACTION_VISIBILITY, getAdapterPosition());
				}
			});
			categoryShow.setOnClickListener((v) -> {
				if (actionListener != null) {
					actionListener.onAction(ACTION_VISIBILITY, getAdapterPosition());
				}
			});
			view.findViewById(R.id.category_edit)
					.setOnClickListener((v) -> {
						if (actionListener != null) {
							actionListener.onAction(ACTION_EDIT, getAdapterPosition());
						}
					});
			ImageView deleteView = view.findViewById(R.id.category_delete);
			// The delete permission is read once per holder. When deleting is not allowed, the
			// button is hidden and gets no listener.
			if (!mCanDeleteCategory) {
				deleteView.setVisibility(View.GONE);
			} else {
				deleteView.setOnClickListener((v) -> {
					if (actionListener != null) {
						actionListener.onAction(ACTION_DELETE, getAdapterPosition());
					}
				});
			}
		}
		
		public void setCategory(Category category) {
			this.categoryColor.setColorFilter(category.color);
			categoryName.setText(category.name);
			// Hidden categories are drawn in categoryHiddenColor so they stand out when a search
			// shows them.
			categoryName.setTextColor(ContextCompat.getColor(mContext,
					category.hidden ? R.color.categoryHiddenColor : R.color.textCategoryColor));
			// Only one of the two visibility buttons is shown. A hidden category offers "show", a
			// visible one offers "hide", and both are reset on every bind for recycled holders.
			if (category.hidden) {
				categoryShow.setVisibility(View.VISIBLE);
				categoryHide.setVisibility(View.GONE);
			} else {
				categoryShow.setVisibility(View.GONE);
				categoryHide.setVisibility(View.VISIBLE);
			}
		}
	}
}
