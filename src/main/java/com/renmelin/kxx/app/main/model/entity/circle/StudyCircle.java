package com.renmelin.kxx.app.main.model.entity.circle;

/**
 * 学习圈权威消息，由 JSON 解析（fastjson 通过 setter 赋值）
 */
public class StudyCircle {
    private int id;
    private String source;
    private String goodpost;// 获得的赞
    private byte[] userphoto;
    private String userAccount;
    private String ftime;
    private String click;// 阅读数
    private String brief;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getGoodpost() {
        return goodpost;
    }

    public void setGoodpost(String goodpost) {
        this.goodpost = goodpost;
    }

    public byte[] getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(byte[] userphoto) {
        this.userphoto = userphoto;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getFtime() {
        return ftime;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
