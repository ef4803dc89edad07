/*
 * Stand-in for Android and the Unity engine around the app: inside Robolectric it launches the
 * app as the launcher would, follows every activity the app starts, moves the main thread's clock,
 * and carries out the console's lines, reporting screens, dialogs, toasts and intents
 * through Events. Used by UnityConsole and by the tests.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.bilibili.warmsnow.UnityAgent;
import com.obratix.android.uo.splash.BaseSplashActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Engine {
    /** What System.exit throws while the engine runs. */
    public static final class Exit extends RuntimeException {
        public final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private static volatile Integer exitStatus;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<ActivityController<?>> stopped = new HashSet<>();
    private final Set<Dialog> dialogs = new HashSet<>();
    private ActivityController<?> resumed;
    private Activity shownFront;
    private int toasts;

    private Engine() {
    }

    public static Engine start() {
        exitStatus = null;
        SdkServer.start().reset();
        VivoUnionSDK.reset();
        Events.clear();
        Engine engine = new Engine();
        // Each background task gets a thread of its own the moment it is handed in, and the
        // thread ends as soon as it is done, so the pool has threads exactly while work is due.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        pool.setMaximumPoolSize(64);
        pool.setCorePoolSize(64);
        pool.setKeepAliveTime(1, TimeUnit.MILLISECONDS);
        pool.allowCoreThreadTimeOut(true);
        // Unlike a real JVM, System.exit does not end the process here: it throws Exit. Only the
        // first status is kept, and line() ignores every later line once it is set. The empty
        // checkPermission overrides let every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                if (exitStatus == null) {
                    exitStatus = status;
                }
                throw new Exit(status);
            }
        });
        try {
            PackageManager pm = engine.app.getPackageManager();
            String pkg = engine.app.getPackageName();
            String[] permissions = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null) {
                shadowOf(engine.app).grantPermissions(permissions);
            }
            // Robolectric only records a started activity and does not launch it; follow(), called
            // from settle, builds the activity and drives its lifecycle.
            engine.app.startActivity(pm.getLaunchIntentForPackage(pkg));
            engine.settle();
            // The splash runs its time on the main thread's clock, then hands over to the game.
            for (int i = 0; i < 30 && exitStatus == null && engine.splashing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                engine.settle();
            }
        } catch (Throwable t) {
            if (exitStatus == null) {
                engine.stop();
                throw crash(t);
            }
        }
        return engine;
    }

    public void stop() {
        System.setSecurityManager(null);
    }

    public Integer exitStatus() {
        return exitStatus;
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public List<String> events() {
        return Events.lines();
    }

    /** One console line: NAME ARGS, page JSON, click TEXT, back, wait SECONDS, account NAME [AGE]. */
    public void line(String text) {
        if (exitStatus != null) {
            return;
        }
        String[] words = text.trim().split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        try {
            switch (words[0]) {
                case "":
                    return;
                case "page":
                    page(arg);
                    break;
                case "click":
                    click(arg);
                    break;
                case "back":
                    // Back goes straight to the front activity's onBackPressed. On a device it
                    // arrives as a key event, and a showing dialog would take it first.
                    front().onBackPressed();
                    break;
                case "wait":
                    // Time moves only here and in the splash loop, in steps of at most 100 ms. For
                    // example, "wait 0.25" idles 100, 100 and then 50 ms, settling after each
                    // step.
                    for (long ms = Math.round(Double.parseDouble(arg) * 1000); ms > 0 && exitStatus == null; ms -= 100) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 100)));
                        settle();
                    }
                    break;
                case "account": {
                    String[] a = arg.split(" ");
                    VivoUnionSDK.useAccount(a[0], a.length > 1 ? Integer.valueOf(a[1]) : null);
                    break;
                }
                default:
                    call(words[0], arg);
            }
            settle();
        } catch (Throwable t) {
            // An exit ends the run quietly; anything else the app threw goes to the caller.
            if (exitStatus == null) {
                throw crash(t);
            }
        }
    }

    private static RuntimeException crash(Throwable t) {
        Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
        return cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
    }

    private void call(String name, String arg) throws Exception {
        for (Method m : UnityAgent.class.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            String[] s = types.length == 0 ? new String[0] : arg.split(" ", types.length);
            if (!m.getName().equals(name) || m.getDeclaringClass() != UnityAgent.class || s.length != types.length) {
                continue;
            }
            Object[] values = new Object[s.length];
            for (int i = 0; i < s.length; i++) {
                values[i] = types[i] == int.class ? Integer.valueOf(s[i])
                        : types[i] == long.class ? (Object) Long.valueOf(s[i]) : s[i];
            }
            Object result = m.invoke(UnityAgent.getInstance(), values);
            if (m.getReturnType() != void.class) {
                Events.add("= " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no UnityAgent call " + name + " taking these arguments");
    }

    /** The front protocol page's script: ready, then the answer its buttons give. */
    private void page(String json) throws Exception {
        WebView web = null;
        for (View v : views(front().getWindow().getDecorView(), false, new ArrayList<>())) {
            if (v instanceof WebView) {
                web = (WebView) v;
                break;
            }
        }
        if (web == null) {
            throw new IllegalStateException("no page in " + front().getClass().getSimpleName());
        }
        script(web, "JSShakeBridge", "onJSAndDomReady");
        script(web, "BiliJsObject", "finishWithJson", json);
    }

    private static void script(WebView web, String name, String method, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    private void click(String text) {
        View root = front().getWindow().getDecorView();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                root = shown.get(i).getWindow().getDecorView();
                break;
            }
        }
        for (View v : views(root, true, new ArrayList<>())) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                // The tap lands on the view that takes it: the text itself or a clickable holder.
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                (target.isClickable() ? target : v).performClick();
                return;
            }
        }
        throw new IllegalStateException("nothing shows " + text);
    }

    /** Runs the main thread until background work has answered and nothing is due now. */
    private void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // idle() runs only what is already due on the paused main looper: delayed work waits for a
        // wait line. The loop ends after two quiet rounds in a row, or after 2000 rounds.
        for (int i = 0, quiet = 0; i < 2000 && quiet < 2 && exitStatus == null; i++) {
            main.idle();
            follow();
            report();
            boolean busy = pool.getPoolSize() > 0 || !pool.getQueue().isEmpty();
            quiet = busy || !main.isIdle() ? 0 : quiet + 1;
            if (busy || quiet > 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Starts what the app asked for, drops what it finished; the one below resumes. */
    private void follow() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            ComponentName c = intent.getComponent();
            // Intents with no component, or aimed at another package, are never started, unlike
            // Android, which would resolve them. They are only logged as intent events.
            if (c == null || !c.getPackageName().equals(app.getPackageName())) {
                Events.add("intent " + summary(intent));
                continue;
            }
            ActivityController<?> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null && below == resumed) {
                below.pause();
                resumed = null;
            }
            ActivityController<? extends Activity> next;
            try {
                next = Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            stack.add(next);
            next.setup();
            resumed = next;
            screen();
            // The activity below is always stopped, even when the new one is translucent; Android
            // would keep it started because it stays visible.
            if (below != null && stopped.add(below)) {
                below.stop();
            }
        }
        for (int k = stack.size() - 1; k >= 0; k--) {
            ActivityController<?> ac = stack.get(k);
            if (ac.get().isFinishing()) {
                if (ac == resumed) {
                    ac.pause();
                    resumed = null;
                }
                if (!stopped.remove(ac)) {
                    ac.stop();
                }
                stack.remove(k);
                ac.destroy();
            }
        }
        if (!stack.isEmpty() && resumed == null) {
            resumed = stack.get(stack.size() - 1);
            if (stopped.remove(resumed)) {
                resumed.restart();
            }
            resumed.resume();
        }
    }

    private void screen() {
        Activity front = front();
        if (front != shownFront) {
            shownFront = front;
            if (front != null) {
                Events.add("screen " + front.getClass().getSimpleName());
            }
        }
    }

    private void report() {
        screen();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && dialogs.add(d)) {
                List<String> texts = new ArrayList<>();
                for (View v : views(d.getWindow().getDecorView(), true, new ArrayList<>())) {
                    if (v instanceof TextView && ((TextView) v).length() > 0) {
                        texts.add(((TextView) v).getText().toString());
                    }
                }
                Events.add("dialog " + String.join(" | ", texts));
            }
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Events.add("toast " + toastText(shown.get(toasts)));
        }
    }

    private static String toastText(Toast toast) {
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(Shadow.extract(toast)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean splashing() {
        Activity front = front();
        return front instanceof BaseSplashActivity || stack.size() == 1;
    }

    /** The views under root in order; with shownOnly, only those that show. */
    private static List<View> views(View v, boolean shownOnly, List<View> out) {
        if (shownOnly && v.getVisibility() != View.VISIBLE) {
            return out;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), shownOnly, out);
            }
        }
        return out;
    }

    private static String summary(Intent intent) {
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getType() != null) {
            sb.append(" ").append(intent.getType());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                sb.append(" ").append(key).append("=")
                        .append(value instanceof Intent ? "[" + summary((Intent) value) + "]" : value);
            }
        }
        return sb.toString();
    }
}
