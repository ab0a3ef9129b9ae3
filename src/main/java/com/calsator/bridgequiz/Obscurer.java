/*
 * Supplies the expected digest string for a quiz file and a public key string. Each is assembled
 * at call time by joining constant fragments, with some fragments reversed first.
 */
package com.calsator.bridgequiz;

import com.calsator.bridgequiz.util.MoreStringBits;
import com.calsator.bridgequiz.util.SomeInts;

public class Obscurer {
  public static String getHash(String fileName) {
    String hash = "";
    // Only the two known quiz file names get a digest; any other name returns an empty string.
    if (fileName.equals(QuizDetails.STANDARD_QUIZ_FILE)) {
      hash = "427354657183363413327499345826634461988849901367";
    } else if (fileName.equals(QuizDetails.KMVEC_QUIZ_1_FILE)) {
      // The fragments are joined in a fixed order, and each R-suffixed fragment is reversed before
      // joining. Changing any fragment or its order changes the resulting string.
      hash =
          SomeInts.getInt(0, 2)
              + StringBits.KMQ1_1
              + new StringBuffer(MoreStringBits.KMQ1_2R).reverse().toString()
              + StringBits.KMQ1_3
              + new StringBuffer(MoreStringBits.KMQ1_4R).reverse().toString()
              + StringBits.KMQ1_5
              + SomeInts.getInt(3, 5);
    }

    return hash;
  }

  public static String getPublicKey() {
    // Built the same way as the quiz digest: ordered fragments, with the R-suffixed ones reversed.
    return (SomeInts.getString(0, 1)
        + StringBits.PK1
        + new StringBuffer(MoreStringBits.PK2R).reverse().toString()
        + StringBits.PK3
        + new StringBuffer(MoreStringBits.PK4R).reverse().toString()
        + StringBits.PK5
        + new StringBuffer(MoreStringBits.PK6R).reverse().toString()
        + StringBits.PK7
        + SomeInts.getString(2, 3));
  }
}
