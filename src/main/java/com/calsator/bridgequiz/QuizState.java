package com.calsator.bridgequiz;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One QuizPosition per quiz opened, in the order opened, and the current one. A new state starts
 * on the standard quiz at deal 0.
 */
public class QuizState implements Serializable {

  private static final long serialVersionUID = 1L;
  private final List<QuizPosition> quizPositions = new ArrayList<QuizPosition>();
  private QuizPosition currentQuizPosition;

  public QuizState() {
    setCurrentQuizPosition(QuizDetails.STANDARD_QUIZ);
  }

  public List<String> getQuizList() {
    List<String> quizNames = new ArrayList<String>();
    for (QuizPosition quizPosition : quizPositions) {
      quizNames.add(quizPosition.getQuizName());
    }
    return quizNames;
  }

  public QuizPosition getCurrentQuizPosition() {
    return currentQuizPosition;
  }

  /** Makes the quiz current, at its saved deal or, opened for the first time, at deal 0. */
  public void setCurrentQuizPosition(QuizDetails quizDetails) {
    currentQuizPosition = getQuizPosition(quizDetails.getName());
    if (currentQuizPosition == null) {
      currentQuizPosition = new QuizPosition(quizDetails.getName());
      quizPositions.add(currentQuizPosition);
    }
  }

  public boolean hasQuiz(String quizName) {
    return getQuizPosition(quizName) != null;
  }

  /** Drops the current quiz's position and makes the standard quiz current. */
  public void removeCurrentQuiz() {
    quizPositions.remove(currentQuizPosition);
    setCurrentQuizPosition(QuizDetails.STANDARD_QUIZ);
  }

  private QuizPosition getQuizPosition(String quizName) {
    for (QuizPosition quizPosition : quizPositions) {
      if (quizPosition.getQuizName().equals(quizName)) {
        return quizPosition;
      }
    }
    return null;
  }
}
