/*
 * Shows one full text read from the asset <language>/texts/<extra "text">, and closes the screen
 * if it cannot be read.
 */
package i30mb1.ctd;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.json.JSONException;

import java.io.IOException;

public class textsFullActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texts_full);
        String language = getSharedPreferences("n7", MODE_PRIVATE).getString("language", getString(R.string.language));
        try {
            TextView textView = findViewById(R.id.textView);
            // The extra must carry the .json suffix, as in Kontakt.json; a missing extra makes the
            // path end in null, so the screen closes.
            textView.setText(MainActivity.readJson(this, language + "/texts/" + getIntent().getStringExtra("text")).getString("text"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            finish();
        }
    }
}
