/*
 * Asserts nothing and only reports what the screen shows. Buttons are found by a depth-first
 * search of the window's view tree, and solver threads are found among all live threads. Texts
 * print in view-tree order, so each card button appears with its mark.
 */
package com.calsator.bridgequiz;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calsator.dds.DoubleDummySolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The host's part only: starts QuizActivity as the launcher would, taps the buttons named in the
 * system property cards (cards such as -Dcards=HA,H2, or buttons such as Next or Hint), lets a
 * hint finish, prints the screen's texts and draws it to target/screenshots/quiz.png. Run with
 * mvn -B -ntp test -Dtest=StartQuiz.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartQuiz {

  @Test
  public void start() throws Exception {
    // The solver points System.out at its log file, so the screen is printed to the console kept here.
    PrintStream console = System.out;
    QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
    View root = activity.getWindow().getDecorView();
    // With no property, the split gives one empty name, which the empty check skips. Names are
    // trimmed, so -Dcards=HA, H2 also works.
    for (String card : System.getProperty("cards", "").split(",")) {
      if (!card.isEmpty()) {
        Button button = findButton(root, card.trim());
        if (button == null) {
          console.println(card + " cannot be played now");
          // Names after the first one that has no button are not tapped.
          break;
        }
        button.performClick();
      }
    }
    // Polls every 100 ms while a solver thread is alive, then runs the main looper's queued tasks
    // so the hint's results reach the views before they are printed.
    while (isHintRunning()) {
      Thread.sleep(100);
    }
    shadowOf(Looper.getMainLooper()).idle();
    printTexts(root, console);
    // Measuring and laying out at exactly the bitmap's 1080 by 1920 pixels gives every view its
    // size and place before drawing.
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    new File("target/screenshots").mkdirs();
    try (FileOutputStream out = new FileOutputStream("target/screenshots/quiz.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    console.println("Screen drawn to target/screenshots/quiz.png");
  }

  /**
   * True while any live thread in the process is a DoubleDummySolver.
   */
  private static boolean isHintRunning() {
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread instanceof DoubleDummySolver && thread.isAlive()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Searches depth-first in child order, so the first button whose text matches exactly wins; if
   * two buttons share a text, only the earlier is found.
   */
  private static Button findButton(View view, String text) {
    if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
      return (Button) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        Button button = findButton(((ViewGroup) view).getChildAt(i), text);
        if (button != null) {
          return button;
        }
      }
    }
    return null;
  }

  private static void printTexts(View view, PrintStream console) {
    // Only visible text views print, though hidden groups are still searched. A colour background
    // marks a card: the making colour prints "makes" and any other colour prints "fails".
    // Uncoloured empty texts are skipped.
    if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
      CharSequence text = ((TextView) view).getText();
      if (view.getBackground() instanceof ColorDrawable) {
        int making = view.getResources().getColor(R.color.card_making);
        console.println(text + (((ColorDrawable) view.getBackground()).getColor() == making ? " makes" : " fails"));
      } else if (text.length() > 0) {
        console.println(text);
      }
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i), console);
      }
    }
  }
}
