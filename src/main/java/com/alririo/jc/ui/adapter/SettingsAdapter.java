/*
 * Shows a list of Setting rows, each with a title, a description and a beta marker. A tap on a
 * row's main area goes to an optional ClickListener along with the row's adapter position.
 * onCreateViewHolder inflates one row layout per holder, and onBindViewHolder hands the Setting at
 * that position to the holder, which also collapses rows marked not visible. The list given to the
 * constructor is stored as is, so later changes to it appear only after the caller notifies the
 * adapter.
 */
package com.alririo.jc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.listener.ClickListener;
import com.alririo.jc.ui.adapter.model.Setting;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Setting> mItems;
    /**
     * Stays null until setClickListener is called, and taps are ignored while it is null.
     */
    private ClickListener clicklistener = null;

    public SettingsAdapter (List<Setting> items, Context context) {
        mItems = items;
        mContext = context;
    }

    @Override
    public int getItemCount() {
       return mItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // This cast holds because onCreateViewHolder only ever creates ItemViewHolder.
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            Setting setting = mItems.get(position);
            holder.setValue(setting);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setting, parent, false);
        return new ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView beta;
        private TextView title;
        private TextView description;

        public ItemViewHolder(View view) {
            super(view);
            beta = view.findViewById(R.id.settingBeta);
            title = view.findViewById(R.id.settingTitle);
            description = view.findViewById(R.id.settingDescription);
            // The listener is read at tap time, so setting it after rows exist still works. The
            // position can be RecyclerView.NO_POSITION if the row is being removed.
            view.findViewById(R.id.settingMain).setOnClickListener(v -> {
                if (clicklistener != null) {
                    clicklistener.itemClicked(view, getAdapterPosition());
                }
            });
        }

        public void setValue(Setting setting) {
            title.setText(setting.title);
            description.setText(setting.description);
            // Holders are reused, so both branches set size and visibility. A row collapsed for
            // one setting must get its wrap-content height and match-parent width back when it is
            // rebound to a visible one.
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)itemView.getLayoutParams();
            if (setting.visible) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width  = 0;
            }
            beta.setVisibility(setting.isBeta ? View.VISIBLE : View.GONE);
            // Writing the params back makes the size change take effect on this row.
            itemView.setLayoutParams(layoutParams);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clicklistener = clickListener;
    }
}
