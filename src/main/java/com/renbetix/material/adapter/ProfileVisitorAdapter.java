/*
 * Shows a list of users in a RecyclerView; each row is either unlocked or a "buy" row, depending
 * on the host activity's iapDone flag. Unlocked rows show a user's name, number, time and picture,
 * and a tap opens a detail dialog for that list position. Tapping a locked row starts a
 * subscription purchase through the activity's billing helper. The dialog reuses the row's current
 * drawable, and each of its four buttons first calls the activity's displayInterstitial: save the
 * picture as a JPEG, open a WhatsApp chat, close, or open the store page. The Activity passed in
 * must be a TabHomeActivity, because its purchase helper, listener and flags are used directly.
 */
package com.renbetix.material.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.AutoHideButtonFloat;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.widgets.SnackBar;
import com.renbetix.R;
import com.renbetix.Store_pref;
import com.renbetix.User;
import com.renbetix.material.MaterialUtils;
import com.renbetix.material.TabHomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ProfileVisitorAdapter extends RecyclerView.Adapter<ProfileVisitorAdapter.VersionViewHolder> {

    /**
     * Held by reference from the constructor argument, so item count and binding read the caller's
     * list as it is at that moment.
     */
    ArrayList<User> userArrayList;
    TabHomeActivity mTabHomeActivity;
    Store_pref mStore_pref;
    Boolean isHomeList=false;
    String NAME="name",
            MOBILE_NO="mobile_no";

    /**
     * The cast throws ClassCastException at construction if the Activity is not a TabHomeActivity.
     */
    public ProfileVisitorAdapter(Activity mContext, ArrayList<User> users) {
        mTabHomeActivity= (TabHomeActivity) mContext;
        isHomeList= false;
        userArrayList = users;
        mStore_pref= new Store_pref(mContext);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return (null != userArrayList ? userArrayList.size() : 0);
    }

    @Override
    public VersionViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // The parent is passed only for layout parameters; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View mview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.material_tab2_row, viewGroup, false);
        VersionViewHolder viewHolder = new VersionViewHolder(mview);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final VersionViewHolder versionViewHolder, final int i) {
        final String name= userArrayList.get(i).getName();
        final String mobile_no= userArrayList.get(i).getNumber();
        // The flag is read at bind time, so rows already on screen keep their locked or unlocked
        // look until they are bound again.
        if (mTabHomeActivity.iapDone) {
            versionViewHolder.mTextViewName.setText(name);
            versionViewHolder.mTextViewNumber.setText(mobile_no);
            versionViewHolder.mTextViewTime.setText(userArrayList.get(i).getTime());
            // A null profile string falls back to the bundled unknown image; otherwise the string
            // is parsed as a URI.
            if(userArrayList.get(i).getProfile()!=null)
                versionViewHolder.mImageViewProfile.setImageURI(Uri.parse(userArrayList.get(i).getProfile()));
            else
                versionViewHolder.mImageViewProfile.setImageResource(R.drawable.unknown);
            versionViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the drawable currently shown in the row, so the dialog shows the same
                    // picture without loading it again.
                    showUserInfoDialog(i, versionViewHolder.mImageViewProfile.getDrawable());
                }
            });
        } else
        {
            // Number and time are cleared so a recycled row cannot keep an earlier user's details.
            versionViewHolder.mImageViewProfile.setImageResource(R.drawable.buy);
            versionViewHolder.mTextViewName.setText(mTabHomeActivity.getResources().getString(R.string.buy_to_watch));
            versionViewHolder.mTextViewNumber.setText("");
            versionViewHolder.mTextViewTime.setText("");
            versionViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(" valuse is ",""+TabHomeActivity.getPref(mTabHomeActivity,mTabHomeActivity.iapDone, ""));
                    // The product id, type "subs" and request code 10001 go to the activity's
                    // helper, and the outcome is delivered to the activity's
                    // mPurchaseFinishedListener.
                    mTabHomeActivity.mHelper.launchPurchaseFlow(mTabHomeActivity, "com_whatsapp_profile_visitor","subs", 10001,mTabHomeActivity.mPurchaseFinishedListener,"");
                }
            });
        }
    }

    /**
     * Builds and shows the detail dialog for list position i, using drawable as its preview image.
     */
    private void showUserInfoDialog(int i,final Drawable drawable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mTabHomeActivity);
        LayoutInflater mLayoutInflater = mTabHomeActivity.getLayoutInflater();
        View dialogView = mLayoutInflater.inflate(R.layout.material_list_dialog, null);
        builder.setView(dialogView);
        // show() both creates and displays the dialog, and the returned instance is what the
        // button handlers dismiss.
        final AlertDialog mAlertDialog = builder.show();
        final TextView mTextViewName = dialogView.findViewById(R.id.material_dialog_txtdname);
        final TextView mTextViewNumber = dialogView.findViewById(R.id.material_dialog_txtdnum);
        final TextView mTextViewTime = dialogView.findViewById(R.id.material_dialog_texttime);
        ButtonFlat mButtonFlatDownload = dialogView.findViewById(R.id.material_dialog_btnDownload);
        ButtonFlat mButtonFlatChat = dialogView.findViewById(R.id.material_dialog_btnChat);
        final ImageView mImageViewProfile = dialogView.findViewById(R.id.material_dialog_imgPreview);
        final AutoHideButtonFloat mAutoHideButtonFloatRate = dialogView.findViewById(R.id.material_dialog_auto_fab_rate_us);
        final String name= userArrayList.get(i).getName();
        final String mobile_no= userArrayList.get(i).getNumber();
        mImageViewProfile.setImageDrawable(drawable);
        mTextViewName.setText(name);
        mTextViewNumber.setText(mobile_no);
        mTextViewTime.setText(userArrayList.get(i).getTime());
        mButtonFlatDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                mTabHomeActivity.displayInterstitial();
                // Assumes the preview holds a BitmapDrawable, as it does when the row image came
                // from setImageResource or setImageURI with bitmap content.
                BitmapDrawable draw = (BitmapDrawable) mImageViewProfile.getDrawable();
                Bitmap bitmap = draw.getBitmap();
                FileOutputStream outStream = null;
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/Who Visited My Profile/");
                // mkdir creates only this one folder under the external storage root and does
                // nothing if it already exists.
                dir.mkdir();
                // The trimmed number names the file, so " 98765 " becomes "98765.jpg", and saving
                // the same number again overwrites that file.
                String filename = mobile_no.trim() + ".jpg";
                File outFile = new File(dir, filename);
                Log.i("path", String.valueOf(outFile));
                try {
                    outStream = new FileOutputStream(outFile);
                    // JPEG at quality 100, the highest setting of this compressor.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                    // The success snackbar is reached only if opening, compressing and flushing
                    // all succeed; any exception is just printed.
                    SnackBar snackBar= new SnackBar(mTabHomeActivity,"Image Successfully Downloaded.....","Hi",null);
                    snackBar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed whether or not the write failed, and an error on close
                    // is also only printed.
                    try { if (outStream != null) outStream.close(); } catch (Exception e) { e.printStackTrace(); }
                }

            }
        });

        mButtonFlatChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTabHomeActivity.displayInterstitial();
                // WhatsApp is opened only when the "com.whatsapp" package is installed; otherwise
                // the user is sent to its store listing.
                if(MaterialUtils.whatsappInstalledOrNot(mTabHomeActivity.getApplicationContext(),"com.whatsapp"))
                {
                    mAlertDialog.dismiss();
                    // The intent is started 500 ms later on the Timer's background thread, after
                    // the dialog has been dismissed; cancel() ends that thread after the single
                    // run.
                    final Timer t= new Timer();
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // An smsto: URI carrying the number, restricted to the WhatsApp
                            // package, opens a chat with that number; the chooser title is empty.
                            Uri uri = Uri.parse("smsto:" + mobile_no);
                            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                            i.setPackage("com.whatsapp");
                            mTabHomeActivity.startActivity(Intent.createChooser(i, ""));
                            t.cancel();
                        }
                    },500);

                }
                else
                {
                    // In this branch the dialog is left open while the snackbar shows and the
                    // store page opens.
                    String m="Please install Whatsapp on your device.";
                    SnackBar snackBar= new SnackBar(mTabHomeActivity,m,"",null);
                    snackBar.show();
                    final Timer t= new Timer();
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Opens the store listing for WhatsApp through the market: scheme.
                            Uri uri = Uri.parse("market://details?id=com.whatsapp");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            mTabHomeActivity.startActivity(goToMarket);
                            t.cancel();
                        }
                    },500);


                }

            }
        });

        // The close button is looked up on the dialog itself, which already contains dialogView
        // because show() has run.
        View button = mAlertDialog.findViewById(R.id.material_dialog_btnclose);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                mTabHomeActivity.displayInterstitial();
            }
        });

        mAutoHideButtonFloatRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mTabHomeActivity.displayInterstitial();
                // Tries the store app first with the market: scheme for this app's own package.
                Uri uri = Uri.parse("market://details?id=" + mTabHomeActivity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    mTabHomeActivity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // If no activity handles market: URIs, the same listing is opened as a web URL
                    // instead.
                    mTabHomeActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + mTabHomeActivity.getPackageName())));
                }

            }
        });

    }

    /**
     * Looks up the row's views once per inflated row, so binding does no findViewById calls.
     */
    class VersionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRelativeLayout;
        ImageView mImageViewProfile;
        TextView mTextViewName;
        TextView mTextViewNumber;
        TextView mTextViewTime;
        public VersionViewHolder(View itemView) {
            super(itemView);
            mRelativeLayout=itemView.findViewById(R.id.material_tab2_parent_layout);
            mImageViewProfile = itemView.findViewById(R.id.material_tab2_img);
            mTextViewName = itemView.findViewById(R.id.material_tab2_txtname);
            mTextViewNumber = itemView.findViewById(R.id.material_tab2_txtnum);
            mTextViewTime= itemView.findViewById(R.id.material_tab2_txttime);

        }
    }
}
