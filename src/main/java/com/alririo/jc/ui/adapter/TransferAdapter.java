/*
 * Shows transfers between two wallets as swipeable rows. setList copies the transfers and rebuilds
 * a wallet lookup by id. Each row looks up its source and destination wallets there to format the
 * amounts and show names and currencies. A wallet missing from the lookup shows as "Deleted" with
 * a plain number format. Edit and delete taps go to an optional ActionListener with the row's
 * adapter position, which get() maps back to the transfer.
 */
package com.alririo.jc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.alririo.jc.R;
import com.alririo.jc.db.model.Transfer;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.listener.ActionListener;
import com.alririo.jc.util.DateUtil;
import com.alririo.jc.util.Formats;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferAdapter extends  RecyclerView.Adapter<TransferAdapter.ItemViewHolder> {
    /**
     * Action names passed to the ActionListener for the two swipe buttons.
     */
    public static final String ACTION_EDIT = "edit";
    public static final String ACTION_DELETE = "delete";

    private final Context mContext;
    /**
     * Transfers in the order given to setList; an index here equals the adapter position.
     */
    private final List<Transfer> mTransfers = new ArrayList<>();
    private final Map<Long, Wallet> mWalletsMap = new HashMap<>();
    private ActionListener actionListener = null;

    public TransferAdapter(Context context) {
        mContext = context;
    }

    public Transfer get(int pos) {
        return mTransfers.get(pos);
    }

    @Override
    public int getItemCount() {
        return mTransfers.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.setTransfer(mTransfers.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_transfer, parent, false);
        return new ItemViewHolder(view);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Replaces both the transfers and the wallet lookup, then redraws every row. Any transfer
     * whose wallet id is absent from walletsList shows that side as deleted.
     */
    public void setList(List<Transfer> list, List<Wallet> walletsList) {
        mTransfers.clear();
        mTransfers.addAll(list);
        mWalletsMap.clear();
        for (Wallet w: walletsList) {
            mWalletsMap.put(w.id, w);
        }
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView wallet1;
        private TextView wallet2;
        private TextView value1;
        private TextView value2;
        private TextView currency1;
        private TextView currency2;
        private TextView comment;
        private SwipeLayout swipeLayout;

        public ItemViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.item_transferDate);
            wallet1 = view.findViewById(R.id.item_transferWallet1);
            wallet2 = view.findViewById(R.id.item_transferWallet2);
            value1 = view.findViewById(R.id.item_transferValue);
            value2 = view.findViewById(R.id.item_transferValue2);
            currency1 = view.findViewById(R.id.item_transferCurrency);
            currency2 = view.findViewById(R.id.item_transferCurrency2);
            comment = view.findViewById(R.id.item_transferDescription);
            swipeLayout = view.findViewById(R.id.item_transfer_swipe);

            // A long press opens the swipe layout to reveal edit and delete; returning true
            // consumes the press.
            view.findViewById(R.id.item_transferBottomWrapper).setOnLongClickListener(v -> {
                swipeLayout.open();
                return true;
            });
            view.findViewById(R.id.item_transferDelete)
                    .setOnClickListener(v -> {
                                if (actionListener != null) {
                                    // The null check lets rows be tapped before any listener is
                                    // set.
                                    actionListener.onAction(ACTION_DELETE, getAdapterPosition());
                                }
                            });
            view.findViewById(R.id.item_transferEdit)
                    .setOnClickListener(v -> {
                        if (actionListener != null) {
                            actionListener.onAction(ACTION_EDIT, getAdapterPosition());
                        }
                    });
        }

        /**
         * Each side is formatted with its own wallet's currency, so a transfer between currencies
         * shows valueFrom and valueTo in their own formats. The date includes the time.
         */
        public void setTransfer(Transfer transfer) {
            date.setText(DateUtil.format(transfer.date, DateUtil.Formats.DATETIME));
            comment.setVisibility(TextUtils.isEmpty(transfer.description)? View.GONE : View.VISIBLE);
            comment.setText(transfer.description);
            Wallet w = mWalletsMap.get(transfer.walletFromId);
            Wallet w2 = mWalletsMap.get(transfer.walletToId);
            // a wallet may have been deleted; fall back to a plain number format
            NumberFormat df = w == null ? NumberFormat.getInstance() : Formats.getDisplayFormatByCurrency(mContext, w.currency);
            NumberFormat df2 = w2 == null ? NumberFormat.getInstance() : Formats.getDisplayFormatByCurrency(mContext, w2.currency);
            value1.setText(df.format(transfer.valueFrom));
            value2.setText(df2.format(transfer.valueTo));
            // A missing source wallet leaves the currency empty and shows the literal label
            // "Deleted"; the destination side below follows the same rule.
            if (w == null) {
                currency1.setText("");
                wallet1.setText("Deleted");
            } else {
                currency1.setText(w.currency);
                wallet1.setText(w.name);
            }
            if (w2 == null) {
                currency2.setText("");
                wallet2.setText("Deleted");
            } else {
                currency2.setText(w2.currency);
                wallet2.setText(w2.name);
            }
        }
    }
}
