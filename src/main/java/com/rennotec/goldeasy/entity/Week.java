/*
 * Plain record of one date and its split-out calendar parts; nothing keeps them consistent.
 */
package com.rennotec.goldeasy.entity;

import java.util.Date;

public class Week {
  public Date date;
  public int day;
  public int dayOfWeek;
  public int month;
  public int year;
  public int weekOfYear;
}
