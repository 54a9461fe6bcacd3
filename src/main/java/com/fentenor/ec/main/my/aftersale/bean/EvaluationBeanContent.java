/*
 * Two plain fields: a numeric returns score and its text content.
 */
package com.fentenor.ec.main.my.aftersale.bean;

public class EvaluationBeanContent {
    public int returnsScore;
    public String content;
}
