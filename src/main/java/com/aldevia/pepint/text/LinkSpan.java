/*
 * Turns a tap on a highlighted link into an action. The span's data is a type, a separator and a
 * value, and the type decides whether to open a path, show the call dialog, send email or show the
 * location dialog. Route and search term are cleared first and set again only for coordinates and
 * places, which showOnMap later reads to choose its map form.
 */
package com.aldevia.pepint.text;

import android.text.style.ClickableSpan;
import android.view.View;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.codec.StringUtils;

public class LinkSpan extends ClickableSpan {
    String data;

    public LinkSpan(String data) {
        this.data = data;
    }

    @Override
    public void onClick(View view) {

        // Limit 2 keeps any later separators inside the value, so a value holding the separator
        // reaches the handlers whole.
        String[] idata = data.split(AppConstants.SEPARATOR, 2);

        AppConstants.setCurrentRoute("");
        AppConstants.setSearchTerm("");

        if (idata[0].equals(AppConstants.TYPE_PATH)) {
            // Path values carry the separator in encoded form, and it is restored here before the
            // path is looked up.
            String path = idata[1].replace(AppConstants.ENCODED_SEPARATOR, AppConstants.SEPARATOR);
            if (!Settings.getDataSource().equals(StringUtils.firstEmail(path))) {
                idata[0].equals("P");
            }
            TextFragment.openPath(path);
        }

        if (idata[0].equals(AppConstants.TYPE_PHONE)) {
            String phone = StringUtils.normalizePhone(idata[1]);
            // The normalized number becomes the current title, which the call menu item later
            // passes to the call dialog.
            AppConstants.setCurrentTitle(phone);
            TextFragment.showPhoneDialog(phone);
        }

        if (idata[0].equals(AppConstants.TYPE_EMAIL)) {
            if (StringUtils.isLooseEmail(idata[1].trim()))
                TextFragment.sendEmail(idata[1].trim());
        }

        if (idata[0].equals(AppConstants.TYPE_COORDS)) {
            AppConstants.setCurrentRoute(idata[0]);
            AppConstants.setSearchTerm(idata[1]);
            TextFragment.showLocationDialog();
        }

        if (idata[0].equals(AppConstants.TYPE_PLACE)) {
            AppConstants.setCurrentRoute(idata[0]);
            AppConstants.setSearchTerm(idata[1]);
            TextFragment.showLocationDialog();
        }
    }
}
