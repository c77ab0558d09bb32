// The start: runs the app in Robolectric, its host. Starts the stand-in server, lets Robolectric
// create CalravoApplication from the manifest, launches WelcomeActivity as the launcher does and
// follows each activity it starts, printing every screen reached as a view tree (class, id name,
// text). An optional argument opens another activity behind the start: a class name
// (com.calravo.purchase.search.SearchActivity) or a router template and query as
// TemplateUtils.startTemplate takes them ("template?query").
package com.calravo.stubs.start;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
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
import java.io.File;
import java.time.Duration;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

public class AppStart {

    /** How many started activities the start follows, one after the other. */
    private static final int MAX_SCREENS = 8;

    /** How long the start waits, on the main looper's clock, for a screen to start the next one. */
    private static final long FOLLOW_MILLIS = 5000;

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
    public static class Run {
        private static int serviceStarts;

        @Test
        public void start() {
            StubServer.start(new File(System.getProperty("start.data", "stubs/server/data/catalogue.json")));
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
                if (next == null) {
                    break;
                }
                current = show(next);
            }
            return current;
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
            print(activity.getWindow().getDecorView(), 0);
            return activity;
        }

        private static void print(View view, int depth) {
            if (view.getVisibility() == View.GONE) {
                return;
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
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), depth + 1);
                }
            }
        }
    }
}
