/*
 * Lists the wallets that are not hidden. Each row shows the balance in the wallet's own currency
 * and, when that differs from the main currency, a converted balance. setList filters out hidden
 * wallets, so positions count only shown wallets. bind stores the position in the holder, so the
 * plus and minus buttons can report which wallet to start an income or expense for through
 * WalletOperationsListener.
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
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.infrastructure.collection.Currencies;
import com.alririo.jc.listener.WalletOperationsListener;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.InfrastructurePreference;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class WalletsAdapter extends RecyclerView.Adapter<WalletsAdapter.ItemViewHolder> {
    private final List<Wallet> mWallets = new ArrayList<>();
    /**
     * Set through setClickListener. The button handlers call it without a null check, so it must
     * be set before a button can be tapped.
     */
    private WalletOperationsListener listener = null;
    private final Context mContext;

    public WalletsAdapter(Context context) {
        mContext = context;
    }

    /**
     * pos indexes only non-hidden wallets, the same positions the listener receives.
     */
    public Wallet get(int pos) {
        return mWallets.get(pos);
    }

    @Override
    public int getItemCount() {
        return mWallets.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(position, mWallets.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_account, parent, false);
        return new ItemViewHolder(view);
    }

    public void setClickListener(WalletOperationsListener listener) {
        this.listener=listener;
    }

    /**
     * Hidden wallets are skipped: three wallets with the second hidden give two rows, and position
     * 1 is the third wallet.
     */
    public void setList(List<Wallet> list) {
        mWallets.clear();
        for (Wallet w: list) {
            if(!w.hidden) {
                mWallets.add(w);
            }
        }
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Position of the wallet last bound. It is updated on every bind because holders are
         * reused for other rows.
         */
        private int position;
        private TextView name;
        private TextView value;
        private TextView valueCurrencyCode;
        private TextView convertedValue;
        private TextView convertedValueCurrencyCode;

        public ItemViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.accountName);
            value = view.findViewById(R.id.accountValue);
            valueCurrencyCode = view.findViewById(R.id.accountCurrencyCode);
            convertedValue = view.findViewById(R.id.accountConvertedValue);
            convertedValueCurrencyCode = view.findViewById(R.id.accountConvertedCurrencyCode);

            // the minus button starts an expense, the plus button an income
            view.findViewById(R.id.accountMinus)
                    .setOnClickListener(v -> {
                                listener.transaction(position, TransactionType.EXPENSE);
                            }
                    );
            view.findViewById(R.id.accountPlus)
                    .setOnClickListener(v -> {
                                listener.transaction(position, TransactionType.INCOME);
                            }
                    );
        }

        public void bind(int pos, Wallet item) {
            this.position = pos;
            NumberFormat df = Formats.getDisplayFormatByCurrency(mContext, item.currency);
            name.setText(item.name);
            value.setText(df.format(item.balance));
            // The currency is shown as its symbol rather than its code.
            valueCurrencyCode.setText(Currencies.getSymbol(mContext, item.currency));

            String mainCurrency = InfrastructurePrefManager.getInstance().getMainCurrency();
            // A converted balance is shown only for wallets whose currency differs from the main
            // currency in preferences.
            if (!item.currency.equals(mainCurrency)) {
                NumberFormat mainDf = Formats.getDisplayFormatByCurrency(mContext, mainCurrency);
                double displayCurrencyRate = InfrastructurePreference.getCurrencyRate(mContext, item.currency);
                // The balance is divided by the wallet currency's rate: a balance of 200 at rate 2
                // shows 100 in the main currency.
                convertedValue.setText(mainDf.format(item.balance / displayCurrencyRate));
                convertedValueCurrencyCode.setText(Currencies.getSymbol(mContext, mainCurrency));
            } else {
                // Cleared so a reused holder does not keep the previous wallet's converted value.
                convertedValue.setText("");
                convertedValueCurrencyCode.setText("");
            }
            // Negative balances get the red account color; zero and positive balances use the
            // normal color.
            int color = item.balance < 0 ? R.color.textAccountValueRed : R.color.textAccountValue;
            value.setTextColor(ContextCompat.getColor(mContext, color));
        }
    }
}
