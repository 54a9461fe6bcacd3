package com.chuckerteam.chucker.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Chucker's collector (com.chuckerteam.chucker.api): keeps the HTTP calls that
 * ChuckerInterceptor captured, in memory, for the retention period. Chucker 3.4.0 keeps them in a
 * Room database (not served from Maven Central) and shows them in its own screens; neither is
 * here, and no notification is shown.
 */
public class ChuckerCollector {

    /** One captured call. */
    public static final class Transaction {
        public final long requestTime;
        public final String method;
        public final String url;
        /** HTTP status, or -1 when the call failed */
        public int responseCode = -1;
        public String error;

        Transaction(long requestTime, String method, String url) {
            this.requestTime = requestTime;
            this.method = method;
            this.url = url;
        }
    }

    private final boolean mShowNotification;
    private final RetentionManager.Period mRetentionPeriod;
    private final List<Transaction> mTransactions = new ArrayList<>();

    public ChuckerCollector(Context context, boolean showNotification, RetentionManager.Period retentionPeriod) {
        mShowNotification = showNotification;
        mRetentionPeriod = retentionPeriod;
    }

    synchronized Transaction onRequestSent(String method, String url) {
        Transaction transaction = new Transaction(System.currentTimeMillis(), method, url);
        mTransactions.add(transaction);
        trim();
        return transaction;
    }

    /** The captured calls still kept, oldest first. */
    public synchronized List<Transaction> getTransactions() {
        trim();
        return new ArrayList<>(mTransactions);
    }

    private void trim() {
        if (mRetentionPeriod == null || mRetentionPeriod.millis == 0) {
            return;
        }
        long oldest = System.currentTimeMillis() - mRetentionPeriod.millis;
        for (Iterator<Transaction> it = mTransactions.iterator(); it.hasNext(); ) {
            if (it.next().requestTime < oldest) {
                it.remove();
            }
        }
    }
}
