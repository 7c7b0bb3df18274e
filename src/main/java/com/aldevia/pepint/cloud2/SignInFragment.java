package com.aldevia.pepint.cloud2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.MainActivityWMenus;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.crypto.Md5Hasher;
import com.aldevia.pepint.db.RaznoDao;
import com.aldevia.pepint.settings.Account;
import com.aldevia.zgvrtici.R;

/**
 * Register & sign in. Log in checks the typed password against the cloud account (request
 * SIGN_IN, answered in handleLoginResult); register goes through CloudSync.tryRegister; unregister
 * through UnregisterDialog. The answers arrive on new instances, so the state is static.
 */
public class SignInFragment extends Fragment {
    static final String SIGN_IN = "signin";
    static Context context;
    static Button btnLogIn, btnRegister, btnUnregister;
    static String email = "", password = "";
    StringUtils messenger = new StringUtils();

    public SignInFragment() {
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            menu.setGroupVisible(0, false);
        }
        inflater.inflate(R.menu.menu_frag_back, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        context = getActivity();
        final EditText emailField = (EditText) view.findViewById(R.id.signInEmail);
        final EditText passwordField = (EditText) view.findViewById(R.id.signInPassword);
        final EditText confirmField = (EditText) view.findViewById(R.id.signInPasswordAgain);
        emailField.setText(RaznoDao.selectRaznoColumn("sr"));
        btnLogIn = (Button) view.findViewById(R.id.btnLogIn);
        btnRegister = (Button) view.findViewById(R.id.btnRegister);
        btnUnregister = (Button) view.findViewById(R.id.btnUnregister);
        CloudSync.updateLoginButtons(context, btnLogIn, btnRegister, btnUnregister);

        View.OnClickListener buttons = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getActivity());
                email = emailField.getText().toString().trim();
                password = passwordField.getText().toString();
                switch (v.getId()) {
                    case R.id.btnLogIn:
                        if (Account.getVersion().length() > 1) {
                            new RaznoDao().updateRaznoRow("1", "", "", "", "", "", "");
                            updateButtons();
                        } else if (!StringUtils.isValidEmail(email)) {
                            messenger.showLongToast(Settings.getInvalidEmailText(), context);
                        } else {
                            new CloudSync().startTask(context, email, SIGN_IN);
                        }
                        break;
                    case R.id.btnRegister:
                        new CloudSync().tryRegister(context, email, password, confirmField.getText().toString());
                        break;
                    case R.id.btnUnregister:
                        new UnregisterDialog(context).confirmUnregister(email);
                        break;
                }
            }
        };
        btnLogIn.setOnClickListener(buttons);
        btnRegister.setOnClickListener(buttons);
        btnUnregister.setOnClickListener(buttons);
        return view;
    }

    static void updateButtons() {
        if (btnLogIn != null)
            CloudSync.updateLoginButtons(context, btnLogIn, btnRegister, btnUnregister);
    }

    /**
     * Account row of the typed e-mail: {"1", md5 password, ...} or {"0", message, ...}.
     */
    public void handleLoginResult(String[] result) {
        if (result[0].equals("1") && result[1].equals(Md5Hasher.md5Hex(password))) {
            new RaznoDao().updateRaznoRow("1", email, StringUtils.escapeEmail(email), result[1], "1",
                    messenger.generateId(), AppConstants.rowTag.toLowerCase());
            messenger.showLongToast(String.format(Settings.getSignedInText(), email), context);
        } else {
            messenger.showLongToast(result[0].equals("1") ? context.getString(R.string.invalid_login) : result[1], context);
        }
        updateButtons();
    }

    public void handleLoginResultSimple(String[] result) {
        messenger.showLongToast(result[1], context);
        updateButtons();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_pref_back && getFragmentManager() != null
                && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MainActivityWMenus.refreshMenus();
    }
}
