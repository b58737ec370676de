package com.alririo.jc.listener;

/**
 * Receives an amount moved for the wallet with the given id.
 */
public interface WalletOperationsListener {
    void transaction(int walletId, int amount);
}
