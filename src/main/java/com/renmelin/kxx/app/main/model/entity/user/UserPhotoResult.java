/*
 * Carries one string, userPhoto, bound from the JSON key of the same name.
 */
package com.renmelin.kxx.app.main.model.entity.user;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserPhotoResult implements Serializable {

	@JSONField(name="userPhoto")
	public String userPhoto;
}
