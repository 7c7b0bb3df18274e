/*
 * Extracts tagged links from the stored formatted text and handles the text screen's phone actions
 * and two-finger swipes. parseFormattedText fills a static links list that
 * TextFragment.highlightLinks reads right after, so the two must run in that order on the same
 * text. It extends TextFragment to reuse its static context and page-navigation methods, and is
 * created with new for each use. Gesture start coordinates are static so they survive between
 * touch events.
 */
package com.aldevia.pepint.text;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.cloud.InsertTextTask;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.crypto.XorCipher;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.media.MediaFragment;
import com.aldevia.zgvrtici.R;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class TextActionHandler extends TextFragment {

    /**
     * Position of the first pointer when the second finger went down; stays -1 until a two-finger
     * gesture starts.
     */
    private static int x = -1, y = -1;

    /**
     * Entries of the form tag, separator, value from the last parse; replaced on every
     * parseFormattedText call.
     */
    private static ArrayList<String> links;

    /**
     * Each tag type is collected and its tags removed before the next type, and the returned text
     * keeps only the values. Example: with T the phone type, "Call <T>555 1234</T>" yields the
     * link T+separator+"555 1234" and the text "Call 555 1234".
     */
    static String parseFormattedText(String fText) {

        setLinks(new ArrayList<String>());

        collectLinks(fText, AppConstants.TYPE_PHONE);
        fText = stripTag(fText, AppConstants.TYPE_PHONE);

        collectLinks(fText, AppConstants.TYPE_EMAIL);
        fText = stripTag(fText, AppConstants.TYPE_EMAIL);

        collectLinks(fText, AppConstants.TYPE_PLACE);
        fText = stripTag(fText, AppConstants.TYPE_PLACE);

        collectLinks(fText, AppConstants.TYPE_COORDS);
        fText = stripTag(fText, AppConstants.TYPE_COORDS);

        collectLinks(fText, AppConstants.TYPE_PATH);
        fText = stripTag(fText, AppConstants.TYPE_PATH);

        return fText;
    }

    public static String stripTag(String text, String tag) {
        String open = "<" + tag + ">";
        String close = "</" + tag + ">";
        text = text.replace(open, "");
        text = text.replace(close, "");
        return text;
    }

    public static void setLinks(ArrayList<String> aLinks) {
        links = aLinks;
    }

    /**
     * Reads the blob keyed by the current last place, decrypts and decodes it, and leaves it in
     * the temp buffer for loadText. The item count ends as 1 for nonempty text and 0 for empty.
     */
    static void loadStoredText() {

        String key = AppConstants.KEY_PREFIX + AppConstants.SEPARATOR + AppConstants.getLastPlace();

        byte[] value = ArchiveStore.getBlob("blob3", "putic", key);
        value = XorCipher.decrypt(value);
        String sValue = StringUtils.decodeBytes(value);
        sValue = StringUtils.decodeDotSpecialChars(sValue);

        AppConstants.setTempValue(sValue); // store formatted text in temp buffer
        AppConstants.setItemCount(0);

        if (sValue.length() > 0) {
            AppConstants.setItemCount(1);
        } else {
            AppConstants.setItemCount(0);
        }

    }

    public static ArrayList<String> getLinks() {
        return links;
    }

    /**
     * links must already be set, as parseFormattedText does first. Each piece after splitting at
     * the opening tag goes to getXmlTagValue, and every nonempty value is appended; the returned
     * string is always empty.
     */
    public static String collectLinks(String text, String tag) {

        String stag = "<" + tag + ">";

        String[] tokens = null;
        // split takes a regular expression, so the opening tag is matched as a pattern.
        tokens = text.split(stag);
        for (int t = 0; t < tokens.length; t++) {
            String tvalue = StringUtils.getXmlTagValue(tokens[t], tag, true);
            if (!tvalue.equals(""))
                links.add(tag + AppConstants.SEPARATOR + tvalue);
        }
        return "";
    }

    /**
     * Casts the static context to Activity for the CALL_PHONE request with request code 1;
     * showCallDialog catches anything this throws.
     */
    public void showCallPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.callsettings));
        builder.setMessage(mContext.getString(R.string.callingisnotenabled));
        builder.setPositiveButton(
                mContext.getString(R.string.menu_item_settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat
                                .requestPermissions((Activity) mContext,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        1);
                    }
                });

        builder.setNegativeButton(mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.show();

    }

    /**
     * An empty number only shows a toast and returns before any dialog appears. On Yes, a missing
     * CALL_PHONE permission shows a toast and the permission dialog, then returns. Otherwise the
     * call starts and an InsertTextTask sends the place and number, so that task runs only after a
     * call is placed.
     */
    public void showCallDialog(final Context context, final String number) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setIcon(R.mipmap.ic_launcher);
        builder1.setTitle(context.getString(R.string.choosetelno));
        builder1.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        StringUtils sm = new StringUtils();

        if (number.equals("")) {
            sm.showShortToast(context.getString(R.string.notelephoneno), context);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(number);
        builder.setTitle(context.getString(R.string.textdialno));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_CALL);

                intent.setData(Uri.parse("tel:" + number));

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    StringUtils sm = new StringUtils();
                    sm.showShortToast(Settings.getDispatchKey() + "\n" + context.getString(R.string.hasnopermissiontocall), context);
                    // If the permission dialog cannot be shown, the toolbar title turns red as the
                    // only sign.
                    try {
                        showCallPermissionDialog();
                    } catch (Exception e) {
                        AppRegistry.getToolbar().setTitleTextColor(Color
                                .parseColor("#ff0000"));
                    }
                    return;
                } else
                    context.startActivity(intent);

                InsertTextTask itt = new InsertTextTask();
                itt.execute(AppConstants.getLastPlace(), number);
            }
        });

        builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builder.show();

    }

    /**
     * Acts only while exactly two pointers are down. The second finger's down stores the first
     * pointer's position, and its up computes start minus end. Example: down at y 300 and up at y
     * 180 give newY 120, so the previous text is shown; up at y 420 gives -120 and the next text.
     * Other actions leave newX and newY at -1, so nothing moves.
     */
    public void handleTwoFingerGesture(MotionEvent event) {

        final int action = event.getActionMasked();

        int newX = -1, newY = -1;

        if (event.getPointerCount() == 2) {

            MediaFragment.setLoadAttempted(true);

            switch (action) {

                case MotionEvent.ACTION_POINTER_DOWN:
                    x = (int) event.getX();
                    y = (int) event.getY();
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    newX = x - (int) event.getX();
                    newY = y - (int) event.getY();
                    break;
            }

            // a vertical two-finger swipe switches to the previous or next text
            if ((newX != -1) && (newY != -1)) {

                if (newY > 0) {
                    MediaFragment.setLoadAttempted(true);
                    showPreviousText();
                }
                if (newY < 0) {
                    MediaFragment.setLoadAttempted(true);
                    showNextText();
                }
            }
        }
    }

}
