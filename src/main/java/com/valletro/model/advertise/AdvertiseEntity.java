/*
 * Serializable record whose strings default to empty and type to 0; the fixed serialVersionUID
 * keeps serialized forms compatible.
 */
package com.valletro.model.advertise;

import java.io.Serializable;

public class AdvertiseEntity implements Serializable {
	private static final long serialVersionUID = 3374597553656102239L;
	public String url = "";
	public String title = "";
	public int type = 0;
	public String sub = "";
}
