/*
 * Lists the current user's insurance records fetched from the server. onCreate shows a progress
 * dialog and calls loadInsurances, which posts the stored user id to Urls.Base through a new
 * Volley queue. When the JSON reply has "response" equal to 1, it inflates one row per entry of
 * the "ins" array into parentLayout. onDestroy stops the same queue.
 */
package zalredor.OSobhani;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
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

public class My_ins extends AppCompatActivity {
    /**
     * The preferences file that holds the intro text and the user id sent with the request.
     */
    public SharedPreferences shp;
    LinearLayout parentLayout;
    /**
     * Holds the row inflated most recently. Each pass of the loop overwrites it after the previous
     * row has been added.
     */
    View view;
    LayoutInflater layoutInflater;
    ProgressDialog progressDialog;
    TextView textView;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ins);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
         textView=findViewById(R.id.txt);
        // Shows "0" when no intro text has been stored.
        textView.setText(shp.getString("my_ins_text", "0"));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("لطفا صبر کنید...");
        progressDialog.show();
        loadInsurances();
    }

    private void loadInsurances() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // If the body is not JSON, this throws before the dismiss below, so
                            // the catch has to close the dialog itself.
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("Neterror", response);
                           // The dialog is dismissed as soon as the body parses, so neither the
                           // list nor the empty-result toast appears under it.
                           progressDialog.dismiss();
                            int res = jsonObject.getInt("response");
                            if (res == 1) {

                                JSONArray jsonArray=jsonObject.getJSONArray("ins");
                                parentLayout = findViewById(R.id.parentLayout);
                                layoutInflater= getLayoutInflater();
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                    // Inflating with the parent but with attachToRoot set to false
                                    // gives the row parentLayout's layout parameters without
                                    // adding it; addView below attaches it.
                                    view = layoutInflater.inflate(R.layout.myins_lay, parentLayout, false);
                                    TextView t_name=view.findViewById(R.id.txt1);
                                    // Each getString throws JSONException if its field is missing,
                                    // which ends the loop. Rows already added stay on screen.
                                    t_name.setText(jsonObject1.getString("fullname"));
                                    TextView t_cdate=view.findViewById(R.id.txt2);
                                    t_cdate.setText(jsonObject1.getString("cdate"));
                                    TextView t_type=view.findViewById(R.id.txt3);
                                    t_type.setText(jsonObject1.getString("ins_type"));
                                    TextView t_status =view.findViewById(R.id.txt4);
                                    t_status.setText(jsonObject1.getString("status"));

                                    parentLayout.addView(view);
                                }


                            }

                            else {
                                // Any response value other than 1 is reported as having no
                                // records.
                                Toast.makeText(getApplicationContext(), "...سفارشی وجود ندارد...", Toast.LENGTH_LONG).show();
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
                        // Network failures and non-success HTTP statuses arrive here, and nothing
                        // is added to the layout.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "خطا در شبکه", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", "get_my_ins");
                map.put("usr", "API_USER");
                map.put("psw", "API_PASSWORD");
                // Sends "0" when no user id has been stored.
                map.put("user_id", shp.getString("user_id", "0"));
                // log the request without the password
                Map<String, String> logged = new HashMap<>(map);
                logged.remove("psw");
                // Removing "psw" from a copy keeps it in the map that is returned and sent.
                Log.d("Req_jsonObject", String.valueOf(logged));
                return map;
            }
        };
        requestQueue = Volley.newRequestQueue(this);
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
