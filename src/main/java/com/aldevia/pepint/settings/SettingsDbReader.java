package com.aldevia.pepint.settings;

import com.aldevia.pepint.db.ArchiveStore;

/**
 * Creating one loads the local razno row into Account, so Account's static getters give its
 * values.
 */
public class SettingsDbReader {

    public SettingsDbReader() {
        ArchiveStore.getAllRazno();
    }
}
