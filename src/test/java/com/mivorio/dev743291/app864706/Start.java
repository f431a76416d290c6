/*
 * Opens one screen of the app under Robolectric with native graphics, either the launcher activity
 * or the class named by the screen property. It lets background photo loading settle, prints a
 * text outline of the visible views and saves a PNG of the window. The print method walks the view
 * tree depth first and writes one line for each recognised view kind.
 */
package com.mivorio.dev743291.app864706;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start, doing the host's part under Robolectric: opens the manifest's launcher screen, or the
 * screen named by -Dscreen, prints what it shows and writes a picture of it to target/. Run by
 * `mvn -Pstart test [-Dscreen=Custompage753515]`; the plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // An empty property selects the launcher screen. Otherwise the value is a class name
        // relative to the app package, for example Custompage753515.
        String screen = System.getProperty("screen", "");
        Intent intent = screen.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, app.getPackageName() + "." + screen);
        // Fails with ClassCastException if the named class is not an Activity.
        Class<? extends Activity> screenClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The activity is taken through visible() so the decor view is attached and laid out,
        // which gives the picture a nonzero size.
        Activity activity = Robolectric.buildActivity(screenClass, intent).create().start().resume().visible().get();
        // Photos arrive from a background thread: give them a moment.
        for (int i = 0; i < 50; i++)
        {
            // Fifty rounds of 20 ms give about one second in total, with queued main-thread work
            // run after each round.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View window = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getTitle());
        print(window, "  ");

        // The bitmap matches the laid-out window. A zero width or height would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The file is named after the activity class and overwritten on each run.
        File file = new File("target", screenClass.getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file))
        {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            // Returning before the recursion skips the whole subtree of a hidden view.
            return;
        }
        // The checks form one chain, so a view prints at most one line. A Button is a TextView and
        // therefore prints its text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        }
        else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
        {
            Drawable image = ((ImageView) view).getDrawable();
            System.out.println(indent + "image: " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight());
        }
        else if (view instanceof RecyclerView)
        {
            System.out.println(indent + "grid of " + ((RecyclerView) view).getAdapter().getItemCount() + " items:");
        }
        else if (view instanceof WebView)
        {
            System.out.println(indent + "page: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        // Children are printed two spaces deeper than their parent, in child order.
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
