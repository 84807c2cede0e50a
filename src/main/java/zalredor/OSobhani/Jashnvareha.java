/*
 * Shows one preference value on a full-screen, portrait-locked screen. onCreate reads the string
 * under "offs_text" from the private preferences file named by the shpname resource and sets it on
 * R.id.txt. attachBaseContext wraps the context with Calligraphy so its fonts reach that view.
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
 * Festivals page: shows the "offs_text" text that MainActivity cached.
 */
public class Jashnvareha extends AppCompatActivity {
    SharedPreferences shp;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jashnvareha);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        textView = findViewById(R.id.txt);
        // An unset key yields the empty default, leaving the view blank instead of failing.
        textView.setText(shp.getString("offs_text", ""));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
