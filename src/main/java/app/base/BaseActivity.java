/*
 * Opens the private "user_info" preferences file in onCreate, so subclasses must call
 * super.onCreate before reading userPrefs.
 */
package app.base;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Stays null until onCreate has run.
     */
    public SharedPreferences userPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPrefs = getSharedPreferences("user_info", MODE_PRIVATE);
    }
}
