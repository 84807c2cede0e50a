/*
 * Shows a grid of training items fetched from the server. onCreate shows a progress dialog and
 * calls Load_Page, which posts a fixed token with the API credentials to Urls.Base. When the JSON
 * reply has "response" equal to 1, it fills main_grid_learns from the "amuzesh" array and hands
 * the list to an Adapter_learn bound to the grid. Any other response value closes the screen after
 * a toast. onDestroy stops the queue that Load_Page creates.
 */
package zalredor.OSobhani;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import zalredor.OSobhani.Volley.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class My_learn extends AppCompatActivity {
    TextView textView;
    RequestQueue requestQueue;
    public SharedPreferences shp;
    ProgressDialog progressDialog;
    Adapter_learn adapter_learn;

    GridView gridview;
    /**
     * Filled only on Load_Page's success path. Each successful response appends to this list
     * rather than replacing it.
     */
    ArrayList<main_grid_learn> main_grid_learns=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_learn);
        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        textView=findViewById(R.id.txt);
        // Shows "0" when no intro text has been stored.
        textView.setText(shp.getString("amuzesh_text", "0"));
        gridview=findViewById(R.id.gridView);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("لطفا صبر کنید...");
        progressDialog.show();
        Load_Page();
    }


    private void Load_Page() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("Neterror", response);
                            JSONObject jsonObject = new JSONObject(response);
                            int res = jsonObject.getInt("response");
                            Log.d("res", String.valueOf(jsonObject));
                            if (res == 1) {
                                JSONArray jsonArray=jsonObject.getJSONArray("amuzesh");
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                    // Each entry is built from its "id", "title" and "file"
                                    // strings, in that order. A missing field throws
                                    // JSONException, which skips the adapter step.
                                    main_grid_learns.add(new main_grid_learn(jsonObject1.getString("id"),
                                            jsonObject1.getString("title"),
                                            jsonObject1.getString("file")
                                            ));
                                }
                                // The adapter is built after the loop so the grid receives the
                                // whole list at once, with R.layout.my_lern passed as the layout
                                // resource.
                                adapter_learn=new Adapter_learn(My_learn.this,R.layout.my_lern,main_grid_learns);
                                gridview.setAdapter(adapter_learn);
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),
                                        "خطا در شبکه", Toast.LENGTH_LONG).show();
                                // A response value other than 1 closes this screen after the toast
                                // and returns the user to the previous screen.
                                finish();
                            }
                        } catch (JSONException e) {
                            // A parse failure closes the dialog but keeps the screen open, with an
                            // empty grid and no message.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures leave the screen open with a toast, unlike a response
                        // value other than 1, which closes it.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "خطا در شبکه", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // This request carries only the token and the credentials, with no user id.
                map.put("token", "get_amuzesh");
                map.put("usr", "API_USER");
                map.put("psw", "API_PASSWORD");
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
