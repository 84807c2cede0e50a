/*
 * Screen that shows the text saved under preference key tamdid and posts a form to the shared
 * back-end URL through Volley, then reports the result in a toast. onCreate binds the views and
 * preferences, and the button click opens a progress dialog and calls registerUser. registerUser
 * builds a POST StringRequest: its getParams reads the three fields plus the saved user_id, and
 * its listeners dismiss the dialog and check the integer "response" field, where 1 means success.
 * The dialog, the preferences and the lazily built queue are fields shared by these steps, and
 * onDestroy stops the queue.
 */
package zalredor.OSobhani;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import zalredor.OSobhani.Volley.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Tamdid extends AppCompatActivity {
    /**
     * Created anew on each click and dismissed by whichever listener Volley calls back, success or
     * error.
     */
    ProgressDialog progressDialog;
    TextView textView;
    EditText fullname,ins_number,tel;
    SharedPreferences shp;
    /**
     * Built by the first registerUser call and reused for later clicks; it stays null until then,
     * which is why onDestroy checks it.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tamdid);
        // Kept in a field because getParams later reads user_id from it, after onCreate has
        // returned.
        shp=getSharedPreferences(getString(R.string.shpname),MODE_PRIVATE);
        textView=findViewById(R.id.txt);
        // Shows the string saved under key tamdid, or nothing when that key is absent.
        textView.setText(shp.getString("tamdid",""));
        fullname=findViewById(R.id.fullname);
        ins_number=findViewById(R.id.ins_number);
        tel=findViewById(R.id.tel);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById(R.id.rg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click makes a new dialog and replaces the field's reference; it is shown
                // before the request is queued, so it stays up for the whole round trip.
                progressDialog=new ProgressDialog(Tamdid.this);
                progressDialog.setMessage("لطفا صبر کنید...");
                progressDialog.show();
                registerUser();
            }
        });
    }
    /**
     * Queues a POST to Urls.Base; the reply arrives later on the main thread through one of the
     * two listeners below.
     */
    private void registerUser() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed first so the dialog closes even when the parsing below
                            // throws.
                            progressDialog.dismiss();
                            Log.e("NetError", response);
                            JSONObject jsonObject=new JSONObject(response);
                            // getInt throws if "response" is missing or not numeric; the catch
                            // then shows the retry message.
                            int res=jsonObject.getInt("response");
                            Log.d("res", String.valueOf(jsonObject));
                            // Only 1 counts as success: {"response":1} gives the success toast,
                            // while {"response":0} or {"response":2} gives the retry message.
                            if (res==1) {
                                Toast.makeText(getApplicationContext(),"ثبت موفق بود",Toast.LENGTH_LONG).show();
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
                        // Covers failures Volley reports itself, such as no connection, a timeout
                        // or a non-2xx status; no body is parsed here.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "خطا در شبکه", Toast.LENGTH_LONG).show();
                    }
                }
        )

        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The value tamdid is the one parameter that sets this request apart from the one
                // Vam sends to the same URL.
                params.put("token", "tamdid");
                params.put("usr", "YOUR_USERNAME");
                params.put("psw", "YOUR_PASSWORD");
                params.put("fullname", fullname.getText().toString());
                params.put("ins_number", ins_number.getText().toString());
                params.put("tel", tel.getText().toString());
                // Falls back to "0" when no user_id has been saved.
                params.put("user_id", shp.getString("user_id","0"));
                // The log gets a copy without psw, so the password stays out of the debug log
                // while the map that is sent still carries it.
                Map<String, String> logged = new HashMap<String, String>(params);
                logged.remove("psw");
                Log.d("res", String.valueOf(logged));
                return params;
            }

        };
        //Creating a RequestQueue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(Tamdid.this);

        //Adding the string request to the queue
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
        // Wraps the context so that Calligraphy can apply its fonts to the views this screen
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
