/*
 * Holds a span of time as hours, minutes and seconds. It is stored in XML as a PTnHnMnS string in
 * the value attribute of an interval element. One private constructor normalises the component
 * values and the other parses that string. Comparison works on total seconds.
 */
package com.lannetia.app.project;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.XmlUtils;
import unnamed.XmlConvertible;
import unnamed.ElementConvertible;

public class FLTimeInterval implements XmlConvertible, ElementConvertible, Cloneable, Comparable {
  /**
   * Goes through the normalising constructor rather than copying fields.
   */
  public Object clone () {
    return new FLTimeInterval (hours, minutes, seconds);
  }
  
  public boolean equals (Object obj) {
    if ((obj instanceof FLTimeInterval) && (hours == ((FLTimeInterval)obj).hours) && (minutes == ((FLTimeInterval)obj).minutes) && (seconds == ((FLTimeInterval)obj).seconds)) {
      return true;
    } else {
      return false;
    }
  }
  
  public FLTimeInterval () {}
  private FLTimeInterval (int hours, int minutes, int seconds) {
    this.hours = hours;
    this.minutes = minutes;
    this.seconds = seconds;
    
    FLTimeInterval me = this;
    
    if (me.seconds < 0) {
      me.minutes += (-me.seconds + 59) / 60;
      me.seconds = 60 - (-me.seconds % 60);
    }
    // Seconds of 60 or more carry into minutes, and minutes carry into hours. Example: 1, 75, 130
    // becomes 2 hours, 17 minutes and 10 seconds. A negative hour result zeroes all three fields.
    if (me.seconds >= 60) {
      me.minutes += me.seconds / 60;
      me.seconds %= 60;
    }
    if (me.minutes < 0) {
      me.hours += (-me.minutes + 59) / 60;
      me.minutes = 60 - (-me.minutes % 60);
    }
    if (me.minutes >= 60) {
      me.hours += me.minutes / 60;
      me.minutes %= 60;
    }
    if (me.hours < 0) {
      me.hours = 0;
      me.minutes = 0;
      me.seconds = 0;
    }
  }
  
  private int totalSeconds () {
    return hours * 60 * 60 + minutes * 60 + seconds;
  }
  
  private FLTimeInterval (String spec /* PT#H#M#S */) {
    assert spec.charAt (0) == 'P';
    assert spec.charAt (1) == 'T';
    int pos = 2;
    int p;
    
    // Each part is read only when digits come before its letter; absent parts stay 0. Example:
    // PT2H30S sets hours to 2, finds no M so minutes stay 0, and sets seconds to 30. The asserts
    // run only when assertions are enabled.
    if ((p = spec.indexOf ('H', pos)) > pos) {
      hours = Integer.parseInt (spec.substring (pos, p));
      pos = p + 1;
    }
    
    if ((p = spec.indexOf ('M', pos)) > pos) {
      minutes = Integer.parseInt (spec.substring (pos, p));
      pos = p + 1;
    }
    
    if ((p = spec.indexOf ('S', pos)) > pos) {
      seconds = Integer.parseInt (spec.substring (pos, p));
    }
  }

  /**
   * All three parts are always written, for example PT0H5M0S.
   */
  public String toString () {
    StringBuffer sb = new StringBuffer ("PT");
    
    sb.append (hours);
    sb.append ('H');
    
    sb.append (minutes);
    sb.append ('M');

    sb.append (seconds);
    sb.append ('S');
    
    return sb.toString ();
  }

  public Element toElement (Document doc, boolean unused) {
    assert (hours >= 0) && (minutes >= 0) && (seconds >= 0);
    Element e = XmlUtils.createElement (doc, "interval");
    XmlUtils.setAttribute (e, "value", toString ());
    return e;
  }

  public static FLTimeInterval fromElement (Element e) {
    return new FLTimeInterval (XmlUtils.getAttribute (e, "value"));
  }

  public int compareTo (Object o) {
    FLTimeInterval other = (FLTimeInterval)o;
    // The sign of the difference in total seconds gives the order.
    return totalSeconds () - other.totalSeconds ();
  }
  
  private int hours;
  private int minutes;
  private int seconds;
}
