/*
 * Lists every wallet, hidden ones included, for a settings screen. Each row shows the name, the
 * balance formatted in the wallet's currency, the currency code, and a marker for hidden wallets.
 * A tap anywhere on a row reports the view and adapter position to an optional ClickListener, and
 * get() or getList() give back the wallet.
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
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.listener.ClickListener;
import com.alririo.jc.util.Formats;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class WalletsSettingsAdapter extends RecyclerView.Adapter<WalletsSettingsAdapter.ItemViewHolder> {
    private final Context mContext;
    private final List<Wallet> mWallets = new ArrayList<>();
    private ClickListener clicklistener = null;

    public WalletsSettingsAdapter(Context context) {
        mContext = context;
    }

    public Wallet get(int pos) {
        return mWallets.get(pos);
    }

    @Override
    public int getItemCount() {
        return mWallets.size();
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller's changes alter what is shown
     * without any change notification.
     */
    public List<Wallet> getList() {
        return mWallets;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.setWallet(mWallets.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_wallets_settings, parent, false);
        return new ItemViewHolder(view);
    }

    public void setClickListener(ClickListener clicklistener) {
        this.clicklistener = clicklistener;
    }

    /**
     * Copies the given wallets into the adapter's list in the given order, then redraws every row.
     */
    public void setList(List<Wallet> list) {
        mWallets.clear();
        mWallets.addAll(list);
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView value;
        private TextView currency;
        private ImageView visible;

        public ItemViewHolder(View view) {
            super(view);
            // The whole row layout is the click target, handled by onClick below.
            view.findViewById(R.id.walletSettingsLayout).setOnClickListener(this);
            name = view.findViewById(R.id.walletSettingsName);
            value = view.findViewById(R.id.walletSettingsValue);
            currency = view.findViewById(R.id.walletSettingsCurrency);
            visible = view.findViewById(R.id.walletSettingsVisible);
        }

        @Override
        public void onClick(View v) {
            if (clicklistener != null) {
                // getAdapterPosition gives the row's current position, which the listener can pass
                // to get().
                clicklistener.itemClicked(v, getAdapterPosition());
            }
        }

        public void setWallet(Wallet wallet) {
            NumberFormat df = Formats.getDisplayFormatByCurrency(mContext, wallet.currency);
            name.setText(wallet.name);
            value.setText(df.format(wallet.balance));
            currency.setText(wallet.currency);
            // The marker view is shown for hidden wallets and removed from layout for the others.
            visible.setVisibility(wallet.hidden ? View.VISIBLE : View.GONE);
        }
    }
}
