/*
 * Shows one preference value on a full-screen, portrait-locked screen. onCreate opens the private
 * preferences file named by the shpname string resource and copies the value stored under "about"
 * into the text view R.id.txt. attachBaseContext wraps the context with Calligraphy so its fonts
 * reach that view.
 */
package zalredor.OSobhani;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * About page: shows the "about" text that MainActivity cached.
 */
public class About_us extends AppCompatActivity {
    SharedPreferences shp;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        textView = findViewById(R.id.txt);
        // A key that was never stored gives the empty default, so the view stays blank instead of
        // failing.
        textView.setText(shp.getString("about", ""));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
