/*
 * Main menu screen: it shows the stored counter, the sound and speed toggles and the language
 * flags, and it starts a new or continued game, the texts list, the secret list and a donation
 * purchase. All of its state lives in the private "n7" preferences file. onCreate reads that file
 * to set the icons and the counter, onResume refreshes the counter, the text and the continue
 * button and rebuilds the flags, and every toggle or flag tap writes back to it. Billing goes
 * through IabHelper: setup registers a purchases-updated receiver and queries inventory, while
 * donate launches a purchase whose result must be routed back through onActivityResult.
 */
package i30mb1.ctd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.squareup.picasso.Picasso;

import i30mb1.ctd.util.IabBroadcastReceiver;
import i30mb1.ctd.util.IabHelper;
import i30mb1.ctd.util.IabResult;
import i30mb1.ctd.util.Inventory;
import i30mb1.ctd.util.Purchase;

import jp.wasabeef.picasso.transformations.GrayscaleTransformation;

/**
 * Implements the broadcast listener so that IabBroadcastReceiver can call receivedBroadcast when
 * purchases change while this screen is registered.
 */
public class MenuActivity extends AppCompatActivity implements IabBroadcastReceiver.IabBroadcastListener {
    /**
     * Keys shared with other screens: GAMECONTINUE travels as an intent extra to MainActivity, and
     * the rest are keys in the "n7" preferences file.
     */
    public static final String GAMESPEED = "gameSpeed";
    public static final String GAMESOUND = "gameSound";
    public static final String NOTIFICATION = "notifications";
    public static final String N7COUNT = "n7count";
    public static final String GAMECONTINUE = "gameContinue";
    public static final String NOLIMIT = "noLimit";
    public static final String BACKLOOP = "backLoop";
    /**
     * Product id passed to the purchase flow; the inventory check tests the same literal.
     */
    private static final String SKU_ARTICLE = "beer";
    static {
        // Runs once when the class loads, before any layout is inflated, so AppCompat can use
        // vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Passed to IabHelper together with this activity when the helper is built in onCreate.
     */
    private final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private IabHelper mHelper;
    /**
     * Receives the outcome of the purchase started in donate. A failed result leaves the
     * preferences untouched. Otherwise it stores premium and restarts the screen by finishing it
     * and launching its own intent again.
     */
    private final IabHelper.OnIabPurchaseFinishedListener finishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (mHelper == null) return;
            if (result.isFailure()) return;
            if (info.getSku().equals(SKU_ARTICLE) || result.isSuccess()) {
                sp.edit().putBoolean("premium", true).apply();
                finish();
                startActivity(getIntent());
            }
        }
    };
    /**
     * Runs after each inventory query. Only a successful query that holds the "beer" purchase
     * writes premium, and it only ever writes true, so a failed query leaves an earlier value in
     * place.
     */
    private final IabHelper.QueryInventoryFinishedListener checkInventory = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (mHelper == null) return;
            if (result.isFailure()) return;
            if (inv.hasPurchase("beer")) {
                sp.edit().putBoolean("premium", true).apply();
            }
        }
    };
    /**
     * View fields bound once in onCreate and read again by onResume, loadFlags and the toggle
     * handlers.
     */
    Button b_continue;
    Button b_secretZone;
    Button b_texts;
    TickerView tv_n7;
    TypeWriter tv_text_n7;
    LinearLayout ll_flag1;
    LinearLayout ll_flag2;
    ImageButton ib_sound;
    ImageButton ib_speed;
    SharedPreferences sp;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        sp = getSharedPreferences("n7", MODE_PRIVATE);
        ll_flag1 = findViewById(R.id.ll_flag1);
        ll_flag2 = findViewById(R.id.ll_flag2);
        tv_n7 = findViewById(R.id.tv_n7);
        tv_text_n7 = findViewById(R.id.tv_text_n7);
        ib_sound = findViewById(R.id.ib_sound);
        ib_speed = findViewById(R.id.ib_speed);
        b_continue = findViewById(R.id.b_continue);
        b_secretZone = findViewById(R.id.b_secrets);
        b_texts = findViewById(R.id.b_texts);
        // Opens the texts list with the tapped button as shared element "mr_button". The cast
        // assumes the view's context is this activity.
        findViewById(R.id.b_texts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuActivity.this, TextsActivity.class);
                Pair<View, String> p1 = Pair.create(view, "mr_button");
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) view.getContext(), p1);
                startActivity(intent, optionsCompat.toBundle());
            }
        });
        // Gives the ticker the library's digit set so it can animate between counter values; 0 is
        // shown when no count is stored.
        tv_n7.setCharacterList(TickerUtils.getDefaultListForUSCurrency());
        tv_n7.setText(String.valueOf(sp.getInt(N7COUNT, 0)));
        // Writes an explicit 0 when the count is missing or zero, so the key exists in the file
        // from the first launch.
        if (sp.getInt(N7COUNT, 0) == 0) {
            sp.edit().putInt(N7COUNT, 0).apply();
        }
        // Sound defaults to on and speed to normal, the same defaults the toggle handlers use, so
        // the icons and the stored values agree.
        if (sp.getBoolean(GAMESOUND, true)) {
            //noinspection deprecation
            ib_sound.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_on));
        } else {
            //noinspection deprecation
            ib_sound.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_off));
        }
        if (sp.getBoolean(GAMESPEED, false)) {
            //noinspection deprecation
            ib_speed.setImageDrawable(getResources().getDrawable(R.drawable.ic_fast_speed));
        } else {
            //noinspection deprecation
            ib_speed.setImageDrawable(getResources().getDrawable(R.drawable.ic_normal_speed));
        }
        // Setup runs asynchronously. The receiver is registered and the inventory queried only
        // when setup succeeds; if a query is already running, the exception is just logged.
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    broadcastReceiver = new IabBroadcastReceiver(MenuActivity.this);
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(broadcastReceiver, intentFilter);
                    try {
                        mHelper.queryInventoryAsync(checkInventory);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds both flag rows from scratch. Each tap stores the flag's code under "language" and
     * calls this method again, so the tapped flag becomes the only one in colour. For example,
     * with "fra" stored, fra.webp loads in full colour and the other eleven load in grayscale.
     */
    private void loadFlags() {
        // Clearing first is needed because this runs on every resume and every tap; without it,
        // flags would pile up in the rows.
        ll_flag1.removeAllViewsInLayout();
        ll_flag2.removeAllViewsInLayout();
        String[] languages = new String[]{"cht", "deu", "enu", "esp", "fra", "hrv"};
        for (final String s : languages) {
            ImageView imageView = new ImageView(MenuActivity.this);
            // Width and height come from dimension resources and are truncated to whole pixels.
            imageView.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.imageview_width), (int) getResources().getDimension(R.dimen.imageview_height)));
            imageView.setPadding(5, 5, 5, 5);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sp.edit().putString("language", s).apply();
                    loadFlags();
                }
            });
            // When nothing is stored, the R.string.language value decides which flag is in colour.
            if (!sp.getString("language", getString(R.string.language)).equals(s)) {
                Picasso.with(MenuActivity.this).load("file:///android_asset/" + s + ".webp").transform(new GrayscaleTransformation()).into(imageView);
            } else {
                Picasso.with(MenuActivity.this).load("file:///android_asset/" + s + ".webp").into(imageView);
            }
            ll_flag1.addView(imageView);
        }
        // The second row repeats the same logic for the remaining six codes and fills ll_flag2.
        languages = new String[]{"itl", "jpn", "kor", "plk", "por", "rus"};
        for (final String s : languages) {
            ImageView imageView = new ImageView(MenuActivity.this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.imageview_width), (int) getResources().getDimension(R.dimen.imageview_height)));
            imageView.setPadding(5, 5, 5, 5);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sp.edit().putString("language", s).apply();
                    loadFlags();
                }
            });
            if (!sp.getString("language", getString(R.string.language)).equals(s)) {
                Picasso.with(MenuActivity.this).load("file:///android_asset/" + s + ".webp").transform(new GrayscaleTransformation()).into(imageView);
            } else {
                Picasso.with(MenuActivity.this).load("file:///android_asset/" + s + ".webp").into(imageView);
            }
            ll_flag2.addView(imageView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counter text is set again after 2000 ms, so the ticker animates from the value shown
        // so far to whatever count is stored now.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_n7.setText(String.valueOf(sp.getInt(N7COUNT, 0)));
            }
        }, 2000);
        tv_text_n7.setText(sp.getString("n7", ""));
        // Continue is enabled only when a non-empty "lastFile" is stored.
        if (sp.getString("lastFile", "").equals("")) {
            b_continue.setEnabled(false);
        } else {
            b_continue.setEnabled(true);
        }
        loadFlags();
        ib_speed.setVisibility(View.VISIBLE);
        b_secretZone.setVisibility(View.VISIBLE);
        b_texts.setVisibility(View.VISIBLE);
        // These three flags are forced to true on every resume, replacing whatever value was
        // stored before.
        sp.edit().putBoolean(NOTIFICATION, true).apply();
        sp.edit().putBoolean(BACKLOOP, true).apply();
        sp.edit().putBoolean(NOLIMIT, true).apply();
    }

    /**
     * Asks for confirmation in a dialog that can't be cancelled, so only Yes or No closes it. Yes
     * starts MainActivity with GAMECONTINUE false, and No just dismisses it.
     */
    public void startNewGame(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(MenuActivity.this, MainActivity
                        .class).putExtra(GAMECONTINUE, false));
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Starts MainActivity with GAMECONTINUE true; it can only be reached while onResume has left
     * the button enabled.
     */
    public void continueGame(View view) {
        startActivity(new Intent(this, MainActivity.class).putExtra(GAMECONTINUE, true));
    }

    /**
     * After confirmation it launches the purchase with request code 7. The result returns through
     * onActivityResult to finishedListener. A flow that is already in progress is only logged.
     */
    public void donate(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.donateDescription);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    mHelper.launchPurchaseFlow(MenuActivity.this, SKU_ARTICLE, 7, finishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Flips the stored sound flag using the same default as the read, then reads it back to pick
     * the icon. For example, with nothing stored the default true is read, false is saved, and the
     * sound-off icon is shown.
     */
    public void toggleSound(View view) {
        sp.edit().putBoolean(GAMESOUND, !sp.getBoolean(GAMESOUND, true)).apply();
        if (sp.getBoolean(GAMESOUND, true)) {
            //noinspection deprecation
            ib_sound.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_on));
        } else {
            //noinspection deprecation
            ib_sound.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_off));
        }
    }

    public void secretZone(View view) {
        startActivity(new Intent(this, SecretActivity.class));
    }

    /**
     * Same pattern with a false default: the first tap stores true and shows the fast-speed icon.
     */
    public void toggleSpeed(View view) {
        sp.edit().putBoolean(GAMESPEED, !sp.getBoolean(GAMESPEED, false)).apply();
        if (sp.getBoolean(GAMESPEED, false)) {
            //noinspection deprecation
            ib_speed.setImageDrawable(getResources().getDrawable(R.drawable.ic_fast_speed));
        } else {
            //noinspection deprecation
            ib_speed.setImageDrawable(getResources().getDrawable(R.drawable.ic_normal_speed));
        }
    }

    /**
     * Re-queries inventory when the purchases broadcast arrives. If a query is already running,
     * the exception is ignored and that broadcast triggers nothing.
     */
    @Override
    public void receivedBroadcast() {
        try {
            mHelper.queryInventoryAsync(checkInventory);
        } catch (IabHelper.IabAsyncInProgressException ignore) {
        }
    }

    /**
     * The helper gets the result first and returns true when it consumed it. Other results go to
     * the superclass. With no helper, the method returns before the superclass sees anything.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null) return;
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
