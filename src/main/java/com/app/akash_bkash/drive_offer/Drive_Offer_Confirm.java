/*
 * Confirms a drive offer purchase. onCreate shows the offer held in the public static fields, so a
 * caller must fill them before this screen starts. Holding the confirm area fills a semicircular
 * bar, and when the bar completes the purchase begins. onConfirmHold makes a transaction ID, and
 * buy_drive_pakage posts a JSON body through a Volley queue that is created on first use; the
 * reply goes to onBuyResponse or onBuyError on the main thread. A completed transaction passes its
 * details to Progress_Loading_Drive through that class's static fields and closes this screen,
 * while every other outcome shows an error banner that hides itself.
 */
package com.app.akash_bkash.drive_offer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.akash_bkash.R;
import com.app.akash_bkash.main.Login;
import com.app.akash_bkash.sv.MyMethode;
import com.app.akash_bkash.sv.SemiCircularProgressBar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Drive_Offer_Confirm extends AppCompatActivity {
    private static final String PREF_NAME = "UserPrefs";
    private static final String SELECTED_LANGUAGE = "selected_language";
    TextView oparator, offer_details, total_amount, comission_amount, oparator_type, number, number2;
    ImageView icon_top, cancel;
    CardView photo;
    /**
     * Screen inputs, read in onCreate for display and again at purchase time. The plain total and
     * commission are only displayed, while total__amountE and comission__amountR are the values
     * sent to the server.
     */
    public static  String total__amount = "" ;
    public static  String offer = "";
    public static  String oparator_ = "";
    public static  String oparator__type = "";
    public static  String comission__amount = "";
    public static  String comission__amountR = "";
    public static  String total__amountE = "";
    public static  String numberr = "";
    /**
     * Sent as the "Pin" field of the purchase request.
     */
    public static  String pinn = "";

    private ProgressBar progressBar;
    private LinearLayout hold_confirm;
    private Handler handler = new Handler();
    private int progress = 0;
    private boolean isHolding = false;
    LinearLayout sucess, error;
    ProgressBar progressBar2;
    TextView Success, errorText;
    /**
     * Stays null until the first purchase attempt, so onDestroy checks for null before stopping
     * it.
     */
    private RequestQueue requestQueue;


    /**
     * Builds and sends one purchase request. progressBar2 is shown first and stays visible until a
     * response or error arrives, which is how onConfirmHold knows a request is pending.
     */
    private void buy_drive_pakage(final String  Number, String Oparator , String Oparator_type , String Offer_title , String TRXID) {
        progressBar2.setVisibility(View.VISIBLE);
        String url = MyMethode.SEND_OTP_CHECK_IP_DOMAIN + "drive_request.php";

        // Get the user ID from SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // The stored user id goes into the request as "id"; if it is empty, nothing is sent and
        // the spinner is hidden again.
        String userId = sharedPreferences.getString("user_id", "");

        // Check if the userId is valid (not empty)
        if (userId.isEmpty()) {
            // Handle the case where user ID is not found
            Toast.makeText(this, "User ID not found", Toast.LENGTH_SHORT).show();
            progressBar2.setVisibility(View.GONE);
            return;
        }


        // Create a JSON object to hold the data to be sent
        JSONObject jsonBody = new JSONObject();

        // These fields go in as plain values, while the operator and number fields below go
        // through MyMethode.encryptData.
        try {
            jsonBody.put("api_key", MyMethode.MY_KEY);
            jsonBody.put("id", userId);
            jsonBody.put("Pin", pinn);
            jsonBody.put("Total_amount", total__amountE);
            jsonBody.put("Comission_amount", comission__amountR);
        } catch (JSONException e) {
            e.printStackTrace();
            // Handle JSON construction error
            Toast.makeText(this, "Error creating JSON request", Toast.LENGTH_SHORT).show();
            return;
        }

        // Encrypted fields
        try {
            jsonBody.put("phone_number", MyMethode.encryptData(Number));
            jsonBody.put("Oparator", MyMethode.encryptData(Oparator));
            jsonBody.put("Oparator_type", MyMethode.encryptData(Oparator_type));
            jsonBody.put("Offer_title", MyMethode.encryptData(Offer_title));
            jsonBody.put("TRX_id", MyMethode.encryptData(TRXID));
        } catch (Exception e) {
            // Any failure from MyMethode.encryptData is rethrown unchecked, so no request is
            // queued.
            throw new RuntimeException(e);
        }

        // Create a JsonObjectRequest to send a POST request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Handle the response here
                        onBuyResponse(Oparator,      Number, TRXID,    response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle error here
                        onBuyError(error);
                    }
                }) {
            @Override
            public java.util.Map<String, String> getHeaders() {
                java.util.Map<String, String> headers = new HashMap<>();
                String credentials = "YOUR_USERNAME:YOUR_PASSWORD"; // replace with actual username and password
                // NO_WRAP keeps the Base64 output on one line, because a line break would corrupt
                // the header value.
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // Add the request to this screen's RequestQueue, stopped in onDestroy
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        // Caching is turned off so that each purchase reply comes from the server and not from
        // Volley's response cache.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Builds a 10-character ID from a 36-symbol alphabet of uppercase letters and digits, so there
     * are 36^10 possible IDs. A new Random is created on each call.
     */
    private String generateTransactionID() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        int length = 10; // Length of the transaction ID
        for (int i = 0; i < length; i++) {
            // nextInt(36) returns 0 to 35, so every index is within chars.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * The view is set to GONE right after the slide-out starts, so the animation plays over a view
     * that is already hidden.
     */
    private void hideLayoutWithAnimation() {
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        sucess.startAnimation(slideOut);
        sucess.setVisibility(View.GONE);
    }

    private void hide_ERROR_LayoutWithAnimation() {
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        error.startAnimation(slideOut);
        error.setVisibility(View.GONE);
    }


    /**
     * Returning true on ACTION_DOWN makes the view receive the later UP and CANCEL events. Lifting
     * or cancelling before the fill completes resets the bar, so only a full hold reaches the
     * completion listener.
     */
    private static boolean onHoldTouch(final SemiCircularProgressBar semiCircularProgressBar, View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                semiCircularProgressBar.startFill();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                semiCircularProgressBar.resetFill();
                return true;
        }
        return false;
    }

    private void onConfirmHold() {
        // The progress bar shows while a purchase is pending; a second one is not sent meanwhile.
        if (progressBar2.getVisibility() == View.VISIBLE) return;
        // A fresh ID is made for each attempt and passed on to the success screen with the
        // response.
        String TRX = generateTransactionID();
        buy_drive_pakage( numberr, oparator_,   oparator__type , offer ,TRX);
    }

    /**
     * Both "status" and "message" must be present; if either is missing, getString throws and the
     * catch shows "Error parsing data".
     */
    private void onBuyResponse(String Oparator_name, String  Number, String TRXID , JSONObject response) {
        // Handle response here
        try {
            String status = response.getString("status");
            String message = response.getString("message");



            if (status.equals("success")) {
                // Handle success response
                progressBar2.setVisibility(View.GONE);
                // Only this exact message counts as a completed purchase. A "success" status with
                // any other message shows that message as an error.
                if (message.equals("Transaction completed")){

                    Progress_Loading_Drive.Oparator_name  = Oparator_name;
                    Progress_Loading_Drive.number_oparator = Number;
                    Progress_Loading_Drive.trx_ID   = TRXID;
                    Progress_Loading_Drive.oparator_amount = total__amount;
                    Progress_Loading_Drive.comission = comission__amount;
                    // optString returns an empty string if "new_balance" is absent, instead of
                    // throwing.
                    Progress_Loading_Drive.new_blancee = response.optString("new_balance");
                    Intent i = new Intent(this,Progress_Loading_Drive.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // Finishing this screen keeps the user from returning to it and confirming the
                    // same offer again.
                    finish();

                }else {
                    show_Error_WithAnimation();
                    errorText.setText(message);
                }

            } else {

                progressBar2.setVisibility(View.GONE);
                // Handle error response
                show_Error_WithAnimation();
                errorText.setText(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressBar2.setVisibility(View.GONE);
            // Handle JSON parsing error
            show_Error_WithAnimation();
            errorText.setText("Error parsing data");
        }

    }


    /**
     * Network failures and HTTP error statuses both end here with one generic message, and the
     * spinner is cleared so a new hold can retry.
     */
    private void onBuyError(VolleyError error) {
        // Handle error here
        progressBar2.setVisibility(View.GONE);
        show_Error_WithAnimation();
        errorText.setText("Server error. Please try again.");
    }

    private void show_Error_WithAnimation() {

        // Show layout with animation
        if (error.getVisibility() != View.VISIBLE) {
            // The visibility check means an error that arrives while the banner is showing does
            // not start a second 3-second hide timer. Callers still set the new text afterwards,
            // so the latest message replaces the shown one.
            error.setVisibility(View.VISIBLE);
            Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
            error.startAnimation(slideIn);

            // Hide layout with animation after 3 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide_ERROR_LayoutWithAnimation();
                }
            }, 3000);
        }

    }

    /**
     * Works like show_Error_WithAnimation, but uses the success banner and hides it after 3000 ms.
     */
    private void show_Suucess_WithAnimation(){

        // Show layout with animation
        if (sucess.getVisibility() != View.VISIBLE) {
            sucess.setVisibility(View.VISIBLE);
            Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
            sucess.startAnimation(slideIn);


            // Hide layout with animation after 3 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLayoutWithAnimation();
                }
            }, 3000);
        }

    }





    public void loadLocale(){
        SharedPreferences preferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // If no language has been saved, "en" is used.
        String lan = preferences.getString(SELECTED_LANGUAGE, "en");
        setLocale(this,lan);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the inflated layout uses strings for the
        // chosen language.
        loadLocale();
        setContentView(R.layout.activity_drive_offer_confirm);

        progressBar2 = findViewById(R.id.progressBar2);
        sucess = findViewById(R.id.sucess);
        error = findViewById(R.id.error);
        Success = findViewById(R.id.Success);
        errorText = findViewById(R.id.errorText);
        SharedPreferences sharedPreferences = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        String username = sharedPreferences.getString("reffer", "");
        // If no "reffer" value is stored, the user is sent to Login and onCreate returns before
        // any other view or listener is set up.
        if (username.isEmpty()) {
            Intent i = new Intent(this, Login.class);
            startActivity(i);
            finish();
            return;
        } ;

        oparator = findViewById(R.id.oparator);
        offer_details = findViewById(R.id.offer_details);
        total_amount = findViewById(R.id.total_amount);
        comission_amount = findViewById(R.id.comission_amount);
        oparator_type = findViewById(R.id.oparator_type);
        number = findViewById(R.id.number);
        number2 = findViewById(R.id.number2);
        cancel = findViewById(R.id.cancel);

        icon_top = findViewById(R.id.icon_top);

        oparator.setText(oparator_);
        offer_details.setText(offer);
        total_amount.setText("৳"+total__amount);
        comission_amount.setText("৳"+comission__amount);
        number.setText(numberr);
        number2.setText(numberr);
        // Any operator type that does not contain "Pre-Paid", including an empty one, is shown as
        // post-paid. The language test uses contains("en") on the stored code, with "en" as the
        // default.
        if(oparator__type.contains("Pre-Paid")){
            if (sharedPreferences.getString(SELECTED_LANGUAGE, "en").contains("en")) {
                oparator_type.setText("Pre-Paid");
            }else {
                oparator_type.setText("প্রি-পেইড");
            }

        }else {
            if (sharedPreferences.getString(SELECTED_LANGUAGE, "en").contains("en")) {
                oparator_type.setText("Post-Paid");
            } else {
                oparator_type.setText("পোস্ট-পেইড");
            }
        }




        // The first matching name wins. If nothing matches, the icon from the layout is left in
        // place.
        if (oparator_.contains("Banglalink")){
            icon_top.setImageResource(R.drawable.banglalink);
        }else if (oparator_.contains("GremeenPhone")){
            icon_top.setImageResource(R.drawable.grameen);
        }else if (oparator_.contains("Robi")){
            icon_top.setImageResource(R.drawable.robi);
        }else if (oparator_.contains("Airtel")){
            icon_top.setImageResource(R.drawable.airtel);
        } else if (oparator_.contains("Skito")){
            icon_top.setImageResource(R.drawable.skito);
        }else if (oparator_.contains("Teletalk")){
            icon_top.setImageResource(R.drawable.teletalk);
        }



        progressBar = findViewById(R.id.progressBar);
        hold_confirm = findViewById(R.id.hold_confirm);

        // Initialize handler
        handler = new Handler();
        SemiCircularProgressBar semiCircularProgressBar = findViewById(R.id.semiProgress);

        LinearLayout touchView = findViewById(R.id.hold_confirm);

        // The hold gesture only drives the progress bar; the purchase itself starts from the
        // completion listener below.
        touchView.setOnTouchListener((view, motionEvent) -> onHoldTouch(semiCircularProgressBar, view, motionEvent));

        // Each completion calls onConfirmHold, which returns early while progressBar2 is visible,
        // so repeated holds during a pending request send nothing.
        semiCircularProgressBar.setOnProgressCompleteListener(this::onConfirmHold);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends its dispatch when the screen is destroyed. requestQueue is null
        // if no purchase was attempted.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Changes the locale of the activity's own Resources in place. That is why loadLocale must run
     * before the layout is inflated for the new language to apply.
     */
    public void setLocale(Activity context, String langCode) {
        Locale locale = new Locale(langCode);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
