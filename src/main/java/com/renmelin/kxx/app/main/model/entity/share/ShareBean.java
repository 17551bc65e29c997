package com.renmelin.kxx.app.main.model.entity.share;

/**
 * 分享内容
 */
public class ShareBean {
    private String book_id;
    private String article_id;
    private String text;
    private String type;
    private String userAccount;
    private String imagepath1;
    private String imagepath2;
    private String sid;

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setImagepath1(String imagepath1) {
        this.imagepath1 = imagepath1;
    }

    public void setImagepath2(String imagepath2) {
        this.imagepath2 = imagepath2;
    }
    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getImagepath1() {
        return imagepath1;
    }

    public String getImagepath2() {
        return imagepath2;
    }

    public String getSid() {
        return sid;
    }

}
