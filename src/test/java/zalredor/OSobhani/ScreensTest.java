/*
 * Opens the secondary screens under Robolectric and checks what each shows from seeded
 * preferences, which screen or link each button starts, and how waits end when the network fails.
 * Pictures are checked by reading Picasso's pending request through reflection, so no check
 * depends on an image arriving from the loopback addresses that are seeded. Only two tests touch
 * the network: one with nothing listening on the back end's port, one with a short-lived
 * HttpServer there that answers HTML.
 */
package zalredor.OSobhani;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zalredor.OSobhani.MainActivityTest.clickAndNext;
import static zalredor.OSobhani.MainActivityTest.seed;
import static zalredor.OSobhani.MainActivityTest.target;
import static zalredor.OSobhani.NetworkTest.RETRY;
import static zalredor.OSobhani.NetworkTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * A null intent lets Robolectric build a default one for the class; the overload below relies
     * on that.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The address Picasso was last asked to load into the screen's picture, read from its queue. */
    static String picture(Activity activity) throws Exception {
        // Every screen checked this way puts its picture in a view with the id img.
        ImageView view = activity.findViewById(R.id.img);
        // targetToAction is a private field of Picasso mapping each target view to its pending
        // load; if the view has no entry, action is null and the next step throws
        // NullPointerException.
        Field actions = Picasso.class.getDeclaredField("targetToAction");
        actions.setAccessible(true);
        Object action = ((Map<?, ?>) actions.get(Picasso.with(activity))).get(view);
        // The field is looked up on the action's parent class, because getDeclaredField does not
        // search inherited fields.
        Field request = action.getClass().getSuperclass().getDeclaredField("request");
        request.setAccessible(true);
        // String.valueOf turns a missing uri into the text "null" instead of throwing.
        return String.valueOf(((com.squareup.picasso.Request) request.get(action)).uri);
    }

    @Test
    public void mazayaButtonsOpenBenefitPagesAndFestivals() {
        // Gives Mazaya's picture load a seeded address rather than the "0" default.
        seed("omr_pic", "http://127.0.0.1:1/omr.png");
        Mazaya mazaya = open(Mazaya.class);
        int[] buttons = {R.id.one, R.id.tw, R.id.th, R.id.fo, R.id.fi};
        String[] ids = {"one", "tw", "th", "fo", "fi"};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = clickAndNext(mazaya, buttons[i]);
            assertEquals(Moarefi_form.class.getName(), target(intent));
            // The "ID" extra carries the button's key, one of one, tw, th, fo, fi, which
            // Moarefi_form uses to pick its page.
            assertEquals(ids[i], intent.getStringExtra("ID"));
        }
        assertEquals(Jashnvareha.class.getName(), target(clickAndNext(mazaya, R.id.si)));
    }

    @Test
    public void benefitPageShowsTitleTextAndPicturePerId() throws Exception {
        String[][] pages = {
                {"one", "معرفی کامل بیمه عمر", "omr_moarefi", "omr_pic"},
                {"tw", "مزایای سرمایه گذاری", "mazaya_sarmaye", "mazaya_sarmaye_pic"},
                {"th", "مزایای درمانی", "mazaya_darmani", "mazaya_darman_pic"},
                {"fo", "تضمین ها", "tazmin", "tazmin_pic"},
                {"fi", "دیگر مزایا", "other_mazaya", "other_mazaya_pic"}};
        // Before anything is seeded the title still appears, since it follows the ID, not the
        // cache.
        Moarefi_form blank = open(Moarefi_form.class,
                new Intent(RuntimeEnvironment.getApplication(), Moarefi_form.class).putExtra("ID", "one"));
        assertEquals(pages[0][1], text(blank, R.id.txt));
        for (String[] page : pages) {
            // Seeds both the text key and the picture key of every page before any page is opened.
            seed(page[2], "text of " + page[2], page[3], "http://127.0.0.1:1/" + page[3] + ".png");
        }
        for (String[] page : pages) {
            Moarefi_form form = open(Moarefi_form.class,
                    new Intent(RuntimeEnvironment.getApplication(), Moarefi_form.class).putExtra("ID", page[0]));
            assertEquals(page[1], text(form, R.id.txt));
            assertEquals("text of " + page[2], text(form, R.id.txt_matn));
            assertEquals("http://127.0.0.1:1/" + page[3] + ".png", picture(form));
        }
    }

    @Test
    public void everyScreenShowsItsCachedText() throws Exception {
        // Each row holds a screen class, the text key shown in txt (null where none is checked)
        // and, where present, a picture key; each key is seeded as "value of " followed by the
        // key.
        Object[][] screens = {
                {About_us.class, "about"}, {Contact_us.class, "contact"}, {Bashgah.class, "club"},
                {Gift.class, "gift_text"}, {Jashnvareha.class, "offs_text"},
                {Darmani.class, "marakez_darman", "marakez_darman_pic"},
                {Khesarat.class, "marakez_khesarat", "marakez_khesarat_pic"},
                {Porpa.class, "tarh", "tarh_pic"}, {Send_Doc.class, "madarek"},
                {Bazaryab.class, "bazaryab_text", "bazaryab_pic"},
                {Tamdid.class, "tamdid"}, {Vam.class, "vam"}, {Omr_reg.class, "omr_reg"},
                {Estekhdam.class, "jazb_bazaryab"}, {Moshavere.class, "moshavereh_up"},
                {My_ins.class, "my_ins_text"}, {My_learn.class, "amuzesh_text"},
                {Elhaghie.class, null, "elhaq_pic"}, {Pre_log.class, null, "register_pic"}};
        for (Object[] screen : screens) {
            for (int i = 1; i < screen.length; i++) {
                // Seeded values persist between rows, so later screens run with earlier rows' keys
                // in place as well.
                if (screen[i] != null) seed((String) screen[i], "value of " + screen[i]);
            }
            Activity activity = open((Class<? extends Activity>) screen[0]);
            if (screen[1] != null) assertEquals("value of " + screen[1], text(activity, R.id.txt));
            if (screen.length > 2) assertEquals("value of " + screen[2], picture(activity));
        }
    }

    @Test
    public void sendDocOpensCachedFormLinkAndSaysWhenThereIsNone() {
        seed("form_link", "https://forms.example/docs");
        Send_Doc sendDoc = open(Send_Doc.class);
        Intent intent = clickAndNext(sendDoc, R.id.link);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://forms.example/docs", intent.getDataString());

        seed("form_link", "");
        // From here on unresolved intents throw ActivityNotFoundException, so the emptied link
        // reaches the retry toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        sendDoc.findViewById(R.id.link).performClick();
        assertEquals(RETRY, ShadowToast.getTextOfLatestToast());
    }

    static boolean waiting() {
        // A showing latest dialog means a progress dialog is still up, so the screen is still
        // waiting.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** With nothing listening on the back end's port, each wait ends with the network message. */
    @Test
    public void unreachableBackEndEndsTheWaitAndSaysSo() throws Exception {
        // Loading screens send their request on open; forms send only when rg is clicked.
        Class<?>[] loading = {MainActivity.class, Moshavere.class, My_ins.class, My_learn.class};
        Class<?>[] forms = {Tamdid.class, Vam.class, Pre_log.class, Omr_reg.class, Elhaghie.class,
                Estekhdam.class, Moshavere.class};
        for (Class<?>[] screens : new Class<?>[][] {loading, forms}) {
            for (Class<?> screen : screens) {
                int before = ShadowToast.shownToastCount();
                Activity activity = open((Class<? extends Activity>) screen);
                waitFor("the screen to settle", () -> !waiting());
                // For loading screens the count taken before opening is the baseline, since their
                // request starts in onCreate; for forms it is taken after settling, just before
                // the click.
                int shown = screens == forms ? ShadowToast.shownToastCount() : before;
                if (screens == forms) activity.findViewById(R.id.rg).performClick();
                // Waits for a new toast and for no dialog still showing, so the message is checked
                // only after the wait has ended.
                waitFor(screen.getSimpleName() + "'s message", () -> ShadowToast.shownToastCount() > shown && !waiting());
                assertEquals("خطا در شبکه", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void counsellingEndsTheWaitOnAnUnreadableList() throws Exception {
        // Binds the back end's port on loopback; backlog 0 leaves the queue length to the system.
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("backend.port")), 0);
        server.createContext("/", exchange -> {
            // Length 0 means a chunked body of unknown size; the HTML that follows cannot be
            // parsed as the expected list.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html></html>".getBytes());
            exchange.close();
        });
        server.start();
        try {
            Moshavere form = open(Moshavere.class);
            // Passes only if the progress dialog is dismissed even though the list cannot be read.
            waitFor("the list's answer", () -> !form.progressDialog.isShowing());
        } finally {
            // Stopping in finally frees the port for later tests even when the wait fails.
            server.stop(0);
        }
    }

    @Test
    public void bazaryabShowsTitleAndOpensRecordsAndLearning() {
        seed("title_bazaryab", "بازاریاب");
        Bazaryab bazaryab = open(Bazaryab.class);
        assertEquals("بازاریاب", text(bazaryab, R.id.txt_title));
        assertEquals(My_ins.class.getName(), target(clickAndNext(bazaryab, R.id.my_ins)));
        assertEquals(My_learn.class.getName(), target(clickAndNext(bazaryab, R.id.my_learn)));
    }

    @Test
    public void learningCellShowsTitleAndOpensFile() {
        My_learn activity = open(My_learn.class);
        ArrayList<main_grid_learn> items = new ArrayList<>();
        items.add(new main_grid_learn("1", "first", "https://files.example/1.pdf"));
        items.add(new main_grid_learn("2", "second", "https://files.example/2.pdf"));
        // The adapter is built directly with two items and the my_lern layout, so the check needs
        // no network answer.
        Adapter_learn adapter = new Adapter_learn(activity, R.layout.my_lern, items);
        View cell = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("second", ((TextView) cell.findViewById(R.id.txt)).getText().toString());
        // Clicking the second cell must open its own file address in a VIEW intent.
        cell.performClick();
        // Read from the application's record, which collects activities started through any
        // context in the test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://files.example/2.pdf", intent.getDataString());
    }
}
