/*
 * Parsed address text: name, phone, street, and province, city and county as name-plus-id pairs.
 */
package com.fentenor.ec.main.my.address.bean;

public class AddressParseBean {
    public String Name;
    public String Phone;
    public String Address;
    public ItemBean Province;
    public ItemBean City;
    public ItemBean County;

    public static class ItemBean {
        public String name;
        public long id;
    }
}
