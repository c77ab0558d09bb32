// The start: runs the app in Robolectric, its host. Starts the stand-in server, lets Robolectric
// create CalravoApplication from the manifest, launches WelcomeActivity as the launcher does and
// follows each activity it starts, printing every screen reached as a view tree (class, id name,
// text). On a screen that waits for the user's choice (the first-run guide) it taps the choices as
// a user does (TAPS), printing the screen after each tap. An optional argument opens another
// activity behind the start: a class name (com.calravo.purchase.search.SearchActivity) or a router
// template and query as TemplateUtils.startTemplate takes them ("template?query").
package com.calravo.stubs.start;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

public class AppStart {

    /** How many started activities the start follows, one after the other. */
    private static final int MAX_SCREENS = 8;

    /** How long the start waits, on the main looper's clock, for a screen to start the next one. */
    private static final long FOLLOW_MILLIS = 5000;

    /**
     * The choices a user makes on a screen that waits for one, as the ids of the views tapped in
     * turn: the first-run guide's picture, then a sex and an occupation.
     */
    private static final Map<String, String[]> TAPS = new HashMap<>();

    static {
        TAPS.put("com.calravo.purchase.guide.GuideActivity", new String[] {"sec_guide", "sex_boy", "occupation_0"});
    }

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.open", args[0]);
        }
        if (args.length > 1) {
            System.setProperty("start.data", args[1]);
        }
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    // A tall screen, so that the lists lay out (and the start prints) every row of the stand-in's data.
    @Config(qualifiers = "h4000dp")
    public static class Run {
        private static int serviceStarts;
        /** The last screen printed, as printed. */
        private static String printed = "";

        @Test
        public void start() {
            StubServer.start(new File(System.getProperty("start.data", "stubs/server/data/catalogue.json")));
            // The host as a device is: storage with free space (16 MiB in 4 KiB blocks), which the app checks before it stores its statistics.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 4096, 4096);
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 4096, 4096, 4096);
            // As the launcher does: the MAIN/LAUNCHER activity that the manifest names.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity current = show(launch);
            current = follow(current);
            String open = System.getProperty("start.open", "");
            if (!open.isEmpty()) {
                // Behind the start: from the last screen reached, or from a plain host activity
                // when the start stopped before a screen stayed open.
                Activity from = current != null && !current.isFinishing() ? current
                        : Robolectric.buildActivity(Activity.class).setup().get();
                open(from, open);
                follow(from);
            }
        }

        private static void open(Activity from, String what) {
            int q = what.indexOf('?');
            if (q < 0 && what.indexOf('.') > 0) {
                try {
                    from.startActivity(new Intent(from, Class.forName(what)));
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException("no activity " + what, e);
                }
            } else {
                // The router, as a banner or a link opens a template: TemplateUtils.startTemplate(context, template, query).
                try {
                    Class.forName("com.calravo.purchase.app.template.TemplateUtils")
                            .getMethod("startTemplate", android.content.Context.class, String.class, String.class)
                            .invoke(null, from, q < 0 ? what : what.substring(0, q), q < 0 ? "" : what.substring(q + 1));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("the router could not open " + what, e);
                }
            }
        }

        /** Follows the chain of activities that {@code from} starts; returns the last one shown. */
        private static Activity follow(Activity from) {
            Activity current = from;
            for (int i = 0; i < MAX_SCREENS && current != null; i++) {
                Intent next = awaitNextStarted(current);
                String[] taps = TAPS.get(current.getClass().getName());
                if (next == null && taps != null && !current.isFinishing()) {
                    next = tap(current, taps);
                }
                if (next == null) {
                    // The last screen again, when its calls have answered since it was printed.
                    String settled = tree(current.getWindow().getDecorView(), 0);
                    if (!settled.equals(printed)) {
                        System.out.println("== screen " + current.getClass().getName() + " after its calls answered");
                        System.out.print(settled);
                    }
                    break;
                }
                current = show(next);
            }
            return current;
        }

        /** As a user does: taps each view in turn, printing the screen after each tap. */
        private static Intent tap(Activity screen, String[] ids) {
            for (String id : ids) {
                View view = screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
                if (view == null || !view.isShown()) {
                    System.out.println("== no view #" + id + " to tap on " + screen.getClass().getName());
                    return null;
                }
                System.out.println("== tap #" + id);
                view.performClick();
                Intent next = awaitNextStarted(screen);
                if (next != null) {
                    return next;
                }
                printed = tree(screen.getWindow().getDecorView(), 0);
                System.out.print(printed);
            }
            return null;
        }

        /**
         * Runs the main looper's clock (and lets the background threads answer) until the screen
         * starts another activity, as a splash does after its delay; null when none comes in time.
         */
        private static Intent awaitNextStarted(Activity from) {
            for (long waited = 0; waited < FOLLOW_MILLIS; waited += 50) {
                runStartedServices();
                Intent next = shadowOf(from).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return shadowOf(from).getNextStartedActivity();
        }

        /** As the system does: runs each service that the app started, with its intent. */
        private static void runStartedServices() {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (intent.getComponent() == null) {
                    continue;
                }
                try {
                    Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                    Robolectric.buildService(cls, intent).create().startCommand(0, ++serviceStarts);
                } catch (Exception | LinkageError e) {
                    System.out.println("== cannot run service " + intent.getComponent() + ": " + e);
                }
            }
        }

        private static Activity show(Intent intent) {
            Activity activity;
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, intent).setup().get();
            } catch (Exception | LinkageError e) {
                System.out.println("== cannot open " + intent.getComponent() + ": " + e);
                e.printStackTrace(System.out);
                return null;
            }
            runStartedServices();
            ShadowLooper.idleMainLooper();
            System.out.println("== screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            printed = tree(activity.getWindow().getDecorView(), 0);
            System.out.print(printed);
            return activity;
        }

        /** The view tree as the start prints it, one view a line: class, id name, text. */
        private static String tree(View view, int depth) {
            if (view.getVisibility() == View.GONE) {
                return "";
            }
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (Resources.NotFoundException ignored) {
                    // an id made in code has no name
                }
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            line.append('\n');
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    line.append(tree(group.getChildAt(i), depth + 1));
                }
            }
            return line.toString();
        }
    }
}
