package com.calsator.bridgequiz.util;

/** Pieces that Obscurer joins; placeholders that stand for nothing. */
public class SomeInts {
  private static final int[] INTS = {0, 0, 0, 0, 0, 0};

  /** @return the digits from index from to index to, inclusive */
  public static String getInt(int from, int to) {
    return getString(from, to);
  }

  public static String getString(int from, int to) {
    StringBuilder sb = new StringBuilder();
    for (int i = from; i <= to; i++) {
      sb.append(INTS[i]);
    }
    return sb.toString();
  }
}
