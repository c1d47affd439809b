/*
 * Starts the stub server through TestHost and builds MainActivity under Robolectric. It then runs
 * the main looper until the loading view is no longer visible and prints the visible view tree,
 * one line per view, indented two spaces deeper per level.
 */
package com.lanlelor.harpsealkids;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlelor.harpsealkids.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher activity in its host (Robolectric) against the stub server, then what
 * its screen shows. Not one of the tests; run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The waitFor call idles the main looper, where network and image results arrive, and
        // fails the run after about ten seconds if loading stays visible.
        TestHost.waitFor(() -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        // An ImageView prints "[image]" only once a drawable is set, so an image that has not
        // loaded yet prints "[no image]".
        String shows = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof ImageView ? (((ImageView) view).getDrawable() != null ? " [image]" : " [no image]") : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + shows);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
