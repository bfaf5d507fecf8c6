/*
 * Lists today's exchange rates for the table named in the static table_Name field. Once a stored
 * "reffer" value is found, it sends one POST with the API key and table name to the server's
 * table-details endpoint. A successful reply's "data" array is copied into maps of id,
 * Country_Name and Today_rate, which an inner RecyclerView adapter shows one row each. The Volley
 * queue is created per request and stopped in onDestroy.
 */
package com.app.akash_bkash.exchange;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.akash_bkash.R;
import com.app.akash_bkash.main.Login;
import com.app.akash_bkash.sv.MyMethode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Details_remitence extends AppCompatActivity {
    ImageView back;
    ProgressBar progressBarr;
    TextView title;
    /**
     * Must be set before this screen starts. It prefixes the title and is sent as Table_name.
     */
    public static String table_Name="";
    private RecyclerView recyclerview;
    private MyAdapter myAdapter;
    private ArrayList<HashMap<String, String>> dataList;
    private RequestQueue queue;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details_remitence);
        // With no stored "reffer" value, Login is started and this activity finishes unsent.
        SharedPreferences prefs = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        String userNumber = prefs.getString("reffer", "");
        if (userNumber.isEmpty()) {
            Intent exitIntent = new Intent(Details_remitence.this, Login.class);
            startActivity(exitIntent);
            finish();
            return;
        }

        title=findViewById(R.id.title);
        back=findViewById(R.id.back);
        progressBarr=findViewById(R.id.progressBarr);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the default back behaviour, which finishes this activity.
                onBackPressed();
            }
        });


        // For example, a table_Name of "X" gives "X " followed by the localized rate heading.
        title.setText(table_Name+" "+getString(R.string.today_dollar_rate));
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        dataList = new ArrayList<>();

        populateData(table_Name); // Call the data population method

    }
    /**
     * Shows the spinner and builds the request body. If a put fails, the JSONException is only
     * logged and the request is still sent with whatever fields were added.
     */
    private void populateData(String name) {

        progressBarr.setVisibility(View.VISIBLE);
        String GET_WALLet_URL = MyMethode.SEND_OTP_CHECK_IP_DOMAIN + "Admin/get_table_details.php";
        // Define the JSON object to send
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("API__K_E_Y", MyMethode.MY_KEY);
            jsonObject.put("Table_name",name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create this screen's request queue, stopped in onDestroy
        queue = Volley.newRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GET_WALLet_URL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // optString returns "" when status is missing, so such replies take
                            // the error branch.
                            String status = response.optString("status");
                            progressBarr.setVisibility(View.GONE);
                            // The list is cleared and refilled, and a new adapter is attached, so
                            // a repeated success never stacks duplicate rows.
                            if (status.equals("success")) {
                                // Clear dataList before populating new data
                                dataList.clear();

                                // Process the first successful response
                                JSONArray jsonArray = response.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    HashMap<String, String> data = new HashMap<>();

                                    // optString gives "" for any missing field, so such a row
                                    // shows an empty name or rate.
                                    String id = jsonObject.optString("id");
                                    String Country_Name = jsonObject.optString("Country_Name");
                                    String Today_rate = jsonObject.optString("Today_rate");

                                    data.put("id", id);
                                    data.put("Country_Name", Country_Name);
                                    data.put("Today_rate", Today_rate);

                                    dataList.add(data);
                                }
                                myAdapter = new MyAdapter(Details_remitence.this, dataList);
                                recyclerview.setAdapter(myAdapter);
                            } else {
                                // Handle error or empty data scenario
                                if (dataList.isEmpty()) {
                                    recyclerview.setVisibility(View.GONE);
                                }
                                String errorMessage = response.optString("message", "Unknown error");
                                Toast.makeText(Details_remitence.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Details_remitence.this, "Error parsing data", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBarr.setVisibility(View.GONE);
                        // Handle error or unauthorized access
                        Toast.makeText(Details_remitence.this, "Server error. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Builds a Basic auth header from "user:password". NO_WRAP keeps the Base64 value on
            // one line, since a line break would corrupt the header. getBytes uses the platform's
            // default charset.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String auth = "YOUR_API_USER" + ":" + "YOUR_API_PASSWORD";
                byte[] credentials = auth.getBytes();
                String encodedCredentials = Base64.encodeToString(credentials, Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + encodedCredentials);
                return headers;
            }
        };

        // With caching off, each load asks the server again instead of reusing an earlier reply.
        request.setShouldCache(false);
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queue is still null when onCreate returned early for the Login redirect, hence the
        // check. stop halts dispatch of any request still pending.
        if (queue != null) queue.stop();
    }
    /**
     * Holds the same list object the activity fills, and calls the outer activity's getString for
     * the row suffixes.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.RegularViewHolder> {

        private Context context;
        private ArrayList<HashMap<String, String>> dataList;

        public MyAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public MyAdapter.RegularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.remetance_details_item, parent, false);
            return new MyAdapter.RegularViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyAdapter.RegularViewHolder holder, int position) {
            // For example, a rate of "117.5" is shown as "৳117.5" followed by the localized
            // today-rate suffix. The value is shown as received, not reformatted.
            HashMap<String, String> data = dataList.get(position);

            String name = data.get("Country_Name");
            String Today_rate = data.get("Today_rate");
            holder.country_name.setText(name+getString(R.string.to_bangladeshi_taka_rate));
            holder.today_rate.setText("৳"+Today_rate+getString(R.string.today_rate));
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Looks up the two text views once per row view, so binding only sets their text.
         */
        public class RegularViewHolder extends RecyclerView.ViewHolder {
            TextView country_name,today_rate;
            LinearLayout bkash_lay,nagad_lay,rocket_lay,celfin_lay;

            public RegularViewHolder(View itemView) {
                super(itemView);
                country_name=itemView.findViewById(R.id.country_name);
                today_rate=itemView.findViewById(R.id.today_rate);
            }
        }
    }
}
