package com.lannetia.app.project;

public class Scheduler$SchedulerKeys
{
	String firstKey = null;
	String secondKey = null;
	String thirdKey = null;
	String fourthKey = null;
	String fifthKey = null;
	String sixthKey = null;
	String seventhKey = null;
	String eighthKey = null;
	String ninthKey = null;

	/**
	 * Requires at least nine keys; a shorter array throws ArrayIndexOutOfBoundsException and extra
	 * entries are ignored.
	 */
	public Scheduler$SchedulerKeys(String[] keys)
	{
		firstKey = keys[0];
		secondKey = keys[1];
		thirdKey = keys[2];
		fourthKey = keys[3];
		fifthKey = keys[4];
		sixthKey = keys[5];
		seventhKey = keys[6];
		eighthKey = keys[7];
		ninthKey = keys[8];
	}
}
