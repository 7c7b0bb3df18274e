package com.aldevia.pepint.db;

/**
 * One archive row as ArchiveStore reads it. putic is kept per entry; yq, yr and zm are kept for
 * the class, so the static getters give the values of the last row read.
 */
public class SettingsStore {

    private static String serverUrl = "";  // yq
    private static String authToken = "";  // yr
    private static String language = "";   // zm
    private String note;                   // putic
    private String flag;                   // puticcloud
    private String code;                   // sadrzaj
    private String text;                   // mediashst

    public SettingsStore() {
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        SettingsStore.serverUrl = serverUrl;
    }

    public static String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        SettingsStore.authToken = authToken;
    }

    public static String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        SettingsStore.language = language;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void reserveFlag(String flag) {
        this.flag = flag;
    }

    public void reserveCode(String code) {
        this.code = code;
    }

    public void reserveText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return language;
    }
}
