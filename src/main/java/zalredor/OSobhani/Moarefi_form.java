/*
 * Shows one of five information pages, chosen by the launching intent's "ID" extra: "one", "tw",
 * "th", "fo" or "fi". Each choice sets a fixed heading, a body text read from shared preferences,
 * and a picture whose address is also read from preferences and loaded by Picasso. Nothing is
 * fetched from the network here, so the preferences must already hold the texts and picture
 * addresses.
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

public class Moarefi_form extends AppCompatActivity {
    SharedPreferences shp;
    TextView textView,textView2;
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moarefi_form);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Opens the preferences file named by R.string.shpname, the same file the other screens in
        // this package read.
        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        textView=findViewById(R.id.txt);
        textView2=findViewById(R.id.txt_matn);
        imageView=findViewById(R.id.img);
        Intent intent=getIntent();
        // The intent must carry a string "ID" extra. A value that matches none of the five
        // branches leaves the heading, body and picture as the layout defines them.
        if (intent.getStringExtra("ID").equals("one")){
            textView.setText("معرفی کامل بیمه عمر");
            // A missing preference key yields an empty string, so the body is blank rather than
            // failing. A missing picture loads "0", as Mazaya does, since Picasso refuses an empty
            // path.
            textView2.setText(shp.getString("omr_moarefi", ""));
            // Picasso loads the picture asynchronously, so the image appears only after onCreate
            // has returned.
            Picasso.with(getApplicationContext())
                    .load(shp.getString("omr_pic", "0"))
                    .into(imageView);
        }
        else if (intent.getStringExtra("ID").equals("tw")){
            textView.setText("مزایای سرمایه گذاری");
            textView2.setText(shp.getString("mazaya_sarmaye", ""));
            Picasso.with(getApplicationContext())
                    .load(shp.getString("mazaya_sarmaye_pic", "0"))
                    .into(imageView);

        }

        else if (intent.getStringExtra("ID").equals("th")){
            textView.setText("مزایای درمانی");
            textView2.setText(shp.getString("mazaya_darmani", ""));
            Picasso.with(getApplicationContext())
                    .load(shp.getString("mazaya_darman_pic", "0"))
                    .into(imageView);

        }
        else if (intent.getStringExtra("ID").equals("fo")){
            textView.setText("تضمین ها");
            textView2.setText(shp.getString("tazmin", ""));
            Picasso.with(getApplicationContext())
                    .load(shp.getString("tazmin_pic", "0"))
                    .into(imageView);

        }

        else if (intent.getStringExtra("ID").equals("fi")){
            textView.setText("دیگر مزایا");
            textView2.setText(shp.getString("other_mazaya", ""));
            Picasso.with(getApplicationContext())
                    .load(shp.getString("other_mazaya_pic", "0"))
                    .into(imageView);

        }
        // The back icon only finishes this screen, which returns the user to whichever screen
        // started it.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to the views this
        // screen inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
