/*
 * Records, per quiz name, the deal index reached, which starts at 0 and can be serialized with the
 * state that holds it.
 */
package com.calsator.bridgequiz;

import java.io.Serializable;

/** The deal reached in one quiz. */
public class QuizPosition implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Fixed at creation and used as the lookup key for the position.
   */
  private final String quizName;
  private int dealIndex;

  public QuizPosition(String quizName) {
    this.quizName = quizName;
  }

  public String getQuizName() {
    return quizName;
  }

  public int getDealIndex() {
    return dealIndex;
  }

  public void setDealIndex(int dealIndex) {
    this.dealIndex = dealIndex;
  }
}
