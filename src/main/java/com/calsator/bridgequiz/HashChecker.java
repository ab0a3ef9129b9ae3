/*
 * Checks a bundled asset by streaming it through a SHA-1 digest. The digest is then compared, as a
 * signed BigInteger, with an expected hash given as a decimal string.
 */
package com.calsator.bridgequiz;

import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class HashChecker {

  public static boolean checkHash(
      final AssetManager assetManager, final String filename, final String expectedHash) {
    // Any failure leaves this false: a missing asset, an unknown algorithm, or an expectedHash
    // that is not a decimal integer.
    boolean check = false;
    try {
      MessageDigest md = MessageDigest.getInstance("SHA1");
      InputStream is = assetManager.open(filename);
      DigestInputStream dis = new DigestInputStream(is, md);
      BufferedInputStream bis = new BufferedInputStream(dis);
      // read the whole asset so the digest covers it
      while (bis.read() != -1) ;
      bis.close();
      // The digest bytes are read as two's-complement, so the expected decimal string is negative
      // whenever the digest's first byte has its top bit set.
      BigInteger bi = new BigInteger(md.digest());
      BigInteger expected = new BigInteger(expectedHash);
      if (bi.compareTo(expected) == 0) {
        check = true;
      }
    } catch (Exception e) {
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
    return check;
  }
}
