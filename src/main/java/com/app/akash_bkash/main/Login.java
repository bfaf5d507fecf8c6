package com.app.akash_bkash.main;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the app's sign-in screen, which is not part of this project: the screens here only
 * start it when no "reffer" is stored in "UserPrefs".
 */
public class Login extends AppCompatActivity {
}
