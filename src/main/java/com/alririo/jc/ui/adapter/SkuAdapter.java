/*
 * Lists purchasable Sku entries, each with a title, a description, a buy button labelled with the
 * price, and a purchased marker for subscribed entries. onBindViewHolder fills a row from the Sku
 * at its position. getTitle trims the title, and one fixed product id gets its title and
 * description from string resources instead. A tap on buy is passed to IBuyClickListener as the
 * row's adapter position, which indexes the list given to the constructor.
 */
package com.alririo.jc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.ui.adapter.model.Sku;

import java.util.List;

public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.ViewHolder>  {

    private List<Sku> mSkus;
    private Context mContext;
    private IBuyClickListener mBuyListener;

    public SkuAdapter(Context context, List<Sku> skuDetails) {
        mContext = context;
        mSkus = skuDetails;
    }

    @Override
    public int getItemCount() {
        return mSkus.size();
    }

    @Override
    public void onBindViewHolder(final SkuAdapter.ViewHolder viewHolder, int position) {
        Sku sku = mSkus.get(position);
        // Only the part before the first "(" is shown as the title.
        viewHolder.title.setText(getTitle(sku.title));
        viewHolder.description.setText(sku.description);
        viewHolder.purchased.setVisibility(sku.subscribed ? View.VISIBLE : View.GONE);
        // Exactly one of the purchased marker and the buy button is visible for a row.
        viewHolder.buy.setVisibility(sku.subscribed ? View.GONE : View.VISIBLE);
        viewHolder.buy.setText(sku.price);
        // These resource texts overwrite the title and description set just above, so this check
        // must stay after those lines.
        if(sku.productId.equals("com.alririo.jc.subscribe.premium")) {
            viewHolder.title.setText(R.string.purchase_premium_one_year_title);
            viewHolder.description.setText(R.string.purchase_premium_one_year_description);
        }
    }

    @Override
    public SkuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sku, parent, false);
        return new SkuAdapter.ViewHolder(itemView);
    }

    /**
     * Cuts at the first "(": "Plan (Store)" gives "Plan " with its trailing space, a title with no
     * bracket is returned unchanged, and one starting with "(" gives an empty string.
     */
    private static String getTitle(String string) {
        int posBrackets = string.indexOf("(");
        if (posBrackets == -1) {
            return string;
        } else {
            return string.substring(0, posBrackets);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView description;
        public TextView purchased;
        public Button buy;

        public ViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.sku_title);
            this.description = view.findViewById(R.id.sku_description);
            this.purchased = view.findViewById(R.id.sku_purchased);
            this.buy = view.findViewById(R.id.sku_btBuy);

            // The listener is read at tap time. The position may be RecyclerView.NO_POSITION while
            // the row is being removed.
            this.buy.setOnClickListener(button -> {
                if (mBuyListener != null) {
                    mBuyListener.onBuy(getAdapterPosition());
                }
            });
        }
    }

    public void setBuyListener(IBuyClickListener buyListener) {
        this.mBuyListener = buyListener;
    }

    public interface IBuyClickListener {
        void onBuy(int position);
    }
}
