/*
 * Pairs the int read from the JSON key subject with the list of tag strings under tags.
 */
package com.renmelin.kxx.app.main.model.entity.tag;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelSubjectMainResult  implements Serializable {
	
	@JSONField(name="tags")
	public ArrayList<String> tags;
	@JSONField(name="subject")
	public int subject;

}
