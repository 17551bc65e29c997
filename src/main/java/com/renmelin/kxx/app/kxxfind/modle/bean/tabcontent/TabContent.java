/*
 * Holds one content section: its name, its type, its list of items, and a more flag with
 * moreParams.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.tabcontent;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class TabContent implements Serializable {
	@JSONField(name = "contents")
	public List<TabVideoContent> contents;
	@JSONField(name = "section")
	public String section ;
	@JSONField(name = "sectionType")
	public int sectionType;
	@JSONField(name = "more")
	public boolean more;
	@JSONField(name = "moreParams")
	public String moreParams;
}
