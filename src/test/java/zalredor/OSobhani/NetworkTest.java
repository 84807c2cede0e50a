/*
 * Runs screens that make HTTP calls against a local Backend started once for the class, and checks
 * what they cache, show and post. Expected values come from data.properties under stubs/backend,
 * loaded into data, so the checks follow that file rather than hard-coded answers. Volley's
 * answers are delivered through Robolectric's main looper, so every check waits with waitFor,
 * which advances that looper until a condition holds; send wraps a click on rg and returns the
 * toast the answer produced.
 */
package zalredor.OSobhani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalredor.OSobhani.MainActivityTest.launch;
import static zalredor.OSobhani.MainActivityTest.seed;
import static zalredor.OSobhani.MainActivityTest.target;
import static zalredor.OSobhani.ScreensTest.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;
import cn.refactor.lib.colordialog.ColorDialog;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the back end, run against its stand-in (stubs/backend). */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * A relative path, resolved against the working directory of the test run.
     */
    static final Path STAND_IN = Paths.get("stubs", "backend");
    /**
     * The success and retry toasts the forms show; ScreensTest imports RETRY for its own checks.
     */
    static final String OK = "ثبت موفق بود", RETRY = "...خطا,دوباره تلاش فرمایید...";
    /**
     * Static and shared by every test in the class; created in startBackEnd and stopped in
     * stopBackEnd.
     */
    static Backend backend;
    static Properties data = new Properties();

    @BeforeClass
    public static void startBackEnd() throws Exception {
        // The build points the "server" property at this port for every test.
        backend = new Backend(STAND_IN, Integer.getInteger("backend.port"));
        // Read through a UTF-8 Reader because Properties.load on a stream would decode the Persian
        // values as ISO-8859-1.
        try (Reader reader = Files.newBufferedReader(STAND_IN.resolve("data.properties"), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
    }

    @AfterClass
    public static void stopBackEnd() {
        backend.stop();
    }

    /** Idles the main looper, letting the fake clock run, until done or about ten seconds pass. */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Each round advances the fake clock by 50 ms and sleeps 20 ms of real time so Volley's
        // threads can post their answer; 500 rounds give about ten real seconds and 25 looper
        // seconds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The message names what was awaited, so a timeout shows which answer never came.
        assertTrue("waited for " + what, done.getAsBoolean());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks rg and waits for the toast that the answer brings. */
    static String send(Activity activity) throws InterruptedException {
        // The count is taken before the click so a toast left over from an earlier step is not
        // mistaken for this answer.
        final int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.rg).performClick();
        waitFor("the answer's toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void launchCachesInfoAndOffersNewVersion() throws Exception {
        MainActivity activity = launch();
        SharedPreferences shp = activity.shp;
        // "about" serves as the sign that the info answer has been stored.
        waitFor("the info answer", () -> shp.contains("about"));
        for (String key : new String[] {"about", "pay_link", "app_address"}) {
            assertEquals(data.getProperty("info." + key), shp.getString(key, ""));
        }
        // The picture address is stored whole, the back end's address followed by the path.
        assertEquals(backend.address() + "/pics/home.png", shp.getString("pic_home", ""));
        assertFalse(activity.progressDialog.isShowing());

        // The new-version dialog appears because no "version" has been stored yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ColorDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.app_name) + " نسخه جدید ",
                ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
        // button1 is the positive button: it opens app_address, stores the served version and
        // closes the dialog.
        dialog.findViewById(android.R.id.button1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(data.getProperty("info.app_address"), intent.getDataString());
        assertEquals(data.getProperty("info.version"), shp.getString("version", ""));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void declinedVersionIsNotStoredAndCurrentOneNotOffered() throws Exception {
        MainActivity activity = launch();
        waitFor("the info answer", () -> !activity.progressDialog.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button2 is the negative button: it closes the dialog, stores nothing and starts nothing.
        dialog.findViewById(android.R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.shp.contains("version"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Storing the served version beforehand makes the next launch skip the offer, so the check
        // compares against the stored "version".
        seed("version", data.getProperty("info.version"));
        MainActivity again = launch();
        waitFor("the info answer", () -> !again.progressDialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ColorDialog);
    }

    @Test
    public void registrationStoresUserOnlyWhenAccepted() throws Exception {
        Pre_log form = open(Pre_log.class);
        SharedPreferences shp = form.shp;
        // With only tel typed and fullname empty, the answer is not a success: the retry toast
        // shows and no key is written.
        type(form, R.id.tel, "09120000000");
        assertEquals(RETRY, send(form));
        assertFalse(shp.contains("Register") || shp.contains("user_id"));
        assertFalse(form.isFinishing());

        type(form, R.id.fullname, "علی رضایی");
        assertEquals(OK, send(form));
        assertEquals("yes", shp.getString("Register", ""));
        assertTrue(shp.getString("user_id", "").matches("[0-9]+"));
        // The success path finishes the form and starts MainActivity, whose gates now find the
        // flag.
        assertTrue(form.isFinishing());
        assertEquals(MainActivity.class.getName(), target(shadowOf(form).getNextStartedActivity()));
    }

    @Test
    public void formsAreKeptAndListedInMyRequests() throws Exception {
        // All five forms and the later request list run with this seeded user_id.
        seed("user_id", "41");
        Class<?>[] forms = {Tamdid.class, Vam.class, Omr_reg.class, Elhaghie.class, Estekhdam.class};
        String[] tokens = {"tamdid", "vam", "omr_reg", "elhaghie", "estekhdam"};
        for (int i = 0; i < forms.length; i++) {
            Activity form = open((Class<? extends Activity>) forms[i]);
            type(form, R.id.fullname, "name " + i);
            type(form, R.id.tel, "0912000000" + i);
            // Only some forms have an ins_number field; findViewById gives null on the rest.
            if (form.findViewById(R.id.ins_number) != null) type(form, R.id.ins_number, "100" + i);
            assertEquals(OK, send(form));
        }

        My_ins list = open(My_ins.class);
        LinearLayout rows = list.findViewById(R.id.parentLayout);
        // One row per sent form, in sending order, which the loop below relies on by index.
        waitFor("the requests", () -> rows.getChildCount() == forms.length);
        for (int i = 0; i < forms.length; i++) {
            String[] row = new String[4];
            int[] cells = {R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4};
            for (int c = 0; c < 4; c++) {
                row[c] = ((TextView) rows.getChildAt(i).findViewById(cells[c])).getText().toString();
            }
            assertEquals("name " + i, row[0]);
            // The second cell must match today's date in ISO form, year-month-day.
            assertEquals(LocalDate.now().toString(), row[1]);
            // type.<token> holds the label expected for each form, paired by index with tokens.
            assertEquals(data.getProperty("type." + tokens[i]), row[2]);
            assertEquals(data.getProperty("status"), row[3]);
        }
    }

    @Test
    public void counsellingOffersTimesAndPostsTheChosenOne() throws Exception {
        Moshavere form = open(Moshavere.class);
        Spinner spinner = form.findViewById(R.id.spn);
        waitFor("the counselling times", () -> spinner.getAdapter() != null);
        // Four entries: the placeholder "انتخاب" first, then three times, so the time in mo.2 sits
        // at position 2.
        assertEquals(4, spinner.getCount());
        assertEquals("انتخاب", spinner.getItemAtPosition(0));
        assertEquals(data.getProperty("mo.2"), spinner.getItemAtPosition(2));

        type(form, R.id.fname, "مریم");
        type(form, R.id.lname, "کریمی");
        type(form, R.id.age, "35");
        type(form, R.id.tel, "09120000001");
        type(form, R.id.address, "تهران");
        // Sent while the placeholder is still selected, the request is refused with the retry
        // toast.
        assertEquals(RETRY, send(form));
        spinner.setSelection(2);
        // The selection listener runs through the looper, so the test waits until the form's times
        // field holds the chosen value before sending.
        waitFor("the chosen time", () -> data.getProperty("mo.2").equals(form.times));
        assertEquals(OK, send(form));
    }

    @Test
    public void emptyRequestListAndLearningGrid() throws Exception {
        // With user_id 404 the list answer has no requests, so My_ins shows its empty-list toast
        // instead of rows.
        seed("user_id", "404");
        open(My_ins.class);
        waitFor("the toast", () -> "...سفارشی وجود ندارد...".equals(ShadowToast.getTextOfLatestToast()));

        My_learn learn = open(My_learn.class);
        GridView grid = learn.findViewById(R.id.gridView);
        waitFor("the learning items", () -> grid.getAdapter() != null);
        assertEquals(3, grid.getCount());
        TextView cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.txt);
        // Each amuzesh entry keeps its fields separated by "|", escaped because split takes a
        // regular expression; the first field is the title the cell shows.
        assertEquals(data.getProperty("amuzesh.1").split("\\|")[0], cell.getText().toString());
    }
}
