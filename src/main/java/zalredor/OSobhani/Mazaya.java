/*
 * Shows an image and six buttons. The image URL is read from the preferences that
 * MainActivity.loadInfo fills. Five buttons start Moarefi_form with a different string under the
 * extra "ID"; the sixth starts Jashnvareha. Nothing is written back to the preferences.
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

import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Mazaya extends AppCompatActivity {
    ImageView imageView;
    SharedPreferences shp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mazaya);
        shp= getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        imageView = findViewById(R.id.img);
        // omr_pic is the value last committed by MainActivity; "0" is passed to Picasso when the
        // key is absent.
        Picasso.with(getApplicationContext()).load(shp.getString("omr_pic", "0")).into(imageView);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // The extra values are "one", "tw", "th", "fo" and "fi" for the five form buttons, one per
        // button, so the receiving screen can tell which was tapped.
        findViewById(R.id.one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mazaya.this, Moarefi_form.class);
                intent.putExtra("ID" , "one");
                startActivity(intent);
            }
        });

        findViewById(R.id.tw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mazaya.this, Moarefi_form.class);
                intent.putExtra("ID"  , "tw");
                startActivity(intent);
            }
        });
        findViewById(R.id.th).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mazaya.this, Moarefi_form.class);
                intent.putExtra("ID", "th");
                startActivity(intent);
            }
        });
        findViewById(R.id.fo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mazaya.this, Moarefi_form.class);
                intent.putExtra("ID" , "fo");
                startActivity(intent);
            }
        });
        findViewById(R.id.fi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mazaya.this, Moarefi_form.class);
                intent.putExtra("ID" , "fi");
                startActivity(intent);
            }
        });
        // This button opens its screen without any extra.
        findViewById(R.id.si).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mazaya.this , Jashnvareha.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping lets Calligraphy apply its fonts to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
