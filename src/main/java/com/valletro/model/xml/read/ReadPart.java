/*
 * Holds the part names that fastjson binds from the JSON key "PartName" as a string array.
 */
package com.valletro.model.xml.read;

import com.alibaba.fastjson.annotation.JSONField;

public class ReadPart {

	@JSONField(name = "PartName")
	public String[] getPartName() {
		return PartName;
	}

	@JSONField(name = "PartName")
	public void setPartName(String[] PartName) {
		this.PartName = PartName;
	}


	public String[] PartName;
}
