/*
 * Plain mutable holder for one quote, filled through its setters; nothing is checked, so a field
 * stays null until it is set.
 */
package com.example.xiaozhu.xztianaotestfour.entity;

/**
 * One quote: its text and its author.
 */
public class MingYangEntity {
    private String content;
    private String mrname;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMrname() {
        return mrname;
    }

    public void setMrname(String mrname) {
        this.mrname = mrname;
    }
}
