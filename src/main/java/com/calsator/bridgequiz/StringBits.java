package com.calsator.bridgequiz;

/**
 * Pieces that Obscurer joins into the premium quiz's checksum and the store's key. The values here
 * are placeholders that stand for nothing, so the premium quiz never passes its check.
 */
public class StringBits {
  public static final String KMQ1_1 = "0";
  public static final String KMQ1_3 = "0";
  public static final String KMQ1_5 = "0";
  public static final String PK1 = "placeholder";
  public static final String PK3 = "";
  public static final String PK5 = "";
  public static final String PK7 = "";
}
