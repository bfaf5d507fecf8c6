/*
 * Shows a receipt screen for a completed drive offer purchase, filling it from public static
 * fields that must already hold values when onCreate runs, since they are read only once there.
 * The saved language is applied before the layout is inflated. A progress view shows first. After
 * six seconds a success animation plays, and three seconds later the details panel slides up while
 * the progress view is hidden. Both the back key and the back card open Home and finish this
 * screen, while the reward links open the reward screen on top of it.
 */
package com.app.akash_bkash.drive_offer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.akash_bkash.Home;
import com.app.akash_bkash.R;
import com.app.akash_bkash.raward.Raward;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Progress_Loading_Drive extends AppCompatActivity {
    RelativeLayout progressing_layout,progressing_layouerror, details_layout;
    LottieAnimationView animation;
    CardView back;
    ImageView copy_trx_id,icon_top;
    TextView number,number2,total_amount,date_time,trx_id,charge_,new_blance;
    /**
     * These are read once in onCreate, so later changes do not reach a screen already shown.
     * new_blancee must parse as a double, or the balance shows as 0.00.
     */
    public static String new_blancee="",Oparator_name="",number_oparator="",oparator_amount="",comission="",trx_ID="";
    TextView cheack_reward;
    LottieAnimationView star_reward;
    private static final String PREF_NAME = "UserPrefs";
    private static final String SELECTED_LANGUAGE = "selected_language";
    private Handler handler = new Handler();
    private boolean isPressed = false;
    private Runnable runnable;
    /**
     * Reads the stored language code, using "en" when none is saved, and applies it through
     * setLocale.
     */
    public void loadLocale() {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String language = prefs.getString(SELECTED_LANGUAGE, "en");
        setLocale(this, language);
    }

    /**
     * Changes the activity's resource configuration in place, so only getString calls and
     * inflation after this point use the new locale.
     */
    public void setLocale(Activity activity, String languageCode) {
        Locale locale = new Locale(languageCode);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Opens Home with a slide transition instead of going to the previous screen, then finishes so
     * the receipt is removed from the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(Progress_Loading_Drive.this, Home.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the layout's strings would resolve in the previous
        // locale.
        loadLocale();
        setContentView(R.layout.activity_progress_loading_drive);
        progressing_layout=findViewById(R.id.progressing_layout);
        animation=findViewById(R.id.animation);
        details_layout=findViewById(R.id.details_layout);
        back=findViewById(R.id.back);
        icon_top=findViewById(R.id.icon_top);

        number=findViewById(R.id.number);
        number2=findViewById(R.id.number2);
        total_amount=findViewById(R.id.total_amount);
        date_time=findViewById(R.id.date_time);
        trx_id=findViewById(R.id.trx_id);
        cheack_reward=findViewById(R.id.cheack_reward);
        star_reward=findViewById(R.id.star_reward);
        new_blance=findViewById(R.id.new_blance);
        copy_trx_id=findViewById(R.id.copy_trx_id);
        // Acts only on ACTION_UP but returns true for every event, so this listener takes the
        // whole gesture. If the trimmed id is empty, nothing is copied and no toast shows.
        copy_trx_id.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Check if the motion event is a "MotionEvent.ACTION_UP"
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    String textToCopy = trx_id.getText().toString().trim();
                    if (!textToCopy.isEmpty()) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", textToCopy);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(Progress_Loading_Drive.this, "TRX copy", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
        try {
            // For example, "125.5" becomes "৳125.50". An empty or non-numeric value throws
            // NumberFormatException and falls back to "৳0.00".
            double new_blance_value = Double.parseDouble(new_blancee);
            new_blance.setText("৳"+String.format("%.2f", new_blance_value));
        } catch (NumberFormatException e) {
            new_blance.setText("৳"+"0.00");
            e.printStackTrace();
        }
        // The same number fills both views, and trx_id gets its text before the copy listener can
        // read it.
        number2.setText(number_oparator);
        number.setText(number_oparator);
        trx_id.setText(trx_ID);
        // The amount is shown as received, without the two-decimal formatting used for the
        // balance.
        total_amount.setText("৳"+oparator_amount);
        charge_=findViewById(R.id.charge_);
        charge_.setText(getString(R.string.commission)+comission);

        // This and the star animation open the same reward screen without finishing this one, so
        // back returns here.
        cheack_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Progress_Loading_Drive.this, Raward.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        star_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Progress_Loading_Drive.this, Raward.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        String text = getString(R.string.to_use_point_cheack_reward);

// Create a SpannableString from the text
        SpannableString spannableString = new SpannableString(text);

               // Reads the same language key again. Any code containing "en" takes the English
               // branch, and every other code takes the second branch.
               SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
                String selectedLanguage = sharedPreferences.getString(SELECTED_LANGUAGE, "en");

                if (selectedLanguage.contains("en")) {
                    // Finds the English program name inside the string and colours only that span
                    // red. If it is not found (-1), no span is added and the plain text is still
                    // set.
                    int startIndex = text.indexOf("Probash Pay Rewards");
                    int endIndex = startIndex + "Probash Pay Rewards".length();

                    if (startIndex != -1) {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                        spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    cheack_reward.setText(spannableString);
                    // Set the styled text to the TextView
                } else {
                    // Looks for a fixed non-English phrase in the same way, for translations where
                    // the name is written differently.
                    int startIndex = text.indexOf("\u09aa\u09cd\u09b0\u09ac\u09be\u09b8\u09c0 \u09aa\u09c7 \u09b0\u09bf\u0993\u09df\u09be\u09b0\u09cd\u09a1\u09b8");
                    int endIndex = startIndex + "\u09aa\u09cd\u09b0\u09ac\u09be\u09b8\u09c0 \u09aa\u09c7 \u09b0\u09bf\u0993\u09df\u09be\u09b0\u09cd\u09a1\u09b8".length();

                    if (startIndex != -1) {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                        spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    cheack_reward.setText(spannableString);
                }

        
               
        // The stamp is the device's current time when the screen opens, written as 12-hour time
        // with an AM/PM marker followed by day-month-year.
        Date currentDate = new Date();

// Create a SimpleDateFormat for the AM/PM date format
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a dd-MM-yyyy", Locale.getDefault());

        String formattedDateTime = dateFormat.format(currentDate);
        date_time.setText(formattedDateTime);

        // Operator names are matched by substring in this fixed order, so the first match wins. A
        // name that matches none leaves the icon set in the layout.
        if (Oparator_name.contains("Banglalink")){
            icon_top.setImageResource(R.drawable.banglalink);
        }
        else if (Oparator_name.contains("GremeenPhone")){
            icon_top.setImageResource(R.drawable.grameen);
        }
        else if (Oparator_name.contains("Robi")){
            icon_top.setImageResource(R.drawable.robi);
        }
        else if (Oparator_name.contains("Airtel")){
            icon_top.setImageResource(R.drawable.airtel);
        }
        else if (Oparator_name.contains("Skito")){
            icon_top.setImageResource(R.drawable.skito);
        }
        else if (Oparator_name.contains("Teletalk")){
            icon_top.setImageResource(R.drawable.teletalk);
        }



        progressing_layouerror=findViewById(R.id.progressing_layouerror);

        // Play the success animation after 6 seconds
        new Handler().postDelayed(this::playSuccessAnimation, 6000);



        // Behaves like onBackPressed, so both exits land on Home with the same transition.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent intent=new Intent(Progress_Loading_Drive.this, Home.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }
        });
    }
    /**
     * Switches the Lottie view to the success resource and plays it, then schedules the details
     * panel three seconds later. The panel therefore appears about nine seconds after onCreate.
     */
    private void playSuccessAnimation() {
        animation.setAnimation(R.raw.sucessfull);
        animation.playAnimation();
        new Handler().postDelayed(this::showDetailsLayout, 3000);
    }

    /**
     * The details panel is made visible before its slide-up starts, so the animation has a visible
     * view to move. The progress view is hidden afterwards.
     */
    private void showDetailsLayout() {
        details_layout.setVisibility(View.VISIBLE);
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
        details_layout.startAnimation(slideUp);

        progressing_layout.setVisibility(View.GONE);
    }

}
