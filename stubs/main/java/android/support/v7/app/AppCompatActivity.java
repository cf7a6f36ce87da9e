/*
 * Stand-in for the support library's AppCompatActivity (appcompat-v7): its real classes need a
 * generated R and a Theme.AppCompat that this Maven build doesn't make. ScreenUtils only calls
 * getWindow() on it, which android.app.Activity gives.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
