/*
 * Describes each quiz the app offers: its display name, asset file, whether it must be bought, and
 * under which purchase id. It also keeps a fixed catalogue of these quizzes, with lookups by name
 * and by purchase id.
 */
package com.calsator.bridgequiz;

import java.io.Serializable;

public class QuizDetails implements Serializable {

  private static final long serialVersionUID = -4719989921179835132L;

  public static String STANDARD_QUIZ_FILE = "quiz1.xml";
  public static String KMVEC_QUIZ_1_FILE = "quizKMEC.xml";

  public static QuizDetails STANDARD_QUIZ =
      new QuizDetails("Standard Quiz", STANDARD_QUIZ_FILE, false, null, "");
  public static QuizDetails KMVEC_QUIZ_1 =
      new QuizDetails("Guest Expert Quiz 1", KMVEC_QUIZ_1_FILE, true, "km_vec1", "");

  /**
   * The lookups search only this array, so a new quiz must be added here as well as to
   * getQuizNames, and to getPurchaseIds if it is bought.
   */
  public static QuizDetails[] AVAILABLE_QUIZZES = {STANDARD_QUIZ, KMVEC_QUIZ_1};

  private final String name;
  private final String xmlFilename;
  private final String hash;
  private final boolean premium;
  private final String purchaseId;

  public QuizDetails(
      final String name,
      final String xmlFilename,
      final boolean premium,
      final String purchaseId,
      final String hash) {
    this.name = name;
    this.xmlFilename = xmlFilename;
    this.premium = premium;
    this.purchaseId = purchaseId;
    this.hash = hash;
  }

  public String getName() {
    return name;
  }

  public String getXmlFilename() {
    return xmlFilename;
  }

  public boolean isPremium() {
    return premium;
  }

  public String getPurchaseId() {
    return purchaseId;
  }

  public String getHash() {
    return hash;
  }

  public static String[] getQuizNames() {
    return new String[] {STANDARD_QUIZ.name, KMVEC_QUIZ_1.name};
  }

  /**
   * Lists only the premium quiz's id, since the standard quiz has a null purchase id.
   */
  public static String[] getPurchaseIds() {
    return new String[] {KMVEC_QUIZ_1.purchaseId};
  }

  /**
   * Matching is exact and case-sensitive; a name with no match returns null.
   */
  public static QuizDetails getQuizDetailsByName(String quizName) {

    for (QuizDetails quizDetails : AVAILABLE_QUIZZES) {
      if (quizDetails.name.equals(quizName)) {
        return quizDetails;
      }
    }
    return null;
  }

  /**
   * For example, "km_vec1" returns KMVEC_QUIZ_1. A null or unknown id returns null, because the
   * standard quiz is skipped and no other id matches.
   */
  public static QuizDetails getQuizDetailsByPurchaseId(String purchaseId) {

    for (QuizDetails quizDetails : AVAILABLE_QUIZZES) {
      // free quizzes have no purchase id
      if (quizDetails.purchaseId != null && quizDetails.purchaseId.equals(purchaseId)) {
        return quizDetails;
      }
    }
    return null;
  }
}
