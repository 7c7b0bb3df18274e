/*
 * Runs the change-password and forgotten-password screen. The change button validates every field
 * and sends the old password hash with an email-based token. The forgot button checks only the
 * email and, after a confirmation dialog, asks for a new password. Views, context, email and the
 * new password hash live in static fields, so the static result handlers and fresh instances
 * created elsewhere can reach the screen on display. submitPasswordChange must run before
 * handleChangeResponse, because it stores the hash that handleChangeResponse saves through
 * applyPasswordChange.
 */
package com.aldevia.pepint.password;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.MainActivityWMenus;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.cloud.ChangePasswordTask;
import com.aldevia.pepint.cloud.ForgottenPasswordTask;
import com.aldevia.pepint.cloud.PasswordUpdateTask;
import com.aldevia.pepint.cloud2.SignInFragment;
import com.aldevia.pepint.codec.NetworkUtils;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.crypto.Md5Hasher;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.settings.Account;
import com.aldevia.zgvrtici.R;

public class ChangePasswordFragment extends Fragment {

    EditText emailField;
    /**
     * These are static so the static handlers can read the entered passwords; they point at the
     * views of the most recently built screen.
     */
    static EditText passwordField;
    static EditText newPasswordField;
    static EditText confirmPasswordField;

    static Context context;
    static String email;
    static String encryptedNewPassword;

    /**
     * Any trimmed result longer than five characters counts as success. Shorter results show a
     * message only for "2000" or "3000", which are compared untrimmed; anything else, for example
     * "OK", shows nothing.
     */
    public static void showResetResponse(String result) {
        StringUtils stringUtils = new StringUtils();
        if(result.trim().length() > 5){
            stringUtils.showLongToast(context.getString(R.string.newPassSent), context.getApplicationContext());
        }else {
            if(result.equals("2000")) {
                stringUtils.showShortToast(context.getString(R.string.changeCanNotPass), context.getApplicationContext());
            } else if(result.equals("3000")) {
                stringUtils.showShortToast(context.getString(R.string.noSignDataFromCloud), context.getApplicationContext());
            }
        }
    }

    public static void handleChangeResponse(String result) {
        StringUtils stringUtils = new StringUtils();

        // Any reply other than RESPONSE_OK, compared ignoring case, shows the invalid-password
        // toast. The number appended to each toast differs per step, so the message shows where it
        // stopped.
        if (!result.equalsIgnoreCase(AppConstants.RESPONSE_OK)) {
            stringUtils.showShortToast(context.getString(R.string.passInvalid) + " - 24",
                    context.getApplicationContext());
        } else {
            applyPasswordChange(stringUtils, encryptedNewPassword);
        }
    }

    public static void submitPasswordChange(String result) {
        String newPass = String.valueOf(newPasswordField.getText());
        StringUtils stringUtils = new StringUtils();

        if (result.equalsIgnoreCase(AppConstants.RESPONSE_OK)) {
            ProgressDialog progress = new ProgressDialog(context);
            progress.setMessage(context.getString(R.string.txtUpdateing));
            // The hash is kept in the static field so handleChangeResponse can store this same
            // value once it receives RESPONSE_OK.
            encryptedNewPassword = Md5Hasher.md5Hex(newPass);
            PasswordUpdateTask passwordUpdateTask = new PasswordUpdateTask(progress);
            // The new hash goes first, then the escaped raw key, which requestPasswordReset set to
            // the email.
            passwordUpdateTask.execute(encryptedNewPassword, StringUtils.escapeEmail(Settings.getRawKey())); //new pass, token
        } else {
            stringUtils.showShortToast(context.getString(R.string.passInvalid) + " 26",
                    context.getApplicationContext());
        }
    }

    // Returns true when the form is invalid and an error message has been shown.
    private boolean validateForm(boolean checkPasswords) {
        // This also refreshes the static email from the field, which requestPasswordReset,
        // confirmPasswordReset and resetPassword read afterwards. With checkPasswords false, only
        // the email format is checked.
        email = String.valueOf(emailField.getText());
        String oldPass = String.valueOf(passwordField.getText());
        String newPass = String.valueOf(newPasswordField.getText());
        String confirmPass = String.valueOf(confirmPasswordField.getText());
        StringUtils stringUtils = new StringUtils();
        String txtError = "";
        Context contxError = null;

        if (!StringUtils.isValidEmail(email)) {
            txtError = context.getString(R.string.mailForReq);
            contxError = context.getApplicationContext();
        } else if (checkPasswords) {
            // Lengths must exceed the passLength resource value: if it held 5, a 5-character
            // password fails and a 6-character one passes. The old length, the match and then the
            // new length are checked in that order, so only the first problem is reported.
            if (oldPass.length() < (Integer.valueOf(context.getString(R.string.passLength)) +1)) {
                txtError = context.getString(R.string.passIsShort);
                contxError = context;
            } else if (!newPass.equals(confirmPass)) {
                txtError = context.getString(R.string.passAreDiff);
                contxError = context;

            } else if (newPass.length() < (Integer.valueOf(context.getString(R.string.passLength)) + 1)) {
                txtError = context.getString(R.string.passIsShort);
                contxError = context;
            } else {
                return false;
            }
        } else {
            return false;
        }

        stringUtils.showShortToast(txtError, contxError);
        return true;
    }

    private void requestPasswordReset() {
        StringUtils stringUtils = new StringUtils();

        // Falls back to Settings.getDataSource() when no email is set.
        if(email.equals("")) {
            email = Settings.getDataSource();
        }
        if (!NetworkUtils.isOnline(context.getApplicationContext())) {
            stringUtils.showShortToast(context.getString(R.string.no_internet_conn),
                    context.getApplicationContext());
        } else {
            String txtTokenAsKey = context.getString(R.string.txtUpdateing);
            // The localized updating text is stored as the mail key and the email as the raw key
            // before sending. submitPasswordChange later sends that raw key, escaped, as the
            // token.
            Settings.setMailKey(txtTokenAsKey);
            Settings.setRawKey(email);

            // The token is the email plus TOKEN_SUFFIX, passed through encodeParts. The old
            // password is sent only as its MD5 hex.
            String tokenAsKeyActual = email + AppConstants.TOKEN_SUFFIX;


            String oldPasswordEnc = Md5Hasher.md5Hex(String.valueOf(passwordField.getText()));
            ChangePasswordTask changeTask = new ChangePasswordTask(context);
            changeTask.execute(StringUtils.escapeEmail(email), oldPasswordEnc, StringUtils.encodeParts(tokenAsKeyActual));
        }
    }

    private void confirmPasswordReset() {
        StringUtils stringUtils = new StringUtils();
        // An empty email is rejected here because resetPassword sends the email as both of its
        // arguments.
        if (email.equals("")) {
            stringUtils.showShortToast(context.getString(R.string.mailForReq),
                    context.getApplicationContext());
        }else {
            // The raw key is set before the online check, so it changes even when no request
            // follows.
            Settings.setRawKey(email);
            if (!NetworkUtils.isOnline(context.getApplicationContext())) {
                stringUtils.showShortToast(context.getString(R.string.no_internet_conn),
                        context.getApplicationContext());
            } else {
                new PasswordResetDialog(context).show();
            }
        }
    }

    private static void applyPasswordChange(StringUtils stringUtils, String token) {
        // Only a result of exactly 1 counts as success; 0 or any other value shows the failure
        // toast.
        long result = ArchiveStore.updateRaznoPassword("1", token);
        if (result == 1L) {
            stringUtils.showLongToast(context.getString(R.string.passChanged), context.getApplicationContext());
        } else {
            stringUtils.showShortToast(context.getString(R.string.passChangedFailed) + " - 32",
                    context.getApplicationContext());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu,inflater);
        // Hides the menu's group 0 and adds the back item, so this screen offers only the back
        // action.
        if(menu != null){
            menu.setGroupVisible(0,false);
        }
        inflater.inflate(R.menu.menu_frag_back,menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Pre-fills the email from the account. When a button is pressed, validateForm replaces
        // the static email with whatever the field holds.
        email = Account.getEmail();
        View view = inflater.inflate(R.layout.fragment_change_forg, null);

        TextView txtView = view.findViewById(R.id.changeLabelVersion);
        emailField = view.findViewById(R.id.changeSignedAs);
        emailField.setText(email);
        // The context must be set here before any button or static handler runs, because every
        // toast and dialog uses it.
        context = getContext();
        txtView.setText(txtView.getText() + " " + getContext().getString(R.string.app_date));
        passwordField = view.findViewById(R.id.changeFieldPassI);
        newPasswordField = view.findViewById(R.id.changeFieldPassII);
        confirmPasswordField = view.findViewById(R.id.changeFieldPassIII);

        Button changeBtn = view.findViewById(R.id.changeBtn);
        Button forgotBtn = view.findViewById(R.id.forgotBtn);

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignInFragment.hideKeyboard(ChangePasswordFragment.this.getActivity());
                // validateForm returns true after it has already shown an error, so the request is
                // skipped.
                if(validateForm(true))
                    return;
                requestPasswordReset();
            }
        });
        forgotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignInFragment.hideKeyboard(ChangePasswordFragment.this.getActivity());
                if(validateForm(false))
                    return;

                confirmPasswordReset();
            }
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if(itemId == R.id.item_pref_back){

            // Pops only when an entry exists. Returning false in both branches leaves the item
            // open to normal handling elsewhere.
            int back = getFragmentManager().getBackStackEntryCount();
            if(back > 0)
                getFragmentManager().popBackStack();
            return false;
        }
        return false;
    }

    public void resetPassword(){
        // Sends the email both raw and escaped to the forgotten-password task, which gets this
        // progress dialog. It reads only static state.
        ProgressDialog progressDialorResetPass = new ProgressDialog(context);

        progressDialorResetPass.setMessage(context.getString(R.string.txtUpdateing));

        ForgottenPasswordTask forgottenPasswordTask = new ForgottenPasswordTask(progressDialorResetPass);
        forgottenPasswordTask.execute(email, StringUtils.escapeEmail(email));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The main activity refreshes its menus each time this menu is prepared.
        MainActivityWMenus.refreshMenus();
    }
}
