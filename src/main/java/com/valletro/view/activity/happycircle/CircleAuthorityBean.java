/*
 * Holds one authority-information record as private String fields, each read and written only
 * through its own getter and setter pair. No method validates, converts or derives anything. Every
 * value, including counts and times, stays as whatever text the caller last set, and each field is
 * null until set. Instances share no state and need no particular call order.
 */
package com.valletro.view.activity.happycircle;

/**  
 * 描述： 权威信息
 */
public class CircleAuthorityBean {
    /**
     * bookId and bookName are independent fields, and setting one never updates the other, so a
     * caller that changes the book must set both.
     */
    private String bookId;
    private String bookName;
    private String isgood;
    private String addruserphoto;
    private String id;
    private String userAccount;
    private String content;//内容
    private String type;//类型
    private String source;//信息来源
    private String goodpost;//信息好评
    /**
     * click and goodpost are kept as Strings, so a caller that needs numbers must parse them
     * itself; a null or non-numeric value is stored and returned unchanged.
     */
    private String click; //阅读（点击）
    /**
     * ftime is also plain text, and no format is checked or enforced when it is set.
     */
    private String ftime; //发表时间
    private String brief;//推荐内容
    /**
     * userphoto and userPhoto (below) are two separate fields with separate accessors,
     * getUserphoto and getUserPhoto. Writing one leaves the other untouched, so a caller must read
     * through the same accessor it wrote with.
     */
    private String userphoto;//头像
    private String videoscreen;//视频图片
    /**
     * addrvideoscreen is stored apart from videoscreen, and nothing here keeps the two in step
     * when one of them changes.
     */
    private String addrvideoscreen;//视频最终地址
    private String pic1;//图片1
    private String userPhoto;
    private String mine;
    private String pic2;
    /**
     * addrpic1 and addrpic2 are likewise independent of pic1 and pic2; setting a picture does not
     * fill in or clear its address.
     */
    private String addrpic1;//图片最终地址
    private String addrpic2;
    private String comments;//评论
    private String ctype;//视频标记
    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getIsgood() {
        return isgood;
    }

    public void setIsgood(String isgood) {
        this.isgood = isgood;
    }

    public String getAddruserphoto() {
        return addruserphoto;
    }

    public void setAddruserphoto(String addruserphoto) {
        this.addruserphoto = addruserphoto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getFtime() {
        return ftime;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }

    public String getVideoscreen() {
        return videoscreen;
    }

    public void setVideoscreen(String videoscreen) {
        this.videoscreen = videoscreen;
    }

    public String getAddrvideoscreen() {
        return addrvideoscreen;
    }

    public void setAddrvideoscreen(String addrvideoscreen) {
        this.addrvideoscreen = addrvideoscreen;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    /**
     * Reads the camel-case field, not the one returned by getUserphoto, so the two getters can
     * return different values for the same object.
     */
    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getMine() {
        return mine;
    }

    public void setMine(String mine) {
        this.mine = mine;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getAddrpic1() {
        return addrpic1;
    }

    public void setAddrpic1(String addrpic1) {
        this.addrpic1 = addrpic1;
    }

    public String getAddrpic2() {
        return addrpic2;
    }

    public void setAddrpic2(String addrpic2) {
        this.addrpic2 = addrpic2;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

}
