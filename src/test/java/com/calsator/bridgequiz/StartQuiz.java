package com.calsator.bridgequiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part only: starts QuizActivity as the launcher would, prints the screen's texts and
 * draws it to target/screenshots/quiz.png. Run with mvn -B -ntp test -Dtest=StartQuiz.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartQuiz {

  @Test
  public void start() throws Exception {
    QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
    View root = activity.getWindow().getDecorView();
    printTexts(root);
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    new File("target/screenshots").mkdirs();
    try (FileOutputStream out = new FileOutputStream("target/screenshots/quiz.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen drawn to target/screenshots/quiz.png");
  }

  private static void printTexts(View view) {
    if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
      CharSequence text = ((TextView) view).getText();
      if (text.length() > 0) {
        System.out.println(text);
      }
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
