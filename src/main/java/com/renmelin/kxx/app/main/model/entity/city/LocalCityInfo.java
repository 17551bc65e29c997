/*
 * Plain holder of four String fields for a city record, with capitalized field names.
 */
package com.renmelin.kxx.app.main.model.entity.city;

public class LocalCityInfo {
	public String ID;
	public String ParentId;
	public String Name;
	public String LevelType;
}
