/*
 * Shows a text and opens a link, both read from values already cached in the preferences file
 * named by R.string.shpname; nothing is fetched here, and the button hands the link to any
 * activity that handles a VIEW intent for it.
 */
package zalredor.OSobhani;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Documents page: shows the cached "madarek" text, and its button opens the cached form_link in
 * the browser.
 */
public class Send_Doc extends AppCompatActivity {
    SharedPreferences shp;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_doc);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        textView = findViewById(R.id.txt);
        // The empty default leaves the text blank before anything is cached; the text is set once
        // and is not refreshed while the screen stays open.
        textView.setText(shp.getString("madarek", ""));

        findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, as MainActivity's pagh reads pay_link.
                Uri uri = Uri.parse(shp.getString("form_link" , ""));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Lets the opened page start in its own task instead of being stacked on this
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Before any response is cached the link is empty and nothing can open it.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(),"...خطا,دوباره تلاش فرمایید...",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same Calligraphy wrapping as the other screens, so the custom font applies here too.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
