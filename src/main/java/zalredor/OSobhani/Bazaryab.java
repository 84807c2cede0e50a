/*
 * Builds the sales agent's screen from cached preference values and links it to two other screens.
 * onCreate reads the title, text and picture address from the private preferences file named by
 * the shpname resource. It hands the address to Picasso for the image view. It then wires the
 * my_ins and my_learn views to start My_ins and My_learn on top of this activity.
 */
package zalredor.OSobhani;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The sales agent's page: the cached title, text and picture, and buttons to the agent's records
 * (My_ins) and learning items (My_learn).
 */
public class Bazaryab extends AppCompatActivity {
    SharedPreferences shp;
    TextView textView, textView2;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bazaryab);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        textView = findViewById(R.id.txt_title);
        textView.setText(shp.getString("title_bazaryab", ""));
        textView2 = findViewById(R.id.txt);
        textView2.setText(shp.getString("bazaryab_text", ""));
        imageView = findViewById(R.id.img);
        // Picasso loads in the background and fills the view later; "0" is passed when no picture
        // address has been stored.
        Picasso.with(getApplicationContext()).load(shp.getString("bazaryab_pic", "0")).into(imageView);

        // Each click starts a new activity; pressing back returns here because this one is not
        // finished.
        findViewById(R.id.my_ins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Bazaryab.this, My_ins.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.my_learn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Bazaryab.this, My_learn.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
