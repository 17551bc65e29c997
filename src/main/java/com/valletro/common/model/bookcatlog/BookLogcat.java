/*
 * Node of the book catalogue tree. children nests more nodes of the same type, while leven and
 * startPosition have no JSONField and are filled in by the client.
 */
package com.valletro.common.model.bookcatlog;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 书本目录节点: 章节下有 children, 最末一级是文章
 */
public class BookLogcat implements Serializable {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
    // 文章类型 0 专题 1 知识点
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "children")
    public List<BookLogcat> children;
    // 层级, 顶层为 0 (客户端计算)
    public int leven;
    // 该节点第一篇文章在阅读页中的位置 (客户端计算)
    public int startPosition;
}
