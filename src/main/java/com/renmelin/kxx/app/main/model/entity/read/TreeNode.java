package com.renmelin.kxx.app.main.model.entity.read;

/**
 * 拓展阅读目录树的节点
 */
public class TreeNode {
    private String contentText;// 标题
    private int level;// 层级，根节点为 0
    private int id;
    private int parendId;// 父节点 id，根节点为 -1
    private boolean hasChildren;
    private boolean isExpanded;
    private String bookP;// 相对于下载目录的路径
    private String bookId;

    public TreeNode(String contentText, int level, int id, int parendId, boolean hasChildren,
                    boolean isExpanded) {
        this.contentText = contentText;
        this.level = level;
        this.id = id;
        this.parendId = parendId;
        this.hasChildren = hasChildren;
        this.isExpanded = isExpanded;
    }

    public String getContentText() {
        return contentText;
    }

    public int getLevel() {
        return level;
    }

    public int getId() {
        return id;
    }

    public int getParendId() {
        return parendId;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public String getBookP() {
        return bookP;
    }

    public void setBookP(String bookP) {
        this.bookP = bookP;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
