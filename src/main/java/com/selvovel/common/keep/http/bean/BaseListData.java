/*
 * Paged or grouped list payload with a label, a title, two totals and the item list. Its extra
 * setters are aliases for JSON keys: month, orderAveragePrice and brand_name fill name, and
 * orderNum fills title. totalElements fills realfeeTotal, and content, items, customerList and
 * countOrderPojoList all fill items.
 */
package com.selvovel.common.keep.http.bean;

import java.util.List;

public class BaseListData<T> {
    public void setMonth(String month) {
        name = month;
    }

    public void setOrderNum(String month) {
        title = month;
    }

    public void setOrderAveragePrice(String month) {
        name = month;
    }

    public void setBrand_name(String brand_name) {
        name = brand_name;
    }

    private String name;
    private String title;
    private float count;
    private float realfeeTotal;
    /**
     * Read back by both getContent and getList; HttpListCallBack uses getList to take the rows of
     * a BaseBeanT whose data is this type.
     */
    private List<T> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public float getRealfeeTotal() {
        return realfeeTotal;
    }

    public void setRealfeeTotal(float realfeeTotal) {
        this.realfeeTotal = realfeeTotal;
    }

    public void setTotalElements(float realfeeTotal) {
        this.realfeeTotal = realfeeTotal;
    }

    public List<T> getContent() {
        return items;
    }

    public void setContent(List<T> content) {
        this.items = content;
    }

    public void setItems(List<T> content) {
        this.items = content;
    }

    public void setCustomerList(List<T> content) {
        this.items = content;
    }

    public void setCountOrderPojoList(List<T> content) {
        this.items = content;
    }

    public List<T> getList() {
        return items;
    }
}
