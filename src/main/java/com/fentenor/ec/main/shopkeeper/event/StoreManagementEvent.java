/*
 * Bundles two long counts, hasUse and noUse, with an int TAG, all private behind plain getters and
 * setters. The constructor sets all three at once, and nothing checks their values.
 */
package com.fentenor.ec.main.shopkeeper.event;

public class StoreManagementEvent {
    private long hasUse;
    private long noUse;
    private int TAG;

    public StoreManagementEvent(long hasUse, long noUse, int TAG) {
        this.hasUse = hasUse;
        this.noUse = noUse;
        this.TAG = TAG;
    }

    public long getHasUse() {
        return hasUse;
    }

    public void setHasUse(long hasUse) {
        this.hasUse = hasUse;
    }

    public long getNoUse() {
        return noUse;
    }

    public void setNoUse(long noUse) {
        this.noUse = noUse;
    }

    public int getTAG() {
        return TAG;
    }

    public void setTAG(int TAG) {
        this.TAG = TAG;
    }
}
