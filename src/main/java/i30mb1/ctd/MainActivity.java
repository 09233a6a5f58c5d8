/*
 * Shows one dialogue node at a time: showFile loads a per-language JSON asset, hands its text to
 * the TypeWriter and adds one button per answer, whose click loads the node that answer names.
 * Preferences in "n7" set typing speed, sound and language, and they record the last node and text
 * so that a later launch can continue.
 */
package i30mb1.ctd;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Scanner;

public class MainActivity extends AppCompatActivity {
    SharedPreferences sp;
    TypeWriter typeWriter;
    LinearLayout ll_answers;

    /**
     * The \A delimiter makes the scanner return the whole stream as one token; an empty asset
     * gives "", on which JSONObject throws.
     */
    static JSONObject readJson(Context context, String path) throws IOException, JSONException {
        try (Scanner scanner = new Scanner(context.getAssets().open(path), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(scanner.hasNext() ? scanner.next() : "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sp = getSharedPreferences("n7", MODE_PRIVATE);
        typeWriter = findViewById(R.id.tv_text);
        ll_answers = findViewById(R.id.ll_answers);
        typeWriter.setCharacterDelay(sp.getBoolean(MenuActivity.GAMESPEED, false) ? 10 : 50);
        if (sp.getBoolean(MenuActivity.GAMESOUND, true)) {
            typeWriter.setToneGenerator(new ToneGenerator(AudioManager.STREAM_MUSIC, 50));
        }
        String file = getIntent().getStringExtra("zone");
        if (file == null) {
            // An intent zone wins; otherwise continuing reopens lastFile, which is "" after an
            // ending, and a new game starts at Booting.
            file = getIntent().getBooleanExtra(MenuActivity.GAMECONTINUE, false) ? sp.getString("lastFile", "Booting") : "Booting";
        }
        showFile(file);
    }

    private void showFile(String name) {
        // Cleared first, so the old buttons go even when this load fails.
        ll_answers.removeAllViews();
        try {
            // E.g. language rus and node Booting read rus/Booting.json.
            JSONObject json = readJson(this, sp.getString("language", getString(R.string.language)) + "/" + name + ".json");
            String text = json.getString("text");
            JSONArray answers = json.optJSONArray("answers");
            if (answers == null) {
                answers = new JSONArray();
            }
            // A node without answers ends the story, so lastFile is cleared.
            sp.edit().putString("lastFile", answers.length() == 0 ? "" : name).putString("n7", text).apply();
            typeWriter.setText(text);
            for (int i = 0; i < answers.length(); i++) {
                final JSONObject answer = answers.getJSONObject(i);
                Button button = new Button(this);
                button.setText(answer.getString("text"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Counts the choice before the next node loads.
                        sp.edit().putInt(MenuActivity.N7COUNT, sp.getInt(MenuActivity.N7COUNT, 0) + 1).apply();
                        showFile(answer.optString("next"));
                    }
                });
                ll_answers.addView(button);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            finish();
        }
    }
}
