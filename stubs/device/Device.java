// Stand-in for the device (not a test): the start command of the README runs the app under Robolectric with it.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ralvovan.geke.DashboardActivity;
import com.ralvovan.geke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for the device: starts the app under Robolectric as the launcher does, performs the
 * comma-separated steps of -Dsteps as a user would, follows every activity the app starts or
 * finishes, and prints the screen as text after each step. It is the start command, not a test.
 * Steps: tap:TEXT, click:ID, menu:ID, date:YYYY-MM-DD, page:N, type:ID:TEXT, back, up, allow, shot.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<String> notes = new ArrayList<>();
    private Application app;
    private ShadowActivity.PermissionsRequest permissionRequest;
    private String toast;
    private int shots;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        Thread exit = new Thread(() -> System.out.println("== the app ended the process"));
        Runtime.getRuntime().addShutdownHook(exit);
        try {
            stack.push(Robolectric.buildActivity(DashboardActivity.class).setup());
            settle();
            print("start");
            for (String step : System.getProperty("steps", "").split(",")) {
                if (!step.trim().isEmpty()) {
                    perform(step.trim());
                    settle();
                    print(step.trim());
                }
            }
        } finally {
            Runtime.getRuntime().removeShutdownHook(exit);
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    private void perform(String step) throws Exception {
        String[] p = step.split(":", 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        switch (p[0]) {
            case "tap":
                View view = dialogShown ? withText(dialog.getWindow().getDecorView(), p[1]) : null;
                view = view != null ? view : withText(top().getWindow().getDecorView(), p[1]);
                click(view, step);
                break;
            case "click":
                click(byId(p[1]), step);
                break;
            case "menu":
                find(top().getWindow().getDecorView(), Toolbar.class).getMenu().performIdentifierAction(id(p[1]), 0);
                break;
            case "date":
                String[] d = p[1].split("-");
                MaterialCalendarView calendar = find(top().getWindow().getDecorView(), MaterialCalendarView.class);
                calendar.setCurrentDate(CalendarDay.from(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2])), false);
                shadowOf(Looper.getMainLooper()).idle();
                click(withText(calendar, String.valueOf(Integer.parseInt(d[2]))), step);
                break;
            case "page":
                ((ViewPager) byId("pager")).setCurrentItem(Integer.parseInt(p[1]), false);
                break;
            case "type":
                View field = byId(p[1]);
                if (field instanceof Spinner) {
                    Spinner spinner = (Spinner) field;
                    for (int i = 0; i < spinner.getCount(); i++) {
                        if (spinner.getItemAtPosition(i).toString().equals(p[2])) {
                            spinner.setSelection(i);
                        }
                    }
                } else {
                    ((EditText) field).setText(p[2]);
                }
                break;
            case "back":
                if (dialogShown) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "up":
                Toolbar toolbar = find(top().getWindow().getDecorView(), Toolbar.class);
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    if (toolbar.getChildAt(i) instanceof ImageButton) {
                        toolbar.getChildAt(i).performClick();
                    }
                }
                break;
            case "allow":
                // The result arrives between a pause and a resume, as on a device where the
                // permission screen covers the activity, but it always grants every requested
                // permission.
                stack.peek().pause();
                if (permissionRequest != null) {
                    shadowOf(app).grantPermissions(permissionRequest.requestedPermissions);
                    // A new int[] holds only zeros, which is PERMISSION_GRANTED.
                    top().onRequestPermissionsResult(permissionRequest.requestCode, permissionRequest.requestedPermissions,
                            new int[permissionRequest.requestedPermissions.length]);
                }
                stack.peek().resume();
                break;
            case "shot":
                View screen = dialogShown ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                File file = new File("target/screens/" + (++shots) + ".png");
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                notes.add("screen drawn to " + file);
                break;
            default:
                notes.add("unknown step " + step);
        }
    }

    private void click(View view, String step) {
        if (view == null) {
            notes.add("nothing to " + step);
        } else {
            view.performClick();
        }
    }

    /** Runs what the app posted, and follows the activities it started and finished. */
    private void settle() {
        while (true) {
            // Each pass moves the main looper's clock ahead by one second only, so a task the app
            // posts with a longer delay may run only at a later step, unlike a device, where time
            // passes on its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                start(intent);
            } else if (top().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            } else {
                break;
            }
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request != null && request != permissionRequest) {
            permissionRequest = request;
            notes.add("asks for permission " + String.join(", ", request.requestedPermissions) + " (step allow grants it)");
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.equals(toast)) {
            notes.add("toast: " + text);
        }
        toast = text;
    }

    private void start(Intent intent) {
        // The system's permission screen is never shown, unlike on Android; the request stays open
        // until an allow step answers it, and no step denies it.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return;
        }
        // Activities outside the app are never started, unlike on a device: the intent is only
        // noted, with the action, type and text of an intent wrapped in EXTRA_INTENT when there is
        // one.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            Intent sent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            notes.add("sent outside the app: " + intent.getAction()
                    + (sent == null ? "" : " of " + sent.getAction() + " type " + sent.getType()
                    + " text " + sent.getStringExtra(Intent.EXTRA_TEXT)));
            return;
        }
        try {
            stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void print(String step) {
        StringBuilder out = new StringBuilder("== " + step + "\nactivity: " + top().getClass().getSimpleName() + "\n");
        texts(top().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        View pager = byId("pager");
        if (pager != null && pager.getBackground() instanceof ColorDrawable) {
            int color = ((ColorDrawable) pager.getBackground()).getColor();
            out.append(String.format("pager background: #%06X%s%n", color & 0xFFFFFF, colorName(color)));
        }
        Cursor calendars = app.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.NAME}, null, null, null);
        out.append("device calendars:");
        while (calendars.moveToNext()) {
            out.append(" [").append(calendars.getString(0)).append(": ").append(calendars.getString(1)).append("]");
        }
        calendars.close();
        out.append('\n');
        for (String note : notes) {
            out.append("* ").append(note).append('\n');
        }
        notes.clear();
        System.out.print(out);
    }

    /** Prints the visible texts, those of one view group on one line. */
    private void texts(View view, StringBuilder out) {
        if (!(view instanceof ViewGroup) || !visible(view)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        List<String> line = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && visible(child)) {
                TextView text = (TextView) child;
                String shown = text.getText().toString().replace('\n', ' ');
                shown = shown.length() > 160 ? shown.substring(0, 160) + "..." : shown;
                if (text instanceof EditText) {
                    line.add("[" + (shown.isEmpty() ? text.getHint() : shown) + "]");
                } else if (text instanceof CompoundButton) {
                    line.add((((CompoundButton) text).isChecked() ? "[x] " : "[ ] ") + shown);
                } else if (!shown.isEmpty()) {
                    line.add(shown);
                }
            }
            texts(child, out);
        }
        if (!line.isEmpty()) {
            out.append("  ").append(String.join(" | ", line)).append('\n');
        }
    }

    /** Shown, and more than half as wide on the screen as it is (the pages beside a pager's page are not). */
    private boolean visible(View view) {
        Rect rect = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(rect) && rect.width() * 2 > view.getWidth();
    }

    private View withText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.stream().filter(v -> visible(v) && ((TextView) v).getText().toString().equals(text)).findFirst().orElse(null);
    }

    private <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private View byId(String name) {
        return top().findViewById(id(name));
    }

    private String colorName(int color) {
        for (java.lang.reflect.Field field : R.color.class.getFields()) {
            try {
                if (field.getName().startsWith("color") && app.getColor(field.getInt(null)) == color) {
                    return " (" + field.getName() + ")";
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return "";
    }
}
