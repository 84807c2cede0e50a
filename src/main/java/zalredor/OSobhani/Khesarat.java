/*
 * Shows a cached text and picture on a full-screen, portrait-locked screen. onCreate reads both
 * values from the private preferences file named by the shpname resource. It puts the text in
 * R.id.txt and hands the picture address to Picasso for R.id.img. attachBaseContext wraps the
 * context so Calligraphy fonts apply.
 */
package zalredor.OSobhani;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Claim centres page: shows the "marakez_khesarat" text and the "marakez_khesarat_pic" picture
 * that MainActivity cached.
 */
public class Khesarat extends AppCompatActivity {
    SharedPreferences shp;
    TextView textView;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khesarat);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        textView = findViewById(R.id.txt);
        // A missing key gives the empty default, so the text view simply stays blank.
        textView.setText(shp.getString("marakez_khesarat", ""));
        // Picasso loads the image in the background and sets it on this view when it arrives.
        imageView = findViewById(R.id.img);
        // Before any response is cached, "0" is passed, as Mazaya does.
        Picasso.with(getApplicationContext()).load(shp.getString("marakez_khesarat_pic", "0")).into(imageView);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
