/*
 * Builds DiscoverActivity through Robolectric's setup(), lets posted main-thread work run, then
 * prints the window's view tree depth first, indenting two spaces per level and adding the text of
 * each TextView.
 */
package com.privomex.sujataro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privomex.sujataro.activity.DiscoverActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does: DiscoverActivity, under Robolectric, and prints the views
 * that its screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        // The main looper only runs posted work, such as the stub database's answers, when it is
        // advanced; 100 ms of idle time lets that work run before printing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so visible children
        // of a hidden group never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts extend TextView, so they print their text too, for example Button
        // "OK".
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
