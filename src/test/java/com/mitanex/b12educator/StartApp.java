package com.mitanex.b12educator;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Starts the app": starts the stand-in backend (stubs/backend), launches the manifest's
 * MAIN/LAUNCHER activity the way the launcher would and prints what its screen shows, then follows
 * the screen it opens (the blank start screen refreshes the session at the stand-in and opens the
 * sign-in screen, or Home when a session is stored) and prints that one too. Not a regular test
 * (the name does not match Surefire's patterns); run it with:
 * mvn -B -q test -Dtest=StartApp [-Dsession=sara.haddad@alnoor.example] [-Dscreenshot=target/screen.png]
 * -Dsession stores that stand-in user's session first (school 1, or -Dtenant=N), as an earlier sign-in
 * would; -Dscreenshot saves the last screen as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  static {
    TestSupport.backend();
  }

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    String user = System.getProperty("session");
    if (user != null && !user.isEmpty()) {
      TestSupport.signIn(context, user, Integer.parseInt(System.getProperty("tenant", "1")));
    }
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    assertNotNull("the manifest declares no MAIN/LAUNCHER activity", launch);
    Class<? extends Activity> type =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(type, launch).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    print(context, activity);

    // the screen the start screen opens (after its call to the stand-in)
    Intent[] next = new Intent[1];
    TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
    Activity opened = Robolectric.buildActivity(
        Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
    // the screen's own calls to the stand-in (Home's permissions and counts) have all answered
    ViewSupport.settle();
    print(context, opened);
  }

  private static void print(Context context, Activity activity) throws Exception {
    Class<?> type = activity.getClass();
    View root = activity.getWindow().getDecorView();
    StringBuilder out = new StringBuilder();
    out.append("=== ").append(context.getPackageName()).append(" started ")
        .append(type.getName()).append(" (").append(root.getWidth()).append('x')
        .append(root.getHeight()).append(" px)\n");
    dump(activity.findViewById(android.R.id.content), 0, out);
    System.out.print(out);

    String screenshot = System.getProperty("screenshot");
    if (screenshot != null && !screenshot.isEmpty()) {
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      try (OutputStream file = new FileOutputStream(screenshot)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
      }
      System.out.println("=== screenshot: " + screenshot);
    }
  }

  private static void dump(View view, int depth, StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    StringBuilder line = new StringBuilder();
    if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null) {
      line.append(" title=\"").append(((Toolbar) view).getTitle()).append('"');
    } else if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
      line.append(" hint=\"").append(((TextInputLayout) view).getHint()).append('"');
    } else if (view instanceof TabLayout) {
      TabLayout tabs = (TabLayout) view;
      for (int i = 0; i < tabs.getTabCount(); i++) {
        line.append(i == tabs.getSelectedTabPosition() ? " [" : " ")
            .append(tabs.getTabAt(i).getText()).append(i == tabs.getSelectedTabPosition() ? "]" : "");
      }
    } else if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (view instanceof EditText && text.length() == 0 && ((EditText) view).getHint() != null) {
        line.append(" hint=\"").append(((EditText) view).getHint()).append('"');
      } else {
        line.append(" \"").append(text).append('"');
      }
      if (view instanceof CompoundButton) {
        line.append(((CompoundButton) view).isChecked() ? " (checked)" : "");
      }
    }
    // ids made by View.generateViewId() are small numbers, not resource ids: they have no name
    int id = view.getId();
    boolean named = id != View.NO_ID && (id >>> 24) != 0 && id != android.R.id.content;
    boolean interesting = named || line.length() > 0 || view.getId() == android.R.id.content;
    if (interesting) {
      out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
      if (named) {
        try {
          out.append(" #").append(view.getResources().getResourceEntryName(id));
        } catch (RuntimeException e) {
          out.append(" #0x").append(Integer.toHexString(id));
        }
      }
      out.append(line).append('\n');
    }
    if (view instanceof ViewGroup && !(view instanceof TabLayout)) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        dump(group.getChildAt(i), interesting ? depth + 1 : depth, out);
      }
    }
  }
}
