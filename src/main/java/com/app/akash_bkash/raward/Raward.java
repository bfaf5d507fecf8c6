package com.app.akash_bkash.raward;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the app's rewards screen, which is not part of this project: the receipt's reward
 * hint and star open it.
 */
public class Raward extends AppCompatActivity {
}
