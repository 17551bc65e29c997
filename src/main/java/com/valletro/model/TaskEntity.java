/*
 * Mutable record of task fields. The int counters start at 0 and task_label starts empty, while
 * the other strings start null.
 */
package com.valletro.model;

public class TaskEntity {
	public String task_id;
	public int is_finish = 0;
	public String name;
	public String exp;
	public int cycle_type = 0;
	public String points;
	public int task_type = 0;
	public int signCount = 0;
	public String task_label = "";
	public String content;
	public String units;
	public String total;
	public int progress = 0;
	public String sortLetters;
}
