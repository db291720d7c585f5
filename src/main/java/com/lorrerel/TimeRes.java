/*
 * Single shared resource set named timeStrings, read by TimeFormat for its labels.
 */
package com.lorrerel;

public class TimeRes extends FLResources {
    public static final TimeRes INSTANCE = new TimeRes();
    
    private TimeRes() {
        super("timeStrings");
    }
}
