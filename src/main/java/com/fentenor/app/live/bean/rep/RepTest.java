/*
 * Mutable bean holding package expiry text, the remaining package count and a user ID behind
 * getters and setters. It is filled either by the three-argument constructor or one field at a
 * time through the setters.
 */
package com.fentenor.app.live.bean.rep;

public class RepTest {

    private String packageExpire ;
    private int packageTimes;
    private int userId ;
    
    /**
     * Leaves packageExpire null and both int fields at 0 until the setters run.
     */
    public RepTest() {
    }

    public RepTest(String packageExpire, int packageTimes, int userId) {
        this.packageExpire = packageExpire;
        this.packageTimes = packageTimes;
        this.userId = userId;
    }

    public String getPackageExpire() {
        return packageExpire;
    }

    public void setPackageExpire(String packageExpire) {
        this.packageExpire = packageExpire;
    }

    public int getPackageTimes() {
        return packageTimes;
    }

    public void setPackageTimes(int packageTimes) {
        this.packageTimes = packageTimes;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
