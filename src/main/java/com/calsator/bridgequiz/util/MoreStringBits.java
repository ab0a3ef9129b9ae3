package com.calsator.bridgequiz.util;

/** Reversed pieces that Obscurer joins; placeholders that stand for nothing. */
public class MoreStringBits {
  public static final String KMQ1_2R = "0";
  public static final String KMQ1_4R = "0";
  public static final String PK2R = "";
  public static final String PK4R = "";
  public static final String PK6R = "";
}
