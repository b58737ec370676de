package com.alririo.jc.listener;

/**
 * Receives the list position of a wallet and the transaction type to start for it.
 */
public interface WalletOperationsListener {
    void transaction(int position, int transactionType);
}
