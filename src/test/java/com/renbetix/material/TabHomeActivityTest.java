/*
 * Runs TabHomeActivity under Robolectric over a contacts provider with two contacts: Ann with a
 * one-pixel blue PNG and Bob with no photo. The tests check the list, the locked and unlocked
 * rows, and each button of the detail dialog. openApp writes the photo and registers the provider
 * before the activity starts, because onCreate queries contacts at once. A test swaps in
 * TestHelper to drive a purchase, and its paid flag decides whether the listener hears success.
 * Dialog tests unlock the rows through paidRowsShowEachContact, and click checks that every button
 * press shows the interstitial.
 */
package com.renbetix.material;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.*;

import com.renbetix.R;
import com.renbetix.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.text.DateFormat;
import java.util.*;

/** Opens the app over a contacts provider; native graphics decode Ann's photo, as a phone does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabHomeActivityTest {

    /**
     * Both contacts share one fixed timestamp, so the expected time text can be formatted exactly
     * as onCreate formats it.
     */
    static final long UPDATED = 1718000000000L;
    /**
     * Expected top-left photo pixels: BUY for a locked row, UNKNOWN for an unlocked contact
     * without a photo.
     */
    static final int BUY = 0xffff8f00, UNKNOWN = 0xff9e9e9e;
    /**
     * Static because Robolectric creates the provider, not the test, so the provider reads Ann's
     * file URI from here.
     */
    static String annPhoto;

    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and order and fills the values by position, so it depends on
         * the activity asking for name, number, photo URI and timestamp in that order.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Ann's number has a space on each side: the download test expects them trimmed in the
            // file name, and the dialog test expects them kept in the text.
            cursor.addRow(new Object[]{"Ann", " 5550101 ", annPhoto, UPDATED});
            // Bob's null photo exercises the path for a contact without a picture.
            cursor.addRow(new Object[]{"Bob", "5550102", null, UPDATED});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Records each purchase flow; only here, and only when paid, does billing answer with success. */
    static class TestHelper extends IabHelper {
        final List<Object> launched = new ArrayList<>();
        final boolean paid;
        TestHelper(Activity activity, boolean paid) { super(activity); this.paid = paid; }
        @Override
        public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                       OnIabPurchaseFinishedListener listener, String extraData) {
            // Stores the sku, item type and request code as one flat list, so a test can compare
            // them in a single assertion.
            launched.addAll(List.of(sku, itemType, requestCode));
            // Response 0 makes isFailure false; an empty Purchase is enough because the activity's
            // listener never reads it.
            if (paid) listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase());
            else super.launchPurchaseFlow(activity, sku, itemType, requestCode, listener, extraData);
        }
    }

    TabHomeActivity activity;

    @Before
    public void openApp() throws Exception {
        // A real PNG file lets native graphics decode Ann's photo, so its pixel can later be
        // checked to be blue.
        File photo = File.createTempFile("ann", ".png");
        Bitmap.createBitmap(new int[]{Color.BLUE}, 1, 1, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        annPhoto = Uri.fromFile(photo).toString();
        // Must run before setup, because onCreate queries the contacts during setup.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
    }

    View row(int i) {
        // Runs pending main-looper work, such as layout after a click or after
        // notifyDataSetChanged, before the child is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.mRecyclerView.getChildAt(i);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    int colour(View row) {
        ImageView image = row.findViewById(R.id.material_tab2_img);
        // Reads only pixel (0, 0), which is enough to tell the sources apart: blue for Ann's
        // photo, or one of the fixed colours.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    // The start and its list

    @Test
    public void listsOneRowPerContact() {
        // row(1) idles the looper first, so the RecyclerView has laid out both children before
        // they are counted.
        assertNotNull(row(1));
        assertEquals(2, activity.mRecyclerView.getChildCount());
    }

    @Test
    public void unpaidRowsAreLockedAndTappingStartsTheSubscriptionWhichStaysUnpaid() {
        TestHelper unpaid = new TestHelper(activity, false);
        // Replaced after setup; the click below is expected to start its purchase through this
        // helper.
        activity.mHelper = unpaid;
        row(1).performClick();
        // The sku, the "subs" item type and request code 10001 are the values the click must pass
        // to the purchase flow.
        assertEquals(List.of("com_whatsapp_profile_visitor", "subs", 10001), unpaid.launched);
        // After the failed purchase, both rows must still look locked: the BUY pixel, the
        // buy_to_watch name, and an empty number and time.
        for (int i = 0; i < 2; i++) {
            assertEquals(BUY, colour(row(i)));
            assertEquals(activity.getString(R.string.buy_to_watch), text(row(i), R.id.material_tab2_txtname));
            assertEquals("", text(row(i), R.id.material_tab2_txtnum) + text(row(i), R.id.material_tab2_txttime));
        }
    }

    @Test
    public void paidRowsShowEachContact() {
        activity.mHelper = new TestHelper(activity, true);
        // With a paid helper, clicking a locked row unlocks the whole list through the listener,
        // so both rows then show their contact.
        row(0).performClick();
        assertEquals("Ann", text(row(0), R.id.material_tab2_txtname));
        assertEquals(" 5550101 ", text(row(0), R.id.material_tab2_txtnum));
        // Uses the same default formatter as onCreate, so the check holds in any locale.
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(UPDATED)), text(row(0), R.id.material_tab2_txttime));
        assertEquals(Color.BLUE, colour(row(0)));
        assertEquals("Bob", text(row(1), R.id.material_tab2_txtname));
        // Bob's null photo is expected to give the UNKNOWN pixel.
        assertEquals(UNKNOWN, colour(row(1)));
    }

    // The detail dialog of an unlocked row

    Dialog openDialog(int i) {
        // Unlocks the list first, so the second click opens the detail dialog instead of starting
        // a purchase.
        paidRowsShowEachContact();
        row(i).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a dialog button, which shows the interstitial. */
    void click(Dialog dialog, int id) {
        // Clearing first means the check below only sees logs from this click.
        ShadowLog.clear();
        dialog.findViewById(id).performClick();
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    /** The next activity started: none at once, then one within two seconds, from the dialog's Timer. */
    Intent started() throws InterruptedException {
        // Right after the click no activity may have started yet, because the start comes later
        // from the Timer.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNull(intent);
        // Polls up to 40 times at 50 ms each, two seconds in all, and idles the main looper each
        // time so posted work runs.
        for (int wait = 0; intent == null && wait < 40; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void tappingAnUnlockedRowOpensItsDetails() {
        View details = openDialog(0).getWindow().getDecorView();
        ImageView rowImage = row(0).findViewById(R.id.material_tab2_img);
        ImageView preview = details.findViewById(R.id.material_dialog_imgPreview);
        // The preview must be the very same drawable object the row shows, not merely an equal
        // one.
        assertSame(rowImage.getDrawable(), preview.getDrawable());
        assertEquals("Ann", text(details, R.id.material_dialog_txtdname));
        assertEquals(" 5550101 ", text(details, R.id.material_dialog_txtdnum));
        assertEquals(text(row(0), R.id.material_tab2_txttime), text(details, R.id.material_dialog_texttime));
    }

    @Test
    public void downloadSavesThePictureUnderTheTrimmedNumber() {
        // The target path is the folder name plus Ann's number with its spaces trimmed, saved as
        // .jpg.
        File saved = new File(Environment.getExternalStorageDirectory(), "Who Visited My Profile/5550101.jpg");
        saved.mkdirs(); // a folder there: the write fails
        click(openDialog(0), R.id.material_dialog_btnDownload);
        // A failed write must show no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Removes the blocking directory so the next download can write the file.
        saved.delete();
        Dialog dialog = openDialog(0);
        click(dialog, R.id.material_dialog_btnDownload);
        assertFalse(dialog.isShowing());
        int pixel = BitmapFactory.decodeFile(saved.getPath()).getPixel(0, 0);
        // The check allows a range instead of exact equality because JPEG is lossy and can shift a
        // blue pixel slightly.
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16);
        assertEquals("Image Successfully Downloaded.....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatOpensWhatsappOrItsStoreListing() throws Exception {
        Dialog dialog = openDialog(1);
        click(dialog, R.id.material_dialog_btnChat);
        // With the chat package absent, a toast appears, and the Timer opens that package's store
        // listing later.
        assertEquals("Please install Whatsapp on your device.", ShadowToast.getTextOfLatestToast());
        Intent market = started();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.whatsapp", market.getDataString());

        // Makes the package manager report the chat package as installed for the second click.
        shadowOf(activity.getPackageManager()).addPackage("com.whatsapp");
        click(dialog, R.id.material_dialog_btnChat);
        assertFalse(dialog.isShowing());
        // The started intent carries the chat intent under EXTRA_INTENT; its smsto: data must hold
        // Bob's number unchanged.
        Intent chat = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, chat.getAction());
        assertEquals("smsto:5550102", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());
    }

    @Test
    public void closeDismissesTheDialog() {
        Dialog dialog = openDialog(0);
        click(dialog, R.id.material_dialog_btnclose);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateUsOpensTheStoreOrElseItsWebPage() {
        Dialog dialog = openDialog(0);
        click(dialog, R.id.material_dialog_auto_fab_rate_us);
        // With activity checks off, the market URI start is recorded even though nothing resolves
        // it.
        assertEquals("market://details?id=com.renbetix", shadowOf(activity).getNextStartedActivity().getDataString());

        String web = "http://play.google.com/store/apps/details?id=com.renbetix";
        // Gives only the web URL a resolver, and checkActivities makes starting an unresolved
        // intent throw, so the market start fails and the web page is expected instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)),
                ShadowResolveInfo.newResolveInfo("Browser", "browser"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(dialog, R.id.material_dialog_auto_fab_rate_us);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
