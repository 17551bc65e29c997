/*
 * One advert entry as fastjson reads it: a picture string and a link string with an integer link
 * type. It is Serializable for Java serialization.
 */
package com.renmelin.kxx.app.main.model.entity.advert;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Advert implements Serializable{

    @JSONField(name = "linkRel")
    public String linkRel;
    @JSONField(name = "linkRelType")
    public int linkRelType;
    @JSONField(name = "pic")
    public String pic;
}
