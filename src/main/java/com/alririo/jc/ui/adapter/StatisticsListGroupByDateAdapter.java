/*
 * Turns a flat list of transactions into a RecyclerView list grouped by day, with the newest day
 * first and a header row before each day's transactions. setList builds wallet and category
 * lookups by id and the flattened header/transaction list. onCreateViewHolder and onBindViewHolder
 * then pick the layout and holder from each item's type. Transaction rows look up their wallet and
 * category in those maps, so the maps must hold every id that the given transactions reference.
 * Edit and delete taps go to an optional ActionListener with the row's adapter position, which
 * get() turns back into a transaction.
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
import com.alririo.jc.db.model.Category;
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
import java.util.TreeMap;
import java.util.stream.Collectors;

public class StatisticsListGroupByDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Action names passed to the ActionListener, so the listener can tell which swipe button was
     * tapped.
     */
    public static final String ACTION_EDIT = "edit";
    public static final String ACTION_DELETE = "delete";

    /**
     * Mixed header and transaction items in display order; an index here is the adapter position.
     */
    private final List<ListItem> mItems = new ArrayList<>();
    private final Context mContext;
    /**
     * Wallets by id, rebuilt on every setList call and read while binding transaction rows.
     */
    private final Map<Long, Wallet> mWalletsMap = new HashMap<>();
    private final Map<Long, Category> mCategoriesMap = new HashMap<>();
    private ActionListener actionListener = null;

    public StatisticsListGroupByDateAdapter(Context context) {
        mContext = context;
    }

    /**
     * Casts the item at pos, so pos must point at a transaction row; a header position throws
     * ClassCastException. Positions from the edit and delete buttons come from transaction rows.
     */
    public Transaction get(int pos) {
        return ((StatisticItem) mItems.get(pos)).transaction;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type constant is the view type, so onCreateViewHolder receives TYPE_ITEM
        // or TYPE_HEADER.
        return mItems.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            // transaction row
            case ListItem.TYPE_ITEM:
                StatisticItem listItem = (StatisticItem) mItems.get(position);
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                itemViewHolder.setTransaction(listItem.transaction);
                break;
            // day header
            case ListItem.TYPE_HEADER:
                StatisticHeaderItem headerItem = (StatisticHeaderItem) mItems.get(position);
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                // The header shows the day's date formatted with the day and the date.
                String header = DateUtil.format(headerItem.date, DateUtil.Formats.DAY_AND_DATE);
                headerViewHolder.setHeader(header);
                break;
            default:
                // Reached only if the list holds a ListItem whose type is neither of the two
                // handled here.
                throw new IllegalStateException("unsupported item type");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case ListItem.TYPE_ITEM:
                view = inflater.inflate(R.layout.item_statistics_list, parent, false);
                return new StatisticsListGroupByDateAdapter.ItemViewHolder(view);
            case ListItem.TYPE_HEADER:
                view = inflater.inflate(R.layout.item_header, parent, false);
                return new StatisticsListGroupByDateAdapter.HeaderViewHolder(view);
        }
        // Reached when viewType matches neither layout.
        throw new IllegalStateException("unsupported item type");
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Replaces all content. For example, two transactions on one day and one on a later day give
     * [later header, its transaction, earlier header, first transaction, second transaction].
     * Within a day, transactions keep their order from list.
     */
    public void setList(List<Transaction> list, List<Wallet> wallets, List<Category> categories) {
        mWalletsMap.clear();
        for (Wallet w : wallets) {
            mWalletsMap.put(w.id, w);
        }
        mCategoriesMap.clear();
        for (Category c : categories) {
            mCategoriesMap.put(c.id, c);
        }
        // groupingBy keeps each day's transactions in encounter order, but the resulting map's key
        // order is not defined, hence the TreeMap below.
        final Map<Date, List<Transaction>> groupedMap = list.stream().collect(Collectors.groupingBy(Transaction::getDay));
        // The reverse-order comparator sorts later dates before earlier ones, so the newest day
        // comes first.
        final Map<Date, List<Transaction>> sorted = new TreeMap<>(Collections.reverseOrder());
        sorted.putAll(groupedMap);
        mItems.clear();
        notifyDataSetChanged();
        // Each day adds one header followed by its transactions, so a day with n transactions
        // takes n + 1 positions.
        for (Date day : sorted.keySet()) {
            StatisticHeaderItem headerItem = new StatisticHeaderItem(day);
            mItems.add(headerItem);
            for (Transaction t : sorted.get(day)) {
                StatisticItem item = new StatisticItem(t);
                mItems.add(item);
            }
        }
        // Makes the RecyclerView rebind every row from the rebuilt list.
        notifyDataSetChanged();
    }

    /**
     * Holder for a day header row; it only sets the header text.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView header;

        HeaderViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.headerText);
        }

        public void setHeader(String headerText) {
            header.setText(headerText);
        }
    }

    /**
     * Holder for one transaction row, with edit and delete buttons revealed by the swipe layout.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView value;
        private TextView category;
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
            category = view.findViewById(R.id.category);
            comment = view.findViewById(R.id.comment);
            currency = view.findViewById(R.id.currency);
            wallet = view.findViewById(R.id.account);
            swipeLayout = view.findViewById(R.id.statisticsByCategory_swipe);
            mainValue = view.findViewById(R.id.amountMain);
            mainCurrency = view.findViewById(R.id.currencyMain);

            // A long press on the bottom wrapper opens the swipe layout to show the buttons;
            // returning true consumes the long press.
            view.findViewById(R.id.statisticsByCategoryBottomWrapper).setOnLongClickListener(v -> {
                swipeLayout.open();
                return true;
            });

            view.findViewById(R.id.statisticsByCategoryDelete)
                    .setOnClickListener(v -> {
                                if (actionListener != null) {
                                    // getAdapterPosition gives the row's current position, which
                                    // the listener can pass to get().
                                    actionListener.onAction(ACTION_DELETE, getAdapterPosition());
                                }
                            });
            view.findViewById(R.id.statisticsByCategoryEdit)
                    .setOnClickListener(v -> {
                                if (actionListener != null) {
                                    actionListener.onAction(ACTION_EDIT, getAdapterPosition());
                                }
                            });
        }

        /**
         * Fills the row from the transaction, its wallet (number format, currency code and name)
         * and its category (name). Both come from the maps built in setList.
         */
        public void setTransaction(Transaction transaction) {
            final Wallet w = mWalletsMap.get(transaction.walletId);
            NumberFormat df = Formats.getDisplayFormatByCurrency(mContext, w.currency);
            time.setText(DateUtil.format(transaction.date, DateUtil.Formats.TIME));
            value.setText(df.format(transaction.value));
            comment.setVisibility(TextUtils.isEmpty(transaction.description) ? View.GONE : View.VISIBLE);
            comment.setText(transaction.description);
            // types 0 and 2 are shown as outgoing (red, negated)
            if (transaction.transactionType == TransactionType.EXPENSE || transaction.transactionType == TransactionType.SHOULD) {
                value.setTextColor(Color.RED);
                value.setText(df.format(-transaction.value));
            } else {
                // All other types are shown in green with the value's own sign.
                value.setTextColor(Color.parseColor("#FF00A410"));
                value.setText(df.format(transaction.value));
            }
            currency.setText(w.currency);
            wallet.setText(w.name);
            Category c = mCategoriesMap.get(transaction.categoryId);
            category.setText(c.name);

            // The converted amount appears only when the wallet's currency differs from the main
            // currency in preferences. Otherwise both converted views are hidden.
            String displayCurrencyCode = InfrastructurePrefManager.getInstance().getMainCurrency();
            if (displayCurrencyCode.equals(w.currency)) {
                mainCurrency.setVisibility(View.GONE);
                mainValue.setVisibility(View.GONE);
            } else {
                NumberFormat mainDf = Formats.getDisplayFormatByCurrency(mContext, displayCurrencyCode);
                mainCurrency.setVisibility(View.VISIBLE);
                mainValue.setVisibility(View.VISIBLE);
                double displayCurrencyRate = InfrastructurePreference.getCurrencyRate(mContext, w.currency);
                // Converts by dividing by the wallet currency's rate: a value of 100 at rate 4
                // shows 25. This amount keeps the stored sign, unlike the negated red value above.
                mainValue.setText(mainDf.format(transaction.value / displayCurrencyRate));
                mainCurrency.setText(displayCurrencyCode);
            }
        }
    }
}
