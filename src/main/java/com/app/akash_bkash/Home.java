package com.app.akash_bkash;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the app's home screen, which is not part of this project: the receipt returns to it.
 */
public class Home extends AppCompatActivity {
}
