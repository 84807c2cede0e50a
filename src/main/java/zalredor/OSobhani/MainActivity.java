/*
 * Builds the app's home screen: a grid of buttons that open other screens, a side navigation
 * drawer, and a pay button that opens a cached link. During onCreate a progress dialog is shown
 * and loadInfo sends one POST request. Its response is copied into the shared preferences that
 * this and other screens read. The response can also raise an update prompt. Most buttons and
 * drawer items first read the "Register" preference and send unregistered users to Pre_log. The
 * preferences file, its editor and the request queue are fields shared by onCreate, the Volley
 * callbacks and onDestroy.
 */
package zalredor.OSobhani;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.ColorDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import zalredor.OSobhani.Volley.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Shown in onCreate just before loadInfo is called; only the two Volley callbacks dismiss it.
     */
    ProgressDialog progressDialog;
    SharedPreferences shp;
    NavigationView navigationView;
    DrawerLayout drawer;
    /**
     * One editor is used for the whole activity, so the puts in onResponse and the version put in
     * the update dialog go into the same pending batch object.
     */
    SharedPreferences.Editor editor;
    ImageView imageView;
    /**
     * Assigned inside loadInfo, which onCreate always calls, so it is set by the time onDestroy
     * stops it.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Other screens open this same preferences file to read the values loadInfo caches
        // here.
        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        editor = shp.edit();
        imageView = findViewById(R.id.img);
        drawer = findViewById(R.id.drawer_layout);
        // No toolbar is passed, so there is no action bar icon; the img_back button below opens
        // the drawer instead.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Only an exact "yes" counts as registered here; any other value, including the "no"
        // default for a missing key, leads to Pre_log.
        findViewById(R.id.ozv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shp.getString("Register","no").equals("yes")){

                    Toast.makeText(getApplicationContext() , "شما قبلا ثبت نام کرده اید" , Toast.LENGTH_LONG).show();

                }else {
                    Intent intent = new Intent(MainActivity.this, Pre_log.class);
                    startActivity(intent);
                    // Closing the home screen means pressing back in Pre_log does not return to
                    // this instance.
                    finish();
                }
            }
        });

        // Same registration gate as the buttons below: a stored "no", or a missing key (which
        // defaults to "no"), goes to Pre_log and closes this screen; any other value opens the
        // feature screen.
        findViewById(R.id.tamdid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(shp.getString("Register","no").equals("no")){

                    Intent intent = new Intent(MainActivity.this, Pre_log.class);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(MainActivity.this, Tamdid.class);
                    startActivity(intent);
                }
            }
        });
        // This button and the next two open their screens without checking registration.
        findViewById(R.id.bash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Bashgah.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.dar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, About_us.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.tam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Contact_us.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shp.getString("Register","no").equals("no")){

                    Intent intent = new Intent(MainActivity.this, Pre_log.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(MainActivity.this, Gift.class);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.vam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shp.getString("Register","no").equals("no")){

                    Intent intent = new Intent(MainActivity.this, Pre_log.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(MainActivity.this, Vam.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.send_doc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shp.getString("Register","no").equals("no")){

                    Intent intent = new Intent(MainActivity.this, Pre_log.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(MainActivity.this, Send_Doc.class);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.elhagh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shp.getString("Register","no").equals("no")){

                    Intent intent = new Intent(MainActivity.this, Pre_log.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(MainActivity.this, Elhaghie.class);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.mosh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shp.getString("Register","no").equals("no")){

                    Intent intent = new Intent(MainActivity.this, Pre_log.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(MainActivity.this, Moshavere.class);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.por).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shp.getString("Register","no").equals("no")){

                    Intent intent = new Intent(MainActivity.this, Pre_log.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(MainActivity.this, Porpa.class);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.omr_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shp.getString("Register","no").equals("no")){

                    Intent intent = new Intent(MainActivity.this, Pre_log.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(MainActivity.this, Omr_reg.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.mazaya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shp.getString("Register","no").equals("no")){

                    Intent intent = new Intent(MainActivity.this, Pre_log.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(MainActivity.this, Mazaya.class);
                    startActivity(intent);
                }
            }
        });
        // Opens the drawer from the right edge; onBackPressed and onNavigationItemSelected close
        // it through GravityCompat.END.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer.openDrawer(Gravity.RIGHT);
            }
        });


        // Either callback in loadInfo dismisses this dialog.
        progressDialog=new ProgressDialog(MainActivity.this);
        progressDialog.setMessage("لطفا صبر کنید...");
        progressDialog.show();

        // Only enqueues the request and returns at once, so the lines below run before any
        // response arrives and read values cached by an earlier run.
        loadInfo();

        // On a first launch the key is absent and no image is loaded. onResponse stores a new
        // pic_home but does not reload this view, so a changed URL shows the next time onCreate
        // runs.
        if(!shp.getString("pic_home" , "").isEmpty()) {
            Picasso.with(getApplicationContext()).load(shp.getString("pic_home", "")).into(imageView);
        }

        findViewById(R.id.pagh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // pay_link is whatever the last successful loadInfo response committed.
                Uri uri = Uri.parse(shp.getString("pay_link" , ""));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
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




    /**
     * Posts three form fields and handles the reply on the main thread. On success it copies
     * string fields from the first object of the "info" array into the preferences and loads the
     * drawer header image. It may then show the update dialog, and finally commits. If any listed
     * key is absent, getString throws JSONException and control jumps to the catch block before
     * the commit. The values are then not written by this callback. On a network error the dialog
     * is dismissed and a toast shown.
     */
    private void loadInfo() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Urls.Base,
                new Response.Listener<String>() {
                    @Override

                    public void onResponse(String s) {

                        try {
                            // Dismissed before parsing so a JSONException further down still
                            // clears the dialog.
                            progressDialog.dismiss();
                            Log.e("ResponseLog", s);

                            JSONObject jObj = new JSONObject(s);
                            Log.d("res", String.valueOf(jObj));
                            // Only element 0 is read; an empty or missing "info" array throws
                            // JSONException here.
                            final JSONObject info=jObj.getJSONArray("info").getJSONObject(0);

                            // Each key is copied under the same name, so screens that open this
                            // preferences file read them directly; Mazaya, for example, loads
                            // omr_pic.
                            editor.putString("moshavereh_up" , info.getString("moshavereh_up"));
                            editor.putString("club" , info.getString("club"));
                            editor.putString("omr_reg" , info.getString("omr_reg"));
                            editor.putString("madarek" , info.getString("madarek"));
                            editor.putString("omr_moarefi" , info.getString("omr_moarefi"));
                            editor.putString("mazaya_darmani" , info.getString("mazaya_darmani"));
                            editor.putString("mazaya_sarmaye" , info.getString("mazaya_sarmaye"));
                            editor.putString("other_mazaya" , info.getString("other_mazaya"));
                            editor.putString("tazmin" , info.getString("tazmin"));
                            editor.putString("tarh" , info.getString("tarh"));
                            editor.putString("vam" , info.getString("vam"));
                            editor.putString("contact" , info.getString("contact"));
                            editor.putString("about" , info.getString("about"));
                            editor.putString("tamdid" , info.getString("tamdid"));
                            editor.putString("marakez_darman" , info.getString("marakez_darman"));
                            editor.putString("marakez_khesarat" , info.getString("marakez_khesarat"));
                            editor.putString("jazb_bazaryab" , info.getString("jazb_bazaryab"));

                            editor.putString("omr_pic" , info.getString("omr_pic"));
                            editor.putString("mazaya_darman_pic" , info.getString("mazaya_darman_pic"));
                            editor.putString("mazaya_sarmaye_pic" , info.getString("mazaya_sarmaye_pic"));
                            editor.putString("other_mazaya_pic" , info.getString("other_mazaya_pic"));
                            editor.putString("tazmin_pic" , info.getString("tazmin_pic"));
                            editor.putString("tarh_pic" , info.getString("tarh_pic"));
                            editor.putString("register_pic" , info.getString("register_pic"));
                            editor.putString("marakez_darman_pic" , info.getString("marakez_darman_pic"));
                            editor.putString("marakez_khesarat_pic" , info.getString("marakez_khesarat_pic"));
                            editor.putString("pic_home" , info.getString("pic_home"));
                            editor.putString("form_link" , info.getString("form_link"));
                            editor.putString("pay_link" , info.getString("pay_link"));
                            editor.putString("elhaq_pic" , info.getString("elhaq_pic"));
                            editor.putString("gift_text" , info.getString("gift_text"));
                            editor.putString("offs_text" , info.getString("offs_text"));
                            editor.putString("amuzesh_text" , info.getString("amuzesh_text"));
                            editor.putString("bazaryab_text" , info.getString("bazaryab_text"));
                            editor.putString("bazaryab_pic" , info.getString("bazaryab_pic"));
                            editor.putString("my_ins_text" , info.getString("my_ins_text"));
                            editor.putString("karkard_text" , info.getString("karkard_text"));
                            editor.putString("title_bazaryab" , info.getString("title_bazaryab"));
                            // Header view 0 is the drawer's header layout; its image comes
                            // straight from the response and is not cached.
                            ImageView img = navigationView.getHeaderView(0).findViewById(R.id.img_hed);
                            Picasso.with(getApplicationContext()).load(info.getString("pic_menu")).into(img);

                            // Compares as integers: a server "5" against a stored "3" shows the
                            // prompt, while "3" against "3" does not. On a first run the default
                            // "0" makes any positive server version prompt.
                            if(Integer.parseInt(info.getString("version"))>Integer.parseInt(shp.getString("version","0"))) {

                                // The dialog does not block, so the app_address put and commit
                                // below run right after show, before the user taps a button.
                                final ColorDialog dialog = new ColorDialog(MainActivity.this);
                                dialog.setColor(getResources().getColor(R.color.g_back));
                                dialog.setTitle(getString(R.string.app_name)+" نسخه جدید ");
                                dialog.setTitleTextColor(getResources().getColor(R.color.black_overlay));
                                dialog.setContentImage(getResources().getDrawable(R.mipmap.ic_launcher));
                                dialog.setPositiveListener("دانلود میکنم", new ColorDialog.OnPositiveListener(){

                                    @Override
                                    public void onClick(ColorDialog dialog)
                                    {
                                        Uri uri = null;
                                        try {
                                            // Reads app_address from the same response object
                                            // captured as final above.
                                            uri = Uri.parse(info.getString("app_address"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        dialog.dismiss();

                                        // The new version is stored only when the user chooses
                                        // download. "Not now" leaves the old value, so the prompt
                                        // returns on the next launch.
                                        try {
                                            editor.putString("version" , info.getString("version"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Writes the version asynchronously, in a batch separate
                                        // from the commit that already ran after show.
                                        editor.apply();

                                    }

                                }).setNegativeListener("فعلا نه", new ColorDialog.OnNegativeListener() {
                                    @Override
                                    public void onClick(ColorDialog dialog)
                                    {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                            // Cached for the share drawer item, which appends it to the message
                            // text.
                            editor.putString("app_address" , info.getString("app_address") );
                            // Writes all the values put above in one batch, synchronously.
                            editor.commit();

                        }catch (JSONException e){

                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Dismissing here as well keeps the dialog from staying up when the
                        // request fails.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "خطا در شبکه", Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("token" ,"get_info");
                params.put("usr" ,"YOUR_API_USER");
                params.put("psw" ,"YOUR_API_PASSWORD");

                return params;
            }
        };

        // The queue lives as long as this activity; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(MainActivity.this);
        // Volley delivers both callbacks on the main thread, which is why they can touch views and
        // dialogs directly.
        requestQueue.add(stringRequest);

    }


    /**
     * Stops the queue's threads together with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to every view
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * Back first closes an open drawer; only a second press with the drawer closed leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.darman) {

            Intent intent =new Intent(this,Darmani.class);
            startActivity(intent);
        } else if (id == R.id.khesarat) {
            Intent intent =new Intent(this,Khesarat.class);
            startActivity(intent);

        } else if (id == R.id.bazaryab_page) {

            if(shp.getString("Register","no").equals("no")){

                Intent intent = new Intent(MainActivity.this, Pre_log.class);
                startActivity(intent);
                finish();
            }else {
                Intent intent = new Intent(MainActivity.this, Bazaryab.class);
                startActivity(intent);
            }

        } else if (id == R.id.share) {
            // Each array holds a single empty string, so the chooser gets no preset recipients.
            String[] TO = {""};
            String[] CC = {""};
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            emailIntent.setData(Uri.parse("test:"));
            emailIntent.setType("text/plain");


            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_CC, CC);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "موضوع خود را بنویسید");
            // The download link is the cached app_address, trimmed; it is empty until a response
            // has been committed.
            emailIntent.putExtra(Intent.EXTRA_TEXT, " لینک دانلود اپلیکیشن " + getString(R.string.App_download) + System.getProperty("line.separator")
                    + System.getProperty("line.separator") + shp.getString("app_address", "").trim());


            // Without an app that accepts a text send, startActivity throws
            // ActivityNotFoundException and only the toast appears.
            try {
                startActivity(emailIntent);

            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), "متاسفانه پیام رسان تلگرام روی دستگاه شما نصب نیست", Toast.LENGTH_LONG).show();
            }
        }else if (id == R.id.bazaryab) {

            if(shp.getString("Register","no").equals("no")){

                Intent intent = new Intent(MainActivity.this, Pre_log.class);
                startActivity(intent);
                finish();
            }else {
                Intent intent = new Intent(MainActivity.this, Estekhdam.class);
                startActivity(intent);
            }
        }

        // Runs for every item, including unknown ids.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.END);
        return true;
    }
}
