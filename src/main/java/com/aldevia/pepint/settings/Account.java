package com.aldevia.pepint.settings;

import com.aldevia.pepint.db.RaznoDao;

/**
 * The local razno row: pa password hash, sr e-mail, ss escaped e-mail, sk session id, su row tag,
 * sv saved settings. The static getters read the row as it is now.
 */
public class Account {

    private String id, pa, sr, ss, sk, su, sv;

    public void setId(String id) { this.id = id; }
    public void setPa(String pa) { this.pa = pa; }
    public void setSr(String sr) { this.sr = sr; }
    public void setSs(String ss) { this.ss = ss; }
    public void setSk(String sk) { this.sk = sk; }
    public void setSu(String su) { this.su = su; }

    /**
     * Reading the row also restores the settings saved in it.
     */
    public void setSv(String sv) {
        this.sv = sv;
        SettingsSync.decodeSettings(sv);
    }

    public String getLogin() { return sr; }

    /**
     * The password hash; longer than one character while signed in.
     */
    public static String getVersion() { return RaznoDao.selectRaznoColumn("pa"); }
    public static String getHash() { return RaznoDao.selectRaznoColumn("pa"); }
    public static String getEmail() { return RaznoDao.selectRaznoColumn("sr"); }
}
