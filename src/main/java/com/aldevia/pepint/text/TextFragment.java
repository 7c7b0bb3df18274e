/*
 * Hosts the text screen and shows the stored formatted text, with its tagged values turned into
 * clickable, blue, underlined spans. It also serves the static actions those spans and menus call.
 * The TextView and context are static and set in onCreateView, so every static method here assumes
 * the view has been created. Text flows from loadStoredText into the temp buffer, then through
 * parseFormattedText and highlightLinks into the view, and clicks come back through LinkSpan.
 * Previous/next buttons and two-finger swipes move pages through PageNavigator and refresh the
 * content fragment.
 */
package com.aldevia.pepint.text;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.MainActivityWMenus;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.location.ActionDialog;
import com.aldevia.pepint.location.MapLinks;
import com.aldevia.pepint.preferences.ShareSender;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.ui.PageNavigator;
import com.aldevia.pepint.content.ContentFragment;
import com.aldevia.zgvrtici.R;

public class TextFragment extends Fragment {

    static TextView tv;

    static Context mContext;
    StringUtils sm = new StringUtils();

    static void showPhoneDialog(String phone) {
        TextActionHandler th = new TextActionHandler();
        th.showCallDialog(mContext, phone);
    }

    /**
     * Does nothing until the view exists; otherwise it reloads the stored text for the current
     * place and shows it again.
     */
    public static void refresh() {
        if (TextFragment.tv != null) {
            TextActionHandler.loadStoredText();
            loadText();
        }
    }

    static void showLocationDialog() {

        ActionDialog ad = new ActionDialog(mContext);
        ad.show();
    }

    static void saveLocation() {

        String mesto = AppConstants.getTempNote();
        LocationNameDialog lnd = new LocationNameDialog(mContext, mesto);
        lnd.show();
    }

    /**
     * A path with no stored entries only shows a toast. Otherwise it becomes the last place, the
     * query text marks a path display, and the pull button's click is triggered.
     */
    static void openPath(String link) {

        if (ArchiveStore.countPutic(link) == 0) {
            StringUtils sm = new StringUtils();
            sm.showShortToast(mContext.getString(R.string.pathdoesnotexist),
                    mContext);
            return;
        }
        AppConstants.setLastPlace(link);
        AppConstants.setQueryText("ACTIONPATHSHOW");
        MainActivityWMenus.pullButton.performClick();
    }

    public static void sendEmail(String email) {

        EmailSender esend = new EmailSender(mContext);
        esend.composeEmail(email);
    }

    /**
     * Needs exactly two coordinate parts, and the route set by the clicked link picks the form.
     * Coordinates are parsed as doubles and opened as geo, e.g. " 45.8 " and "15.97" give 45.8 and
     * 15.97; places build a place URL instead. Any other route does nothing, and a non-numeric
     * part only shows a toast.
     */
    public static void showOnMap() {

        String murl = "";

        MapLinks ml = new MapLinks();

        String[] coord = MapLinks.coordinateParts();

        if (coord.length == 2) {
            if (AppConstants.getCurrentRoute().equals(AppConstants.TYPE_COORDS)) {
                // coordinate
                double lat = 0.0;
                double lng = 0.0;

                try {
                    lat = Double.valueOf(coord[0].trim()); // latitude
                    lng = Double.valueOf(coord[1].trim()); // longitude
                } catch (NumberFormatException n) {
                    StringUtils sm = new StringUtils();
                    sm.showShortToast(mContext.getString(R.string.invalidpostionnumber), mContext);
                    return;
                }

                ml.openGeo(mContext, lat, lng);

            } else {
                if (AppConstants.getCurrentRoute().equals(AppConstants.TYPE_PLACE)) { // place coordinates
                    murl = MapLinks.placeUrl(coord[0], coord[1]);
                    ml.openUrl(mContext, murl);
                }
            }
        } else {
            StringUtils sm = new StringUtils();
            sm.showShortToast(mContext.getString(R.string.donotunderstandaddres), mContext);
        }

    }

    /**
     * Clears the current title, so the call menu item has no number until a phone link is tapped.
     */
    private static void highlightLinks(String text) {

        SpannableString spannableString = new SpannableString(text);

        AppConstants.setCurrentTitle("");

        for (int t = 0; t < TextActionHandler.getLinks().size(); t++) {

            String token = TextActionHandler.getLinks().get(t);

            String[] fields = token.split(AppConstants.SEPARATOR, 2);
            // Only the first occurrence of each value is spanned. Example: "555 1234" in "Call 555
            // 1234" gives start 5 and end 13. Entries whose end is 0 or past the text are skipped.
            int start = spannableString.toString().indexOf(fields[1]);
            int end = start + fields[1].length();
            if ((end == 0) || (end > spannableString.length())) {
                continue;
            }
            spannableString.setSpan(new LinkSpan(token), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, 0);
            spannableString.setSpan(new UnderlineSpan(), start, end, 0);
        }
        // LinkMovementMethod replaces the scrolling method set in onCreateView; it still scrolls
        // and also dispatches span clicks.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannableString);
    }

    /**
     * Each check is a separate if that compares the action with a localized menu string or the
     * reset constant. Reset sets locate mode and the temp label, clears the sent flag and asks the
     * main activity for a new location.
     */
    public static void handleMenuAction(String action) {

        MapLinks ml = new MapLinks();

        if (action.equals(mContext.getString(R.string.saveas))) {
            saveLocation();
        }

        if (action.equals(AppConstants.ACTION_RESET)) {
            Settings.setLocateMode(AppConstants.ACTION_RESET);
            AppConstants.setTempLabel(AppConstants.DEFAULT_TEMP_LABEL);
            TimerFlags.setSent(false);
            AppRegistry.setAppContext(mContext);
            AppRegistry.getMainActivity().requestLocation("");
        }

        if (action.equals(mContext.getString(R.string.showonmap))) {
            showOnMap();
        }
        if (action.equals(mContext.getString(R.string.share))) {

            ShareSender sd = new ShareSender(mContext);

            String murl = "";

            // This parsed result is what gets shared if building the HTTP URL throws, and the
            // toolbar title then turns red. Any count of parts other than two shows a toast and
            // shares nothing.
            murl = MapLinks.parseCoordinates();
            String[] coord = MapLinks.coordinateParts();

            if (coord.length == 2) {
                // coordinate
                try {
                    murl = ml.placeUrlHttp(coord[0].trim(), coord[1].trim());
                } catch (Exception e) {
                    AppRegistry.getToolbar().setTitleTextColor(Color
                            .parseColor("#ff0000"));
                }
            } else {
                StringUtils sm = new StringUtils();
                sm.showShortToast(mContext.getString(R.string.donotunderstandaddres), mContext);
                return;
            }

            sd.shareText(mContext.getString(R.string.my_location) + " " + mContext.getString(R.string.by) + " " + mContext.getString(R.string.app_name),
                    mContext.getString(R.string.sentfrom) + " " + mContext.getString(R.string.app_name) + "\n\n" + murl);
        }
    }

    static void loadText() {

        // Parsing must come first because it rebuilds the links list that highlightLinks spans.
        highlightLinks(TextActionHandler.parseFormattedText(AppConstants.getTempValue()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MainActivityWMenus.updateMenus();
        // Hides menu group 0 after the menus are updated.
        if (menu != null)
            menu.setGroupVisible(0, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.fragment_text, container,
                false);

        tv = (TextView) rootView.findViewById(R.id.tvText);

        tv.setMovementMethod(new ScrollingMovementMethod());

        // Stored statically for the handlers that spans, dialogs and menus call later.
        mContext = this.getActivity();
        loadText();
        tv.scrollTo(0, 0);

        Button btnPrevText = (Button) rootView.findViewById(R.id.btnPrevText);
        btnPrevText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPreviousText();
            }
        });

        Button btnNextText = (Button) rootView.findViewById(R.id.btnNextText);
        btnNextText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showNextText();
            }
        });

        // Returning false leaves the event to the TextView, so scrolling and link taps still work
        // alongside swipe detection.
        tv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                TextActionHandler th = new TextActionHandler();
                th.handleTwoFingerGesture(event);
                return false;
            }
        });

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.item_text_call:
                // Uses the number stored when a phone link was tapped; an empty title makes the
                // dialog only show a toast.
                showPhoneDialog(AppConstants.getCurrentTitle());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showNextText() {
        // When PageNavigator reports no next page, a toast is shown instead of refreshing.
        if (PageNavigator.nextPage()) {
            ContentFragment.refreshExpanded();
        } else {
            sm.showShortToast(mContext.getString(R.string.no_nodes_next),
                    mContext);
        }

    }

    public void showPreviousText() {
        if (PageNavigator.previousPage()) {
            ContentFragment.refreshExpanded();
        } else {
            sm.showShortToast(mContext.getString(R.string.no_nodes_prev),
                    mContext);

        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
