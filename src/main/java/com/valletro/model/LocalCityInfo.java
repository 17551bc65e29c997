/*
 * Plain holder of four string fields: ID, name, parent ID, level type.
 */
package com.valletro.model;

public class LocalCityInfo {
	public String ID;
	public String Name;
	public String ParentId;
	public String LevelType;
}
