/*
 * Drives MainActivity under Robolectric without reading any network answer: each test writes
 * preference values with seed, builds the activity through setup, then clicks views or drawer
 * items and reads the next started intent to see which screen or link was chosen. The stored
 * "Register"="yes" flag is the switch between two outcomes: gated buttons and the bazaryab_page
 * item open their screens, or they send the user to Pre_log and finish MainActivity. The static
 * helpers here are reused by NetworkTest and ScreensTest.
 */
package zalredor.OSobhani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * keyValues alternates key and value, so seed("Register", "yes", "app_address", x) writes two
     * strings; an odd count throws at keyValues[i + 1]. commit writes before the method returns,
     * so the next launch reads the values.
     */
    static void seed(String... keyValues) {
        Context app = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences.Editor editor =
                app.getSharedPreferences(app.getString(R.string.shpname), Context.MODE_PRIVATE).edit();
        for (int i = 0; i < keyValues.length; i += 2) editor.putString(keyValues[i], keyValues[i + 1]);
        editor.commit();
    }

    static MainActivity launch() {
        // setup runs the activity up to resumed and visible, so onCreate's listeners are wired
        // before any click.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Intent clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only starts made
        // since the last call, and null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String target(Intent intent) {
        // Only explicit intents carry a component; browser and share intents are checked through
        // getAction and getDataString instead.
        return intent.getComponent().getClassName();
    }

    @Test
    public void gatedButtonsSendNewUserToRegistrationAndFinish() {
        MainActivity activity = launch();
        assertEquals(Pre_log.class.getName(), target(clickAndNext(activity, R.id.tamdid)));
        // The gate both opens registration and finishes MainActivity, so the user cannot go back
        // past the form.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonsOpenTheirScreensForRegisteredUser() {
        seed("Register", "yes");
        MainActivity activity = launch();
        // ids and screens are parallel arrays: the button at index i must open the class at the
        // same index.
        int[] ids = {R.id.tamdid, R.id.bash, R.id.dar, R.id.tam, R.id.gift, R.id.vam, R.id.send_doc,
                R.id.elhagh, R.id.mosh, R.id.por, R.id.omr_reg, R.id.mazaya};
        Class<?>[] screens = {Tamdid.class, Bashgah.class, About_us.class, Contact_us.class, Gift.class,
                Vam.class, Send_Doc.class, Elhaghie.class, Moshavere.class, Porpa.class, Omr_reg.class,
                Mazaya.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), target(clickAndNext(activity, ids[i])));
        }
        // Unlike the gated case, opening screens for a registered user leaves MainActivity
        // running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void membershipOfRegisteredUserShowsToast() {
        seed("Register", "yes");
        MainActivity activity = launch();
        activity.findViewById(R.id.ozv).performClick();
        assertEquals("شما قبلا ثبت نام کرده اید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payButtonOpensCachedPayLinkAndSaysWhenThereIsNone() {
        seed("pay_link", "https://pay.example/p");
        MainActivity activity = launch();
        Intent intent = clickAndNext(activity, R.id.pagh);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://pay.example/p", intent.getDataString());

        seed("pay_link", "");
        // From here on Robolectric throws ActivityNotFoundException for intents no activity
        // resolves, so the empty link reaches the catch and its retry toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.pagh).performClick();
        assertEquals(NetworkTest.RETRY, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The drawer slides through the main looper and its scroller; a hundred rounds of idling plus
     * computeScroll let the slide finish before its state is read.
     */
    static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            drawer.computeScroll();
        }
    }

    @Test
    public void menuPictureOpensDrawerAndBackClosesIt() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.img_back).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // With the drawer open, back closes it instead of finishing the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertFalse(activity.isFinishing());
    }

    static Intent select(MainActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction fires the item as if it were tapped, running the navigation
        // listener.
        nav.getMenu().performIdentifierAction(item, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItems() {
        MainActivity activity = launch();
        assertEquals(Darmani.class.getName(), target(select(activity, R.id.darman)));
        assertEquals(Khesarat.class.getName(), target(select(activity, R.id.khesarat)));
        assertEquals(Pre_log.class.getName(), target(select(activity, R.id.bazaryab_page)));
        assertTrue(activity.isFinishing());

        seed("Register", "yes", "app_address", "https://store.example/app");
        // A fresh launch is needed because the first activity is already finishing and the new
        // flag must be read in onCreate.
        activity = launch();
        assertEquals(Bazaryab.class.getName(), target(select(activity, R.id.bazaryab_page)));
        assertEquals(Estekhdam.class.getName(), target(select(activity, R.id.bazaryab)));
        Intent share = select(activity, R.id.share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the cached app_address, so that value must be seeded before
        // launch.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://store.example/app"));
    }
}
