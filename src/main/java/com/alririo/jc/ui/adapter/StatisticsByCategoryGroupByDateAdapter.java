/*
 * Shows transactions grouped by day, newest day first, as one flat list where each day's header
 * row is followed by that day's transaction rows. setList fills the wallet lookup and builds the
 * list. getItemViewType reads each entry's type, so onCreateViewHolder and onBindViewHolder pick
 * the matching layout and holder. A transaction row shows its amount, signed and colored by
 * transaction type, in the wallet currency. It also shows a converted amount when the wallet
 * currency differs from the main currency. A long press opens the row's swipe layout, and its edit
 * and delete buttons report ACTION_EDIT or ACTION_DELETE with the adapter position. Items can only
 * be bound after setList has supplied the wallets they refer to.
 */
package com.alririo.jc.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.alririo.jc.R;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.listener.ActionListener;
import com.alririo.jc.ui.adapter.model.ListItem;
import com.alririo.jc.ui.adapter.model.StatisticHeaderItem;
import com.alririo.jc.ui.adapter.model.StatisticItem;
import com.alririo.jc.util.DateUtil;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.InfrastructurePreference;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class StatisticsByCategoryGroupByDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Action names passed to ActionListener.onAction by the edit and delete buttons.
     */
    public final static String ACTION_EDIT = "edit";
    public final static String ACTION_DELETE = "delete";

    /**
     * Holds headers and transactions together, so adapter positions count header rows too.
     */
    private List<ListItem> mItems = new ArrayList<>();
    /**
     * Wallets by id, rebuilt in setList and read when each transaction row is bound.
     */
    private Map<Long, Wallet> mWalletsMap = new HashMap<>();

    private ActionListener actionListener = null;
    private Context mContext;

    public StatisticsByCategoryGroupByDateAdapter(Context context) {
        mContext = context;
    }

    /**
     * The position must point at a transaction row, because a header position fails this cast.
     */
    public Transaction get(int position) {
        StatisticItem listItem = (StatisticItem)mItems.get(position);
        return listItem.transaction;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored in each ListItem drives both holder creation and binding below.
        return mItems.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ListItem.TYPE_HEADER:
                StatisticHeaderItem headerItem = (StatisticHeaderItem)mItems.get(position);
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                String date = DateUtil.format(headerItem.date, DateUtil.Formats.DAY_AND_DATE);
                headerViewHolder.setHeader(date);
                break;

            case ListItem.TYPE_ITEM:
                StatisticItem item = (StatisticItem)mItems.get(position);
                ItemViewHolder holder = (ItemViewHolder) viewHolder;
                holder.setTransaction(item.transaction);
                break;

            default:
                // Any type other than header or item cannot be bound and throws.
                throw new IllegalStateException("unsupported item type");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ListItem.TYPE_HEADER: {
                View itemView = inflater.inflate(R.layout.item_header, parent, false);
                return new HeaderViewHolder(itemView);
            }

            case ListItem.TYPE_ITEM: {
                View itemView = inflater.inflate(R.layout.item_statistics_by_category, parent, false);
                return new ItemViewHolder(itemView);
            }

            default:
                // Creation rejects unknown types in the same way as binding.
                throw new IllegalStateException("unsupported item type");
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView header;

        HeaderViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.headerText);
        }

        public void setHeader(String text) {
            header.setText(text);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView time;
        private TextView value;
        private TextView comment;
        private TextView currency;
        private TextView wallet;
        private SwipeLayout swipeLayout;
        private TextView mainValue;
        private TextView mainCurrency;

        public ItemViewHolder(View view) {
            super(view);

            time = view.findViewById(R.id.time);
            value = view.findViewById(R.id.amount);
            comment = view.findViewById(R.id.comment);
            currency = view.findViewById(R.id.currency);
            wallet = view.findViewById(R.id.account);
            swipeLayout = view.findViewById(R.id.statisticsByCategory_swipe);
            mainValue = view.findViewById(R.id.amountMain);
            mainCurrency = view.findViewById(R.id.currencyMain);
            // A long press on the bottom wrapper opens the swipe layout to reveal the action
            // buttons. Returning true consumes the long press.
            view.findViewById(R.id.statisticsByCategoryBottomWrapper).setOnLongClickListener(clickedView -> {
                swipeLayout.open();
                return true;
            });
            // Only the position is reported, and the receiver can turn it back into a Transaction
            // with get(position).
            view.findViewById(R.id.statisticsByCategoryDelete).setOnClickListener(clickedView -> {
                if (actionListener != null) {
                    actionListener.onAction(ACTION_DELETE, getAdapterPosition());
                }
            });
            view.findViewById(R.id.statisticsByCategoryEdit).setOnClickListener(clickedView -> {
                if (actionListener != null) {
                    actionListener.onAction(ACTION_EDIT, getAdapterPosition());
                }
            });
        }

        public void setTransaction(Transaction transaction) {
            // Looks up the transaction's wallet in the map filled by setList, which supplies the
            // currency and the name shown.
            Wallet wallet = mWalletsMap.get(transaction.walletId);
            NumberFormat numberFormat = Formats.getDisplayFormatByCurrency(mContext, wallet.currency);
            time.setText(DateUtil.format(transaction.date, DateUtil.Formats.TIME));
            this.value.setText(numberFormat.format(transaction.value));
            // The comment view is hidden when the description is null or empty.
            comment.setVisibility(TextUtils.isEmpty(transaction.description) ? View.GONE : View.VISIBLE);
            comment.setText(transaction.description);

            // Expense and SHOULD amounts are shown negated in red, so an expense of 25 shows as
            // -25. Every other type shows in green as stored.
            if (transaction.transactionType != TransactionType.EXPENSE && transaction.transactionType != TransactionType.SHOULD) {
                this.value.setTextColor(Color.parseColor("#FF00A410")); // green
                this.value.setText(numberFormat.format(transaction.value));
            } else {
                this.value.setTextColor(Color.RED);
                this.value.setText(numberFormat.format(-transaction.value));
            }
            currency.setText(wallet.currency);
            this.wallet.setText(wallet.name);

            // calculation for main currency
            String mainCurrencyStr = InfrastructurePrefManager.getInstance().getMainCurrency();
            if (mainCurrencyStr.equals(wallet.currency)) {
                this.mainCurrency.setVisibility(View.GONE);
                this.mainValue.setVisibility(View.GONE);
            } else {
                NumberFormat mainCur = Formats.getDisplayFormatByCurrency(mContext, mainCurrencyStr);
                this.mainCurrency.setVisibility(View.VISIBLE);
                this.mainValue.setVisibility(View.VISIBLE);
                // The converted amount is value / rate, so a value of 100 with a rate of 4 shows
                // as 25. Unlike the amount above, it is not negated for expenses.
                double currencyRate = InfrastructurePreference.getCurrencyRate(mContext, wallet.currency);
                this.mainValue.setText(mainCur.format(transaction.value / currencyRate));
                this.mainCurrency.setText(mainCurrencyStr);
            }
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Wallets are mapped before the list is rebuilt, because binding any transaction row needs its
     * wallet.
     */
    public void setList(List<Transaction> transactions, List<Wallet> wallets) {
        this.mWalletsMap.clear();
        for (Wallet wallet: wallets) {
            this.mWalletsMap.put(wallet.id, wallet);
        }
        // group records by date
        Map<Date, List<Transaction>> records = transactions.stream().collect(Collectors.groupingBy(Transaction::getDay));
        // With the reversed comparator the most recent day comes first, so its header and its
        // transactions come before those of earlier days.
        SortedMap<Date, List<Transaction>> sortedList = new TreeMap<>(Collections.reverseOrder());
        sortedList.putAll(records);
        // The list is cleared and refilled, so each call replaces all previous rows.
        mItems.clear();
        for(Date date: sortedList.keySet()) {
            StatisticHeaderItem headerItem = new StatisticHeaderItem(date);
            mItems.add(headerItem);
            for (Transaction transaction : sortedList.get(date)) {
                StatisticItem item = new StatisticItem(transaction);
                mItems.add(item);
            }
        }
        // A full refresh is needed because header positions shift whenever the grouping changes.
        notifyDataSetChanged();
    }
}
