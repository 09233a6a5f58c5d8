/*
 * Lists the file names found in the assets folder "<language>/texts", where language is the stored
 * choice or the R.string.language default, and opens textsFullActivity for the tapped file. The
 * adapter works like the one in SecretActivity: the item type is always 1, so setData1 binds every
 * row. Here the whole card is clickable, and two shared elements animate.
 */
package i30mb1.ctd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.danil.recyclerbindableadapter.library.RecyclerBindableAdapter;

import java.io.IOException;

public class TextsActivity extends AppCompatActivity {
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texts);
        RecyclerView recyclerView = findViewById(R.id.rv_texts);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter();
        // Preferences must be read before listing, because the folder name depends on the stored
        // language.
        sp = getSharedPreferences("n7", MODE_PRIVATE);
        try {
            // For example, with "enu" stored, this lists "enu/texts". On IOException the loop is
            // skipped and an empty adapter is still attached, so the screen shows an empty list.
            String[] fileNames = getAssets().list(sp.getString("language", getResources().getString(R.string.language))
                    + "/texts");
            for (String filename : fileNames) {
                recyclerAdapter.add(filename);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        recyclerView.setAdapter(recyclerAdapter);
    }

    public class RecyclerAdapter extends RecyclerBindableAdapter<String, RecyclerAdapter.ViewHolder> {

        @Override
        protected void onBindItemViewHolder(ViewHolder viewHolder, int position, int type) {
            if (type == 1) {
                viewHolder.setData1(getItem(position));
            } else {
                viewHolder.setData0(getItem(position));
            }
        }

        @Override
        protected ViewHolder viewHolder(View view, int type) {
            return new ViewHolder(view);
        }

        @Override
        protected int getItemType(int position) {
            // Always 1, so the greyed setData0 branch is never selected.
            return 1;
        }

        @Override
        protected int layoutId(int type) {
            return R.layout.item_texts;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            CardView cardView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);
                cardView = itemView.findViewById(R.id.cardView);
            }

            public void setData1(final String p) {
                // Removes every ".json" occurrence for display only, so "Intro.json" shows as
                // "Intro", while the click still passes the full file name as the "text" extra.
                textView.setText(p.replace(".json", ""));
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(TextsActivity.this, textsFullActivity.class);
                        intent.putExtra("text", p);
                        // Both the title and the card are shared, under the names "mr_text" and
                        // "mr_view", so the target screen must use the same names for either to
                        // animate.
                        Pair<View, String> p1 = Pair.create(textView, "mr_text");
                        Pair<View, String> p2 = Pair.create(cardView, "mr_view");
                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) view.getContext(), p1, p2);
                        startActivity(intent, optionsCompat.toBundle());
                    }
                });
            }

            /**
             * The greyed variant shows the stripped name and answers a card tap with a "not today"
             * snackbar instead of opening the file.
             */
            public void setData0(String i) {
                textView.setText(i.replace(".json", ""));
                textView.setTextColor(getResources().getColor(android.R.color.secondary_text_dark));
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Snackbar.make(textView, "not today", Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
