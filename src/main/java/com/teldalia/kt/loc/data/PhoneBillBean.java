/*
 * PhoneBillBean is a plain record of one query result: an id, content, date and phone. The single
 * constructor sets all four, and they stay publicly mutable.
 */
package com.teldalia.kt.loc.data;

/**
 * 类描述：话费查询bean
 *
 */
public class PhoneBillBean {
    public int id;
    // 具体内容
    public String content;
    // 日期
    public String date;
    // 电话
    public String phone;

    public PhoneBillBean(int id, String content, String date, String phone) {
        this.id = id;
        this.content = content;
        this.date = date;
        this.phone = phone;
    }
}
