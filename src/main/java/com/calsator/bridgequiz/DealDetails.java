/*
 * Holds one quiz deal: the dealt pack plus its commentary and solution texts. It is immutable and
 * Serializable, so it can be passed as an Intent extra, which is how HelpActivity reads it under
 * the key dealDetails.
 */
package com.calsator.bridgequiz;

import com.calsator.bridge.core.deal.DealtPack;

import java.io.Serializable;

public class DealDetails implements Serializable {

  private static final long serialVersionUID = -4791633551534389593L;
  private final DealtPack dealtPack;
  private final String commentary;
  private final String solution;

  public DealDetails(DealtPack dealtPack, String commentary, String solution) {
    this.dealtPack = dealtPack;
    this.commentary = commentary;
    this.solution = solution;
  }

  /** @return the dealtPack */
  public DealtPack getDealtPack() {
    return dealtPack;
  }

  /** @return the commentary */
  public String getCommentary() {
    return commentary;
  }

  /** @return the solution */
  public String getSolution() {
    return solution;
  }
}
