/*
 * Reads every phone contact into User rows, shows them in a full-screen RecyclerView through
 * ProfileVisitorAdapter, and unlocks the rows once a purchase succeeds. mPurchaseFinishedListener
 * is the callback for a purchase flow on mHelper. On success it sets iapDone and refreshes the
 * adapter so the rows are drawn again. getPref reads the default shared preferences, and
 * displayInterstitial shows the ad created in onCreate.
 */
package com.renbetix.material;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.renbetix.User;
import com.renbetix.material.adapter.ProfileVisitorAdapter;
import com.renbetix.util.IabHelper;
import com.renbetix.util.IabResult;
import com.renbetix.util.Purchase;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Lists the phone's contacts as visitors; the rows stay locked until the subscription is bought. */
public class TabHomeActivity extends AppCompatActivity {

    /**
     * Starts false for each new activity instance, and nothing here stores it, so every new
     * instance begins locked.
     */
    public boolean iapDone = false;
    /**
     * Public and not final, so a caller can replace the helper after onCreate, as the tests do.
     */
    public IabHelper mHelper;
    InterstitialAd interstitial;
    RecyclerView mRecyclerView;

    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failed or cancelled purchase returns before touching iapDone, so the rows stay
            // locked.
            if (result.isFailure())
                return;
            iapDone = true;
            // Rebinds every row so the adapter can redraw it now that iapDone is true.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new IabHelper(this);
        interstitial = new InterstitialAd(this);
        ArrayList<User> users = new ArrayList<>();
        // The order of columns in the projection fixes the indices read below: 0 name, 1 number, 2
        // photo URI, 3 last-updated timestamp in milliseconds.
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME,
                Phone.NUMBER, Phone.PHOTO_URI, Phone.CONTACT_LAST_UPDATED_TIMESTAMP}, null, null, null);
        // Formats each timestamp with the default locale's date-time format, and passes a null
        // photo URI string through as null.
        while (cursor.moveToNext())
            users.add(new User(cursor.getString(0), cursor.getString(1),
                    DateFormat.getDateTimeInstance().format(new Date(cursor.getLong(3))), cursor.getString(2)));
        cursor.close();
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new ProfileVisitorAdapter(this, users));
        setContentView(mRecyclerView);
    }

    /** The stored preference under key, or defValue. */
    public static String getPref(Context context, boolean key, String defValue) {
        // The boolean key becomes the string "true" or "false", so only those two keys can ever be
        // read.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(String.valueOf(key), defValue);
    }

    public void displayInterstitial() {
        interstitial.show();
    }
}
