/*
 * Event carrying a total count and the tab index to label with it.
 */
package com.fentenor.ec.main.index.evaluation;

public class EvaluationGoodsEvent {
    public int page;
    public long size;

    public EvaluationGoodsEvent(long size,int page) {
        this.size = size;
        this.page = page;
    }
}
