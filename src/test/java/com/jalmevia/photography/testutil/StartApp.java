package com.jalmevia.photography.testutil;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalmevia.photography.testhost.MediaProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start the app"), run only by `mvn -B -o test -Pstart -Dstart.*=...`:
 * starts the app under Robolectric as Android's host would. It resolves the launcher intent, or
 * the intent given by start.component / start.action / start.type / start.data / start.extras,
 * against the manifest and starts that activity; fills the media stand-in from the folder
 * start.media (copied into the external storage) and the Parse stand-in's store from the JSON
 * files in start.parse; puts in the device's other apps (DeviceAppsStandIn: start.camera,
 * start.music); then does the steps in start.click (comma-separated: id:NAME, menu:NAME,
 * item:N, long:TEXT, long:item:N, text:ID=VALUE, at:X:Y, double:X:Y, swipe:X1:Y1:X2:Y2, wait:MS, back,
 * or a text to tap), following the activities the app starts. After the start
 * and each step it renders the windows to target/start/screen-N.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {WallpaperShadow.class, SurfaceCanvasShadow.class, VideoCanvasShadow.class})
public class StartApp {

    // The activity back stack, bottom first: index i here matches index i in requestCodes and
    // intents.
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    // The request code each activity was started with; -1 means no result was asked for, so
    // returnTo delivers none to the activity beneath it.
    private final List<Integer> requestCodes = new ArrayList<>();
    // The intent as the app asked for it, before a component was resolved; it goes back through
    // receiveResult when that activity finishes.
    private final List<Intent> intents = new ArrayList<>();
    private Application app;
    // Set in start before the first open, since follow asks it to answer intents and report prints
    // its sound().
    private DeviceAppsStandIn apps;

    @Test
    public void start() throws Exception {
        // Applied before the application is fetched or any activity is built, so all of them see
        // these qualifiers.
        if (System.getProperty("start.qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
        }
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        apps = new DeviceAppsStandIn(app, file("start.camera"), file("start.music"));
        if (System.getProperty("start.media") != null) {
            File from = new File(System.getProperty("start.media"));
            // The folder keeps its name under external storage: start.media=/tmp/shots is copied
            // to <external>/shots and scanned there.
            File to = new File(Environment.getExternalStorageDirectory(), from.getName());
            copy(from, to);
            System.out.println("media: " + MediaProviderStandIn.scan(app, to) + " files from " + to);
        }
        // Semicolon-separated key=value pairs, each stored as a string and split at the first '=':
        // "a=b=c" stores key a with value "b=c". An entry without '=' throws.
        String prefs = System.getProperty("start.prefs", "");
        for (String pref : prefs.isEmpty() ? new String[0] : prefs.split(";")) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(pref.substring(0, pref.indexOf('=')), pref.substring(pref.indexOf('=') + 1)).commit();
        }
        if (System.getProperty("start.parse") != null) {
            // The Parse JSON files go under the app's files dir in the folder ParseQuery.STORE_DIR
            // names.
            copy(new File(System.getProperty("start.parse")), new File(app.getFilesDir(), com.parse.ParseQuery.STORE_DIR));
        }
        Intent intent = startIntent();
        // -1 marks a start without a request code; if nothing in the app resolves the intent, the
        // run fails here.
        if (!open(intent, -1)) {
            throw new IllegalStateException("No activity of the app answers " + intent);
        }
        // Numbers the screenshots: screen-0 is taken after the start, then one per step.
        int n = 0;
        report(n);
        String steps = System.getProperty("start.click", "");
        // Steps are split on commas, so no step's text can contain one.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            System.out.println("== step: " + step);
            act(step.trim());
            // Runs the looper first so that starts and finishes queued by the step have happened
            // before follow processes them.
            settle();
            follow();
            report(++n);
            // Once the last activity has finished there is no top activity, so the remaining steps
            // are skipped.
            if (stack.isEmpty()) break;
        }
    }

    // Builds the first intent from start.component, start.action, start.type, start.data and
    // start.extras.
    private Intent startIntent() {
        String component = System.getProperty("start.component");
        String action = System.getProperty("start.action");
        String type = System.getProperty("start.type");
        String data = System.getProperty("start.data");
        Intent intent = new Intent(action);
        // With none of the four set, the launcher intent is used; start.extras alone does not
        // count, so extras then ride on the launcher intent.
        if (component == null && action == null && type == null && data == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        if (component != null) {
            // "pkg/.Cls" is unflattened as is; a bare class name such as "com.x.Main" is taken to
            // be in the app's own package.
            intent.setComponent(component.contains("/") ? ComponentName.unflattenFromString(component)
                    : new ComponentName(app.getPackageName(), component));
        }
        if (data != null || type != null) {
            intent.setDataAndType(data == null ? null : Uri.parse(data), type);
        }
        String extras = System.getProperty("start.extras", "");
        // A key suffix picks the extra's type: "count:int=3" puts the int 3 under "count", ":long"
        // and ":bool" likewise; any other key stores the value as a string.
        for (String extra : extras.isEmpty() ? new String[0] : extras.split(";")) {
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        return intent;
    }

    /** Resolves the intent against the manifest and starts the activity, as the host does. */
    @SuppressWarnings("unchecked")
    private boolean open(Intent intent, int requestCode) throws Exception {
        // The copy gets the component; the caller's intent is kept unchanged for intents and the
        // later result.
        Intent resolved = new Intent(intent);
        if (intent.getComponent() == null) {
            // A launcher query uses no flags; other implicit intents need MATCH_DEFAULT_ONLY, as
            // an implicit startActivity requires CATEGORY_DEFAULT.
            boolean launcher = intent.hasCategory(Intent.CATEGORY_LAUNCHER);
            // Limited to the app's package, so only its own activities can answer; other intents
            // end as "started outside the app" in follow.
            Intent query = new Intent(intent).setPackage(app.getPackageName());
            // Data without a type gets the type resolveType finds, which for a content URI comes
            // from the ContentResolver, so mimeType filters can match.
            if (intent.getType() == null && intent.getData() != null) {
                query.setDataAndType(intent.getData(), intent.resolveType(app));
            }
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(query,
                    launcher ? 0 : PackageManager.MATCH_DEFAULT_ONLY);
            if (found.isEmpty()) return false;
            // The first match wins when several activities answer.
            resolved.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
        } else if (!app.getPackageName().equals(intent.getComponent().getPackageName())
                || app.getPackageManager().resolveActivity(resolved, 0) == null) {
            return false;
        }
        System.out.println("start: " + resolved);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(resolved.getComponent().getClassName());
        if (!stack.isEmpty()) {
            // The covered activity is paused and stopped first, so only the new one is resumed.
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, resolved);
        stack.add(controller);
        requestCodes.add(requestCode);
        intents.add(intent);
        // setup takes the activity through create, start, postCreate, resume and visible.
        controller.setup().windowFocusChanged(true); // the resumed top activity's window has the focus
        settle();
        // The new activity may finish in onCreate or start another at once; follow handles that
        // before open returns, recursing through open when needed.
        follow();
        return true;
    }

    /** Starts what the app started, and closes finished activities handing on their results. */
    private void follow() throws Exception {
        // Each pass handles one started intent or one finished top activity, and the loop ends
        // when the top is neither starting nor finishing.
        while (!stack.isEmpty()) {
            Activity top = top();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            Intent started = forResult != null ? forResult.intent : shadow.getNextStartedActivity();
            if (forResult != null) shadow.getNextStartedActivity();
            // Starts made through the application context are recorded on the application's
            // shadow, not the activity's.
            if (started == null) started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                int requestCode = forResult != null ? forResult.requestCode : -1;
                // If the device's apps answer, the top is stopped as if covered and then returns
                // at once with their result.
                ActivityResult answer = apps.answer(started);
                if (answer != null) {
                    System.out.println("answered by the device's apps: " + started + " result "
                            + answer.getResultCode() + " " + answer.getResultData());
                    stack.get(stack.size() - 1).pause().stop();
                    returnTo(started, requestCode, answer.getResultCode(), answer.getResultData());
                } else if (!open(started, requestCode)) {
                    // The intent is only logged; the top activity stays resumed and the loop moves
                    // on.
                    System.out.println("started outside the app: " + started + " extras " + started.getExtras());
                }
                continue;
            }
            // Nothing started and not finishing: the stack is stable.
            if (!top.isFinishing()) return;
            // All three lists are popped together to keep their indices aligned.
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            Intent request = intents.remove(intents.size() - 1);
            System.out.println("finished: " + top.getClass().getName() + " result " + shadow.getResultCode()
                    + " " + shadow.getResultIntent());
            done.pause().stop().destroy();
            // The last activity finished; report then prints nothing and start stops its steps.
            if (stack.isEmpty()) return;
            // The result goes to the activity now on top, together with the request that started
            // the finished one.
            returnTo(request, requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    /** The activity at the top, covered until now, comes back with the result of its request. */
    private void returnTo(Intent request, int requestCode, int resultCode, Intent data) throws InterruptedException {
        ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
        // -1 means a plain start, so no onActivityResult; otherwise the result arrives before
        // restart and start, as on a device.
        if (requestCode >= 0) {
            shadowOf(back.get()).receiveResult(request, resultCode, data);
        }
        back.restart().start();
        // A finishing activity is left stopped; the next pass of follow sees isFinishing and pops
        // it.
        if (!back.get().isFinishing()) back.resume().windowFocusChanged(true); // as Android, which resumes no finished activity
        settle();
    }

    private static File file(String property) {
        // Null when the property is unset; otherwise an absolute file, so later changes of working
        // directory do not matter.
        return System.getProperty(property) == null ? null : new File(System.getProperty(property)).getAbsoluteFile();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void act(String step) throws Exception {
        Activity activity = top();
        if (step.equals("back")) {
            // Down and up share one timestamp and are injected into the window, so dialogs, action
            // modes and onBackPressed see the key as they would a real press.
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                ShadowUiAutomation.injectInputEvent(new KeyEvent(now, now, action, KeyEvent.KEYCODE_BACK, 0));
            }
        } else if (step.startsWith("menu:")) {
            // an open action mode's menu (its overflow and sub-menus too) takes the item first,
            // then the activity's own options menu; an item in neither (android:home) gets a new one
            ActionMode mode = activity instanceof AppCompatActivity
                    ? ReflectionHelpers.getField(((AppCompatActivity) activity).getDelegate(), "mActionMode") : null;
            Menu options = shadowOf(activity).getOptionsMenu();
            // Looked up by resource name in the app's package: menu:action_share means
            // R.id.action_share.
            int id = id(step.substring(5));
            if (mode != null) {
                mode.getMenu().performIdentifierAction(id, 0);
            } else if (options != null && options.findItem(id) != null) {
                options.performIdentifierAction(id, 0);
            } else {
                shadowOf(activity).clickMenuItem(id);
            }
        } else if (step.startsWith("text:")) {
            ((TextView) find(id(step.substring(5, step.indexOf('='))), null)).setText(step.substring(step.indexOf('=') + 1));
        } else if (step.startsWith("wait:")) {
            // wait:MS runs the looper for MS milliseconds in 50 ms rounds.
            settle(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("at:") || step.startsWith("double:") || step.startsWith("swipe:")) {
            // Coordinates are pixels of the screen PNG.
            String[] at = step.split(":");
            float x = Float.parseFloat(at[1]);
            float y = Float.parseFloat(at[2]);
            if (step.startsWith("swipe:")) {
                // A swipe lasts 200 ms; a tap lasts 50 ms at one point.
                finger(x, y, Float.parseFloat(at[3]), Float.parseFloat(at[4]), 200);
            } else {
                finger(x, y, x, y, 50);
            }
            if (step.startsWith("double:")) {
                // The second tap's down comes 100 ms after the first's up, within the default 300
                // ms double-tap timeout.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                finger(x, y, x, y, 50);
            }
        } else if (step.startsWith("id:")) {
            tap(find(id(step.substring(3)), null), false);
        } else {
            // "long:item:2" long-presses the third shown item, and "OK" taps the first shown text
            // beginning with OK.
            boolean longPress = step.startsWith("long:");
            String what = longPress ? step.substring(5) : step;
            tap(what.startsWith("item:") ? item(Integer.parseInt(what.substring(5))) : find(0, what), longPress);
        }
    }

    /**
     * A finger put down at x1,y1 of the screen PNG, moved to x2,y2 over ms milliseconds and lifted,
     * each event sent to the window under it as the device's input does.
     */
    private static void finger(float x1, float y1, float x2, float y2, long ms) {
        // An event is sent every 20 ms, and the last one is the up at x2,y2. For ms=50: down, a
        // move at t=20, then up at t=40 because 60 > 50. For ms=200: nine moves at fractions
        // t/200, then up at t=200.
        long down = SystemClock.uptimeMillis();
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (long t = 20; t <= ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean up = t + 20 > ms;
            ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    up ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, up ? x2 : x1 + (x2 - x1) * t / ms,
                    up ? y2 : y1 + (y2 - y1) * t / ms, 0));
        }
    }

    /** The Nth shown item (enabled, as a touch needs, and not empty) of the topmost shown list or grid. */
    private View item(int position) {
        // Windows are searched topmost first, and in each one the first shown AdapterView in
        // depth-first order.
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            AdapterView<?> list = list(roots.get(i));
            for (int c = 0, n = 0; list != null && c < list.getChildCount(); c++) {
                View child = list.getChildAt(c);
                // Adds getFirstVisiblePosition to turn a child index into the adapter position
                // that isEnabled expects.
                boolean enabled = enabled(list, list.getFirstVisiblePosition() + c);
                // position counts only enabled children with a size, so with a disabled header on
                // screen, item:0 is the first row below it.
                if (enabled && child.getWidth() > 0 && child.getHeight() > 0 && n++ == position) return child;
            }
        }
        throw new IllegalArgumentException("no item " + position + " on screen");
    }

    private static boolean enabled(AdapterView<?> list, int position) {
        // An adapter that is not a ListAdapter counts every position as enabled.
        return !(list.getAdapter() instanceof ListAdapter) || ((ListAdapter) list.getAdapter()).isEnabled(position);
    }

    private static AdapterView<?> list(View view) {
        if (!view.isShown()) return null;
        if (view instanceof AdapterView) return (AdapterView<?>) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private int id(String name) {
        // 0 means the name is not an id in the app's package; the step fails here instead of
        // matching no view.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    /** Taps a view: an item of a list or grid goes to its AdapterView, as a touch would. */
    private static void tap(View view, boolean longPress) {
        // Walks up from the view. Reaching an AdapterView first makes it an item click: tapping a
        // TextView inside a row clicks that row's position.
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            ViewParent parent = child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                long id = list.getItemIdAtPosition(position);
                // A disabled item takes no click, as with a touch.
                if (!enabled(list, position)) {
                    return;
                } else if (!longPress) {
                    list.performItemClick(child, position, id);
                } else {
                    // performLongPress is not public on AbsListView, so it is reached by
                    // reflection; this supports long item presses on AbsListView lists.
                    ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "performLongPress",
                            ClassParameter.from(View.class, child), ClassParameter.from(int.class, position),
                            ClassParameter.from(long.class, id));
                }
                return;
            }
            // A clickable view inside the row handles the touch itself, so the list is not asked.
            if (longPress ? child.isLongClickable() : child.isClickable()) break; // it takes the touch, not the list
        }
        View target = view;
        // The nearest clickable ancestor gets the click, or the root if none is clickable.
        while (!(longPress ? target.isLongClickable() : target.isClickable()) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (longPress) target.performLongClick(); else target.performClick();
    }

    /** The shown view with the id, or the shown text view whose text starts with text, in the topmost window first. */
    private View find(int id, String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), id, text);
            if (found != null) return found;
        }
        // The id's resource name makes the failure readable.
        throw new IllegalArgumentException("not on screen: " + (text != null ? text : app.getResources().getResourceName(id)));
    }

    // Searches depth first, parent before children, skipping hidden subtrees. Given a text, the id
    // is ignored and the first TextView whose text starts with it wins, so "Sav" matches "Save" or
    // "Saved", whichever comes first.
    private static View find(View view, int id, String text) {
        if (!view.isShown()) return null;
        if (text == null ? view.getId() == id
                : view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown windows, bottom first (the top activity's, then its dialogs, popups and toasts). */
    private List<View> windows() {
        // WindowManagerGlobal's private list of every root view added, in the order they were
        // added.
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        for (View root : all) {
            boolean otherActivity = false;
            for (ActivityController<? extends Activity> c : stack) {
                // Decor views of covered activities are dropped; the top activity's window and
                // windows owned by no stacked activity are kept.
                otherActivity |= c.get() != top() && c.get().getWindow().peekDecorView() == root;
            }
            if (!otherActivity && root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) {
                shown.add(root);
            }
        }
        // as the window manager stacks them: by type (a dialog above its activity), then in the order added
        shown.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return shown;
    }

    private static void settle() throws InterruptedException {
        // start.wait sets the pause in milliseconds, 2000 by default.
        settle(Long.getLong("start.wait", 2000));
    }

    private static void settle(long wait) throws InterruptedException {
        // Each round advances the looper clock by 50 ms and really sleeps 50 ms, so background
        // threads can progress. 2000 gives 40 rounds; 0 gives only the final idle.
        for (long t = 0; t < wait; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Renders the shown windows to target/start/screen-N.png and prints their texts. */
    private void report(int n) throws Exception {
        // Nothing is shown once the last activity has finished.
        if (stack.isEmpty()) return;
        View decor = top().getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        // The image is the size of the top activity's decor view, taken as the screen.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        StringBuilder texts = new StringBuilder();
        for (View root : windows()) {
            Rect frame = new Rect(0, 0, width, height);
            if (root != decor && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // Dims everything drawn so far: a dimAmount of 0.6 gives alpha 153.
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                // Places the window by its gravity and offset: a 200x100 centred dialog on a
                // 480x800 screen lands at (140,350).
                Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, width, height),
                        lp.x, lp.y, frame);
            }
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            // Surfaces are drawn after the window's own drawing, in the same translation, so they
            // cover the window at the view's place.
            drawSurfaces(root, canvas);
            canvas.restore();
            texts.append(root == decor ? "-- " + top().getClass().getName() : "-- window " + root.getClass().getSimpleName()).append('\n');
            collect(root, texts);
        }
        // start.out overrides the output folder.
        File out = new File(System.getProperty("start.out", "target/start"), "screen-" + n + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen " + n + ": " + out.getAbsolutePath() + "\n" + texts + apps.sound());
        // Robolectric draws no frames: what this one moved on (a drawer or pager settling) posts its end now
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A SurfaceView's content is the surface's, not the window's: it is drawn at the view's place. */
    private static void drawSurfaces(View view, Canvas canvas) {
        if (!view.isShown()) return;
        if (view instanceof SurfaceView) {
            // The shadow is SurfaceCanvasShadow through the class's @Config; its bitmap stays null
            // until lockCanvas has run at a non-zero size.
            Bitmap surface = ((SurfaceCanvasShadow) Shadow.extract(view)).getBitmap();
            int[] at = new int[2];
            // Window coordinates match the canvas, which is already translated to the window's
            // frame.
            view.getLocationInWindow(at);
            if (surface != null) canvas.drawBitmap(surface, at[0], at[1], null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawSurfaces(((ViewGroup) view).getChildAt(i), canvas);
            }
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        // Empty texts are skipped; each text is indented three spaces under its window's header.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void copy(File from, File to) throws Exception {
        // Copies recursively, creating directories as needed; Files.copy throws if a target file
        // already exists.
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) copy(new File(from, name), new File(to, name));
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }
}
