/*
 * Collects a consultation request in two steps. First it fetches a list of names from the server
 * into a spinner; then, when the register button is pressed, it posts the user's form fields
 * together with the chosen name. Both requests are form-encoded POSTs to Urls.Base through the one
 * Volley queue created in loadTimes, and both replies are JSON whose "response" field equals 1 on
 * success. The progressDialog field is shared: onCreate shows one dialog for the list load, each
 * register click replaces it with a new one, and the callbacks dismiss whichever dialog the field
 * holds when they run. reg relies on loadTimes having already created requestQueue.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Moshavere extends AppCompatActivity {
    TextView textView;
    SharedPreferences shp;
    EditText fname,lname,age,tel,address;
    Spinner spinner;
ProgressDialog progressDialog;
    /**
     * Display names for the spinner. Index 0 holds a placeholder, so entry i of the server list
     * sits at i + 1.
     */
    String[] ITEMS;
    /**
     * Runs parallel to ITEMS with the same indexing and holds each entry's "mo_id".
     */
    String[] ITEMS_ID;
    /**
     * The name picked in the spinner, which reg sends as "times". It starts empty.
     */
    String times = "";
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moshavere);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        textView=findViewById(R.id.txt);
        // Shows the intro text stored under "moshavereh_up", or nothing if that key is missing.
        textView.setText(shp.getString("moshavereh_up", ""));
        fname=findViewById(R.id.fname);
        lname=findViewById(R.id.lname);
        age=findViewById(R.id.age);
        tel=findViewById(R.id.tel);
        address=findViewById(R.id.address);
        spinner=findViewById(R.id.spn);
        // This dialog is shown before the list request is queued and is closed by loadTimes's
        // callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("لطفا صبر کنید...");
        progressDialog.show();
        loadTimes();
        // Each click shows a fresh dialog before queueing reg, so repeated clicks send repeated
        // requests.
        findViewById(R.id.rg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog = new ProgressDialog(Moshavere.this);
                progressDialog.setMessage("لطفا صبر کنید...");
                progressDialog.show();
                reg();
            }
        });
    }

    /**
     * Volley runs the callbacks below on the main thread, so they can touch the spinner and the
     * dialog directly.
     */
    private void loadTimes() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("Neterror", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException when "response" is missing or not
                            // numeric. Control then goes to the catch below, which closes the
                            // dialog without showing any message.
                            int res = jsonObject.getInt("response");
                            Log.d("res", String.valueOf(jsonObject));
                            if (res == 1) {
                               JSONArray jsonArray=jsonObject.getJSONArray("mo");
                                // The extra slot is for the placeholder. For example, a list of 3
                                // entries gives arrays of length 4, with the server's names at
                                // indexes 1 to 3.
                                ITEMS=new String[jsonArray.length()+1];
                                ITEMS_ID=new String[jsonArray.length()+1];

                                ITEMS[0]="انتخاب";
                                ITEMS_ID[0]="انتخاب";
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                    ITEMS[i +1]=jsonObject1.getString("mo_name");
                                    ITEMS_ID[i +1] =jsonObject1.getString("mo_id");
                                }
                                // The same spin_lay layout serves both the closed spinner and its
                                // drop-down rows.
                                ArrayAdapter<CharSequence> adapter =
                                        new ArrayAdapter(
                                                getApplicationContext(),
                                                R.layout.spin_lay,
                                                ITEMS);
                                adapter.setDropDownViewResource(R.layout.spin_lay);
                                spinner.setAdapter(adapter);
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                        // Position 0 is the placeholder and does not change times.
                                        // Until a real entry is picked, times keeps its earlier
                                        // value, which is empty at first.
                                        if (position != 0) {
                                            // Stores the display name, not the id. For example,
                                            // choosing position 2 stores ITEMS[2], which is the
                                            // second server entry's "mo_name".
                                            times=ITEMS[position];
                                        }
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parentView) {
                                    }
                                });
                                // On success the dialog shown in onCreate is closed once the spinner
                                // has its adapter and listener.
                                progressDialog.dismiss();
                            }
                            else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "خطا در شبکه", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors, timeouts and non-success HTTP statuses arrive here
                        // instead of onResponse.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "خطا در شبکه", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token","moshavereh_sp");
                map.put("usr", "API_USER");
                map.put("psw", "API_PASSWORD");
                // log the request without the password
                Map<String, String> logged = new HashMap<>(map);
                logged.remove("psw");
                // Removing "psw" from a copy keeps it in the map that is returned and sent.
                Log.d("res", String.valueOf(logged));
                return map;
            }
        };
        // One queue serves this screen's requests; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        // The reply arrives later through the callbacks above, after onCreate has returned.
        requestQueue.add(stringRequest);
    }

    private void reg() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Closing the dialog first means no dialog is left showing after any
                            // outcome below, including a parse failure.
                            progressDialog.dismiss();
                            Log.e("Neterror", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A response of 1 confirms the registration. Any other value, or a
                            // body that cannot be read, shows the retry message.
                            int res = jsonObject.getInt("response");
                            Log.d("res", String.valueOf(jsonObject));
                            if (res == 1) {
                                Toast.makeText(getApplicationContext(), "ثبت موفق بود", Toast.LENGTH_LONG).show();
                            }

                            else {
                                Toast.makeText(getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "خطا در شبکه", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // The form fields are read when Volley builds the body, so they hold whatever the
                // user had typed when the request was queued.
                Map<String, String> map = new HashMap<>();
                map.put("token", "moshavereh");
                map.put("usr", "API_USER");
                map.put("psw", "API_PASSWORD");
                map.put("fname", fname.getText().toString());
                map.put("lname", lname.getText().toString());
                map.put("age", age.getText().toString());
                map.put("tel", tel.getText().toString());
                map.put("address", address.getText().toString());
                // Holds whatever the spinner listener last stored, or "" if no real entry was
                // chosen.
                map.put("times", times);
                // Sends "0" when no user id has been stored.
                map.put("user_id", shp.getString("user_id", "0"));
                // log the request without the password
                Map<String, String> logged = new HashMap<>(map);
                logged.remove("psw");
                Log.d("res", String.valueOf(logged));
                return map;
            }
        };
        // Reuses the queue made in loadTimes rather than creating a new queue for each
        // registration.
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
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
