/*
 * Keeps the user's place in the quizzes: the current quiz and its deal index. These are held in a
 * QuizState that is loaded lazily from the private file quiz_state.txt and saved back with Java
 * serialization. Every public method reaches the state through getQuizState, so no call order is
 * required. Only the increment and decrement of the deal index write the file.
 */
package com.calsator.bridgequiz;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class PositionManager {

  private final Context context;
  private QuizState quizState;

  public PositionManager(Context context) {
    this.context = context;
  }

  public List<String> getQuizList() {
    return getQuizState().getQuizList();
  }

  public String getCurrentQuiz() {
    return getCurrentQuizPosition().getQuizName();
  }

  public void setCurrentQuiz(QuizDetails quizDetails) {
    getQuizState().setCurrentQuizPosition(quizDetails);
  }

  public int getCurrentDealIndex() {
    return getCurrentQuizPosition().getDealIndex();
  }

  public void incrementDealIndex() {
    getCurrentQuizPosition().setDealIndex(getCurrentDealIndex() + 1);
    writePosition();
  }

  /**
   * Stops at zero: at index 0 nothing changes and nothing is written.
   */
  public void decrementDealIndex() {
    if (getCurrentDealIndex() > 0) {
      getCurrentQuizPosition().setDealIndex(getCurrentDealIndex() - 1);
      writePosition();
    }
  }

  private QuizPosition getCurrentQuizPosition() {
    return getQuizState().getCurrentQuizPosition();
  }

  /**
   * Loads on first use only; readQuizState always leaves a non-null state, so later calls reuse
   * the cached object.
   */
  private QuizState getQuizState() {
    if (quizState == null) {
      readQuizState();
    }
    return quizState;
  }

  /**
   * Overwrites the whole file with the current state, so changes made earlier through
   * setCurrentQuiz or removeCurrentQuiz are saved here too.
   */
  private void writePosition() {
    ObjectOutputStream oos;
    try (FileOutputStream fOut = context.openFileOutput("quiz_state.txt", Context.MODE_PRIVATE)) {
      oos = new ObjectOutputStream(fOut);
      oos.writeObject(quizState);
      oos.flush();
      oos.close();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }

  /**
   * A missing file starts a fresh state. An unreadable or incompatible file is logged and also
   * replaced by a fresh state, losing the saved position.
   */
  private void readQuizState() {
    ObjectInputStream ois;
    try (FileInputStream fIn = context.openFileInput("quiz_state.txt")) {
      ois = new ObjectInputStream(fIn);
      quizState = ((QuizState) ois.readObject());
      ois.close();
    } catch (FileNotFoundException e) {
      quizState = new QuizState();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    } catch (ClassNotFoundException cnfe) {
      cnfe.printStackTrace();
    }
    if (quizState == null) {
      quizState = new QuizState();
    }
  }

  public boolean hasQuiz(String selectedQuizName) {

    return getQuizState().hasQuiz(selectedQuizName);
  }

  public void removeCurrentQuiz() {
    getQuizState().removeCurrentQuiz();
  }
}
