/*
 * Response holder that carries a single integer score field.
 */
package com.fentenor.ec.main.lottery.bean;

public class LotteryScoreInfoBean {

    public int score;
}
