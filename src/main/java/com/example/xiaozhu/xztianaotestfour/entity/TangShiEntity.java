/*
 * Plain mutable holder for one poem, filled through its setters. PoetryFragment sets only title,
 * author and content.
 */
package com.example.xiaozhu.xztianaotestfour.entity;

/**
 * One Tang poem as the poetry API gives it.
 */
public class TangShiEntity {
    private String title;
    private String author;
    private String content;
    /**
     * Not set by PoetryFragment's parsing, so for its cards this and intro stay null.
     */
    private String kind;
    private String intro;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
