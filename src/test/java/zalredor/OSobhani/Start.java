package zalredor.OSobhani;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;
import cn.refactor.lib.colordialog.ColorDialog;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host would, against the back end's stand-in, and prints what the home
 * screen shows. Kept out of the normal test run (its name matches no test pattern):
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend(NetworkTest.STAND_IN, Integer.getInteger("backend.port", 0));
        System.setProperty("server", backend.address() + "/ws/");
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> main =
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            final MainActivity activity = (MainActivity) Robolectric.buildActivity(main, launcher).setup().get();
            final ImageView menuPicture = ((NavigationView) activity.findViewById(R.id.nav_view))
                    .getHeaderView(0).findViewById(R.id.img_hed);
            NetworkTest.waitFor("the back end's answer", () -> !activity.progressDialog.isShowing());
            NetworkTest.waitFor("the drawer picture", () -> menuPicture.getDrawable() != null);

            System.out.println("== " + activity.getTitle() + ", served by the stand-in at " + backend.address());
            printButtons(activity.findViewById(R.id.drawer_layout));
            System.out.println("home picture set: " + (((ImageView) activity.findViewById(R.id.img)).getDrawable() != null)
                    + " (the app shows the one it cached on an earlier start)");
            System.out.println("drawer picture set: " + (menuPicture.getDrawable() != null));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof ColorDialog && dialog.isShowing()) {
                System.out.println("new-version prompt: "
                        + ((TextView) dialog.findViewById(android.R.id.title)).getText());
            }
            System.out.println("cached settings:");
            for (java.util.Map.Entry<String, ?> entry : new TreeMap<>(activity.shp.getAll()).entrySet()) {
                System.out.println("  " + entry.getKey() + " = " + entry.getValue());
            }
        } finally {
            backend.stop();
        }
    }

    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printButtons(((ViewGroup) view).getChildAt(i));
        }
    }
}
