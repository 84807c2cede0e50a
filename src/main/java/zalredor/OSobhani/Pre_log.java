/*
 * Registration form: a click on rg shows a wait dialog and queues one Volley POST built from the
 * two text fields. Either listener dismisses that dialog, so a success, a refusal, an unreadable
 * body and a network error all end the wait. The preferences handle opened in onCreate serves both
 * the picture shown on open and the values written on success. The request queue is made on the
 * first send, reused by later sends and stopped in onDestroy.
 */
package zalredor.OSobhani;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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

/**
 * Registration, where MainActivity's gates send a new user. Posts the name and phone with token
 * "register"; on success it stores the "Register" flag and the user_id the server gave, and goes
 * back to a fresh MainActivity.
 */
public class Pre_log extends AppCompatActivity {
    /**
     * Built anew on each click, just before registerUser, and dismissed by whichever listener
     * answers.
     */
    ProgressDialog progressDialog;
    ImageView imageView;
    EditText fullname,tel;
    /**
     * Opened with the name in R.string.shpname, the same file whose "Register" flag decides where
     * MainActivity sends the user.
     */
    SharedPreferences shp;
    /**
     * Null until the first click, so registerUser creates it lazily and onDestroy has to check it.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_log);
        shp=getSharedPreferences(getString(R.string.shpname),MODE_PRIVATE);
        imageView=findViewById(R.id.img);
        // Shows the picture cached under "register_pic", or loads "0", as Mazaya does, before
        // any response is cached.
        Picasso.with(getApplicationContext()).load(shp.getString("register_pic","0")).into(imageView);
        fullname=findViewById(R.id.fullname);
        tel=findViewById(R.id.tel);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById(R.id.rg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Made at click time with this activity as its context, so the dialog belongs to
                // this screen's window.
                progressDialog=new ProgressDialog(Pre_log.this);
                progressDialog.setMessage("لطفا صبر کنید...");
                progressDialog.show();
                registerUser();
            }
        });
    }
    private void registerUser() {


        // Volley delivers both listeners below on the main thread, which lets them touch the
        // dialog and show toasts directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissing first, inside the try, means even a body that is not JSON
                            // ends the wait before the catch shows its toast.
                            progressDialog.dismiss();
                            Log.e("NetError", response);
                            JSONObject jsonObject=new JSONObject(response);
                            // getInt throws JSONException when "response" is missing or not a
                            // number, which leads to the catch and the retry toast with nothing
                            // stored.
                            int res=jsonObject.getInt("response");
                            Log.d("res", String.valueOf(jsonObject));
                            // Only 1 registers; any other answer stores nothing.
                            if (res==1) {
                                // getString("user_id") runs before commit, so if it throws,
                                // neither key is written; commit writes at once, so the new
                                // MainActivity already reads "Register" as "yes".
                                shp.edit()
                                        .putString("Register", "yes")
                                        .putString("user_id", jsonObject.getString("user_id"))
                                        .commit();
                                Toast.makeText(getApplicationContext(),"ثبت موفق بود",Toast.LENGTH_LONG).show();
                                // MainActivity finished itself before opening this screen.
                                startActivity(new Intent(Pre_log.this, MainActivity.class));
                                finish();
                            }else{
                                Toast.makeText(getApplicationContext(),"...خطا,دوباره تلاش فرمایید...",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),"...خطا,دوباره تلاش فرمایید...",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on connection failures and error statuses; the form stays open
                        // with its typed values for another try.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "خطا در شبکه", Toast.LENGTH_LONG).show();
                    }
                }
        )

        {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so the fields are read as they stand
                // when the request goes out.
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", "register");
                params.put("usr", "YOUR_USERNAME");
                params.put("psw", "YOUR_PASSWORD");
                params.put("fullname", fullname.getText().toString());
                params.put("tel", tel.getText().toString());
                // The log gets a copy without "psw", while the full map, password included, is
                // what is posted.
                Map<String, String> logged = new HashMap<String, String>(params);
                logged.remove("psw");
                Log.d("res", String.valueOf(logged));
                return params;
            }

        };
        // Reusing the queue means repeated clicks share one set of Volley threads instead of
        // starting new ones each time.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(Pre_log.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Stops the queue's threads together with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured font to every view this
        // screen inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
