package com.calsator.bridgequiz;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

  static String text(QuizActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void opensOnFirstDealOfStandardQuiz() {
    QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
    assertEquals("Standard Quiz, deal 1", text(activity, R.id.quizName));
    assertEquals("Contract 4S by South", text(activity, R.id.contract));
    assertEquals("Opening lead HK by West", text(activity, R.id.lead));
    assertEquals("North S 764 H 53 D AK2 C 87643", text(activity, R.id.northCards));
    assertEquals("South S AKQJ5 H A42 D 543 C A2", text(activity, R.id.southCards));
  }
}
