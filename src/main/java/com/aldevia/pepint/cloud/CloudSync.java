/*
 * Mirrors data from a remote SQL endpoint into the local archive table and reconciles the two.
 * Each public method builds a SQL string and sends it through CloudHttpClient.query. It checks the
 * first returned map for the "0 rows" marker, then hands the rows to CloudResultParser before
 * inserting, replacing or deleting archive rows keyed by putic paths. Results are String arrays
 * whose first element is "1" on success or "0" on failure, with a message second. Methods share
 * state only through lastMessage, static settings and the static DAOs; pullCurrentPlugin stores
 * the last place that pullPluginRaws later reads to choose its query and path layout.
 */
package com.aldevia.pepint.cloud;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.FtpConfig;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.codec.IdGenerator;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.db.ArchiveDao;
import com.aldevia.pepint.db.ArchiveQuery;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.db.DosloDao;
import com.aldevia.zgvrtici.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each instance owns its client, parser and DAO. Most persistence goes through static ArchiveDao
 * and DosloDao calls, so separate instances still write to the same local tables.
 */
public class CloudSync {
    /**
     * Latest status text, written by most branches and also placed in the returned arrays.
     * pullCurrentPlugin returns it even when no row was written, so it then carries whatever an
     * earlier call left, or null on a fresh instance.
     */
    private String lastMessage;

    private CloudHttpClient cloudQuery = new CloudHttpClient();
    private CloudResultParser rowParser = new CloudResultParser();
    /**
     * Used only for saveArchiveEntry; every other archive call below is static on ArchiveDao.
     */
    private ArchiveDao archiveDao = new ArchiveDao();

    public CloudSync() { }

    /**
     * Fetches the remote entries whose jezik.ime contains entry, optionally narrowed to the picked
     * raw. It adds a local archive row for each one that is missing, records new rows in Doslo,
     * and deletes local rows outside the kept paths. Returns {"1", counts, inserted count} or
     * {"0", message}.
     */
    public String[] pullRawsByPrefix(String entry) {
        // Lowercased once here, so the LIKE pattern below always uses the lowercase value while
        // the scope checks compare case-insensitively.
        String selectedRaw = Settings.getPickedRaw().toLowerCase();
        String query = "";
        // An entry containing SEPARATOR is refused with {"0", "Bad row selected."} before any
        // remote call is made.
        if (!entry.contains(AppConstants.SEPARATOR)){
            // ALL scope matches on ime alone. Otherwise aplikacija must also match '%_x%', and in
            // SQL LIKE the "_" is a one-character wildcard. With selectedRaw "en", any aplikacija
            // having at least one character before "en" qualifies, not only those containing
            // "_en".
            if (selectedRaw.equalsIgnoreCase(AppConstants.ALL_SCOPE))
                query = "select postavkee from razno where razno.postavkee in (" +
                        "SELECT aplikacija FROM `jezik` WHERE ime like '%" + escapeSqlLiteral(entry)
                            +"%') and demo='da' order by postavkee";
            else
                query = "select postavkee from razno where razno.postavkee in (" +
                        "SELECT aplikacija FROM `jezik` WHERE ime like '%" + escapeSqlLiteral(entry)
                        + "%' AND aplikacija like '%_" + escapeSqlLiteral(selectedRaw)
                        + "%') and demo='da' order by postavkee";
        } else {
            lastMessage = "Bad row selected.";
            return new String[] {"0", lastMessage };
        }

        String[] fieldNames = {"postavkee"};
        ArrayList<HashMap<String,String>> pulledRows = cloudQuery.query(query, fieldNames);

        // The first map is read without a size check, so the client must return at least one map.
        // A map holding key "1" equal to "0 rows" is the empty-result marker, tested the same way
        // in every method here.
        HashMap<String, String> testRow = pulledRows.get(0);
        if (testRow.get("1") != null) {
            if (testRow.get("1").equals("0 rows")) {
                lastMessage = "No data from Cloud.";
                return new String[]{"0", lastMessage};
            }
        }

        // Each element's first item is one postavkee value; rawLangs is kept intact and reused
        // later to build the paths that survive deletion.
        ArrayList<String[]> rawLangs = rowParser.extractColumn(pulledRows, fieldNames.length, "postavkee");
        // Every local path for a pulled value is this prefix, then the unescaped value, then
        // SEPARATOR.
        String correctPath = "Zoopam".concat(AppConstants.SEPARATOR);
        ArrayList<String> rawPuticList = new ArrayList<String>();

        // A first value of "0" is taken as an error reply from the parser, and the method stops
        // before touching local tables.
        if (rawLangs.size() > 0) {
            if(rawLangs.get(0)[0].equals("0")){
                return new String[]{"0", "Error from Cloud."};
            }
        }

        for (int i=0; i < rawLangs.size(); i++) {
            // Value v becomes unescapeEmail(v) + SEPARATOR; the "Zoopam" prefix is added only when
            // the value is compared or inserted.
            rawPuticList.add(StringUtils.unescapeEmail(rawLangs.get(i)[0]).concat(AppConstants.SEPARATOR));
        }

        if (rawPuticList.isEmpty()) {
            return new String[] {"0", AppConstants.NO_DATA };
        }

        IdGenerator idGenerator = new IdGenerator();
        int totalPulledDoc = 0;
        int totalInsertDoc = 0;
        int totalDeletedDoc = 0;

        // Cleared before any insert, so afterwards Doslo lists only the rows this call inserted.
        DosloDao.clearDoslo();

        totalPulledDoc = rawPuticList.size();
        ArrayList<String> locDocs;
        // ALL scope reads the local rows whose putic is in the pulled set, excluding the plugin
        // folder path. These rows are then matched against the pulled list so that only missing
        // paths get inserted.
        if (selectedRaw.equalsIgnoreCase(AppConstants.ALL_SCOPE)) {
            String query1 = "select putic from archive where putic in (";
            // With pulled values a and b and D meaning DOMAIN + SEPARATOR, the list reads ('D a
            // SEP', 'D b SEP'), comma-separated with no trailing comma.
            for (int i = 0; i < totalPulledDoc; i++) {
                query1 = query1.concat("'").concat(AppConstants.DOMAIN.concat(AppConstants.SEPARATOR)).concat(rawPuticList.get(i) + "'");
                if (i < totalPulledDoc -1) query1 = query1.concat(", ");
            }
            query1 = query1.concat(") and putic not like '").concat(AppConstants.DOMAIN.concat(AppConstants.SEPARATOR) + "-Plugin".concat(AppConstants.SEPARATOR) + "'");
            locDocs = ArchiveDao.queryStrings(query1);
        } else {
            // Scoped mode reads local rows filtered by entry (underscores turned into dots), "."
            // plus the raw, and "-Plugin". It then inserts each pulled path at once when
            // selectValueByPutic finds nothing for it.
            locDocs = ArchiveDao.selectColumnFiltered("putic",
                    entry.replace("_", "."), ".".concat(selectedRaw), "-Plugin"
            );

            for (int i = 0; i < rawPuticList.size(); i++) {
                String raw = correctPath.concat(rawPuticList.get(i));
                String putic = ArchiveDao.selectValueByPutic(raw, "putic");
                // The insert runs only when the lookup returned an empty string, thanks to
                // short-circuiting. The new row holds the path, an empty field, a fresh
                // IdGenerator value, an empty field and "1". Only a positive result counts as
                // inserted.
                if (putic.equals("") && (int) ArchiveDao.insertArchiveRow(new String[]{
                                raw, "", idGenerator.regenerate(), "", "1"
                        }) > 0) {
                    totalInsertDoc++;
                    DosloDao.insertDoslo(raw, "", "", "");
                }
            }
            // Emptying the list makes the generic insert loop below a no-op in scoped mode,
            // because its inserts are already done; rawLangs still holds every pulled value for
            // the kept paths.
            rawPuticList = new ArrayList<String>();
        }

        // ALL scope only. Each pulled path looks for a case-insensitive match in locDocs, and a
        // matched slot is blanked so it cannot match again. With pulled [a, a] and local [a], the
        // second a finds no slot and is inserted a second time.
        for (int i = 0; i < rawPuticList.size(); i++) {
            String tmpPutic = correctPath.concat(rawPuticList.get(i));
            boolean isExistInList = false;
            for (int j = 0; j < locDocs.size(); j++) {
                if (tmpPutic.equalsIgnoreCase(locDocs.get(j))) {
                    locDocs.set(j, "");
                    isExistInList = true;
                    break;
                }
            }
            // A non-positive insert result is skipped without counting or recording it in Doslo.
            if (!isExistInList)
                if ((int) ArchiveDao.insertArchiveRow(new String[]{
                            correctPath.concat(rawPuticList.get(i)), "",
                            idGenerator.regenerate(), "", "1"
                    }) > 0) {
                    totalInsertDoc++;
                    DosloDao.insertDoslo(tmpPutic, "", "", "");
                }
                else
                    continue;
        }

        // Delete locally not found raws
        String[] keptPaths = new String[totalPulledDoc + 1];
        // keptPaths holds one slot per pulled value plus one for the plugin folder. They go to
        // selectColumnNotLike, and every non-empty path it returns is deleted.
        if (selectedRaw.equalsIgnoreCase(AppConstants.ALL_SCOPE)) {
            int i = 0;
            while (i < rawLangs.size()) {
                // ALL scope keeps DOMAIN + SEPARATOR plus the raw value up to its first
                // underscore, not unescaped; for example "abc_en" keeps D + "abc". Each pass
                // writes the plugin folder path into the next slot, and the following pass
                // overwrites it, so the final slot ends up holding the plugin path.
                String fixingPutic = rawLangs.get(i)[0].split("_")[0];
                keptPaths[i] = AppConstants.DOMAIN.concat(AppConstants.SEPARATOR) + fixingPutic;
                i++;
                keptPaths[i] = AppConstants.DOMAIN.concat(AppConstants.SEPARATOR).concat("-Plugin").concat(AppConstants.SEPARATOR);
            }
        } else {
            int i = 0;
            for (; i < rawLangs.size(); i++) {
                // Scoped mode keeps the unescaped value with no trailing SEPARATOR, and the plugin
                // folder path goes into slot rawLangs.size(), the last one.
                String iterRaw = StringUtils.unescapeEmail(rawLangs.get(i)[0]);
                keptPaths[i] = AppConstants.DOMAIN.concat(AppConstants.SEPARATOR) + iterRaw;
            }
            keptPaths[i] = AppConstants.DOMAIN.concat(AppConstants.SEPARATOR).concat("-Plugin").concat(AppConstants.SEPARATOR);
        }

        ArrayList<String> deadRawList = ArchiveDao.selectColumnNotLike("putic", keptPaths);

        // Blank entries are skipped; deleteByPutic returns a count that is added as is.
        for (int i = 0; i < deadRawList.size(); i++) {
            if (!deadRawList.get(i).equals("")) {
                totalDeletedDoc += ArchiveDao.deleteByPutic(deadRawList.get(i));
            }
        }

        String message = "";
        message += "Pulled: ".concat(String.valueOf(totalPulledDoc));
        message += "\nInserted: ".concat(String.valueOf(totalInsertDoc));
        message += "\nDeleted: ".concat(String.valueOf(totalDeletedDoc));

        // The third element gives callers the inserted count as text.
        return new String[] {"1", message, String.valueOf(totalInsertDoc)};
    }

    /**
     * Fetches the single podaci row for the plugin named by FtpConfig.getLastStatus() and writes
     * it into the archive under the "-Plugin" folder. It then stores the plugin's path as the last
     * place, which pullPluginRaws reads.
     */
    public String[] pullCurrentPlugin() {
        String[] fieldNames = {"yr", "sadrblst",
                "mediashblst", "puticftp",
                "putic", "mzuid"};

        String currentPlugin = FtpConfig.getLastStatus();
        String query = "";
        // The assignment inside the array both sets lastMessage and returns the localized "plugin
        // not selected" text.
        if (FtpConfig.getLastStatus().equals(""))
            return new String[] {"0", lastMessage = AppRegistry.getMainActivity().getString(R.string.plugin_not_selected)};

        // The extension is the text after the last dot, uppercased; "name.en" gives "EN", and a
        // name without a dot is used whole. It is looked up in the "ext ENTRY_DELIMITER map"
        // entries of FtpConfig.getLocalFiles(), the list pullLanguage fills, and the first match
        // wins.
        String[] extensionStuff = currentPlugin.split("\\.");
        String extension = extensionStuff[extensionStuff.length - 1];
        extension = extension.toUpperCase();
        String remoteMap = "";
        for (int i = 0; i < FtpConfig.getLocalFiles().size(); i++) {
            String[] entryVal = FtpConfig.getLocalFiles().get(i).split(AppConstants.ENTRY_DELIMITER);
            if (extension.equalsIgnoreCase(entryVal[0].toUpperCase())) {
                remoteMap = entryVal[1];
                break;
            }
        }
        // With no mapping for the extension, the message is built from string resources that name
        // the menu steps leading to the plugin language preference.
        if (remoteMap.equals("")) {
            lastMessage = AppRegistry.getMainActivity().getString(R.string.no_data_from_cloud) + ":\n" +
                    AppRegistry.getMainActivity().getString(R.string.left_menu) + "\n-> " +
                    AppRegistry.getMainActivity().getString(R.string.preferences) + "\n-> " +
                    AppRegistry.getMainActivity().getString(R.string.plugin_language);
            return new String[] {"0", lastMessage};
        }
        String emailClean = AppRegistry.getSession().escapeEmailSimple(currentPlugin);
        // With escaped name e and map m this gives "Zoopam" SEP e SEP m SEP, which must equal the
        // remote putic exactly.
        String pulledPutic = "Zoopam".concat(AppConstants.SEPARATOR + emailClean);
        pulledPutic = pulledPutic.concat(AppConstants.SEPARATOR + remoteMap + AppConstants.SEPARATOR);
        query = "SELECT ".concat("yr, sadrblst, mediashblst, puticftp, putic, mzuid FROM podaci");
        // The owner subquery limits rows to the postavkee equal to the escaped name and flagged
        // demo='da'.
        query = query.concat(" where vlasnik = (SELECT postavkee FROM razno WHERE postavkee='".concat(emailClean).concat("' and demo='da') "));
        query = query.concat("AND putic ='" + pulledPutic +"'");

        ArrayList<HashMap<String,String>> pulledRows = cloudQuery.query(query, fieldNames);

        HashMap<String, String> testRow = pulledRows.get(0);
        if (testRow.get("1") != null) {
            if (testRow.get("1").equals("0 rows")) {
                lastMessage = "No data from Cloud.";
                return new String[]{"0", lastMessage};
            }
        }

        // Columns keep fieldNames order: 0 yr, 1 sadrblst, 2 mediashblst, 3 puticftp, 4 putic, 5
        // mzuid. So fieldNames.length - 1 reads mzuid into yq, and length - 2 reads the encoded
        // putic.
        ArrayList<String[]> result = rowParser.extractSyncFields(pulledRows, fieldNames.length);
        String yq = "";

        // Only exactly one row is written; with zero or several, the archive is untouched and the
        // method still returns "1".
        if (result.size() == 1) {

            yq = result.get(0)[fieldNames.length - 1];
            String encodedPutic = result.get(0)[fieldNames.length - 2];
            String realPutic = AppRegistry.getSession().decodeEncoded(encodedPutic);
            // String.replace rewrites every occurrence, inserting "-Plugin" SEP after each
            // "Zoopam" SEP so the row lands in the plugin folder.
            realPutic = realPutic.replace("Zoopam".concat(AppConstants.SEPARATOR), "Zoopam".concat(AppConstants.SEPARATOR).concat("-Plugin".concat(AppConstants.SEPARATOR)));
            String localYq = ArchiveQuery.queryValue("archive", "putic", realPutic, "yq");

            // The replace branch runs when a local yq exists, or when local and remote yq are both
            // empty. The old row must be deleted (count > 0) before the new one is saved, so a
            // failed delete skips the write entirely.
            if (yq.equals(localYq) || !localYq.equals("")) {
                long deletedDocs = ArchiveDao.deleteByPutic(realPutic);
                if (deletedDocs > 0) {
                    // Argument order is path, sadrblst, mzuid, yr, empty, mediashblst, puticftp; a
                    // non-empty return means the save succeeded.
                    String archiveYr = archiveDao.saveArchiveEntry(
                            realPutic,
                            result.get(0)[1], yq,
                            result.get(0)[0], "",
                            result.get(0)[2],
                            result.get(0)[3]
                    );

                    if (!archiveYr.equals(""))
                        lastMessage = "About Plugin updated.";
                    else
                        lastMessage = "Failed.";
                } else {
                    lastMessage = "Update failed.";
                }
            } else {
                String archiveYr = archiveDao.saveArchiveEntry(
                        realPutic,
                        result.get(0)[1], yq,
                        result.get(0)[0], "",
                        result.get(0)[2],
                        result.get(0)[3]
                );

                if (!archiveYr.equals(""))
                    lastMessage = "About Plugin inserted.";
                else
                    lastMessage = "Failed.";
            }
        }

        // Set on every path that reaches here, even when nothing was written. DOMAIN SEP is
        // swapped for "-Plugin" SEP, so pullPluginRaws later sees "-Plugin" in the last place.
        String rawFields = AppRegistry.getSession().decodeEncoded(pulledPutic);
        AppConstants.setLastPlace(rawFields.replace(AppConstants.DOMAIN.concat(AppConstants.SEPARATOR), "-Plugin".concat(AppConstants.SEPARATOR)));
        return new String[]{"1", lastMessage};
    }

    /**
     * Pulls every podaci row owned by entry and inserts or replaces each in the archive. It then
     * deletes local rows under the entry's path that were not pulled and have more segments than
     * the threshold.
     */
    public String[] pullPluginRaws(String entry) {
        // Doslo is cleared here and then receives every pulled path, not just the written ones.
        DosloDao.clearDoslo();
        lastMessage = "Pulling.";
        String query = "";
        String lastPlacePutic = AppConstants.getLastPlace();
        String emailClean = StringUtils.escapeEmail(entry);

        // A last place containing "-Plugin" or "@" + DOMAIN (lowercase) selects the demo='da'
        // owner. Otherwise the demo='ne' owner is queried, and only in MODE_FULL; any other mode
        // is refused.
        String emailAt = "@".concat(AppConstants.DOMAIN).toLowerCase();

        // The stored last place is replaced, but lastPlacePutic keeps the old value, so the checks
        // below still see "-Plugin" SEP.
        if (lastPlacePutic.equals("-Plugin".concat(AppConstants.SEPARATOR))) {
            AppConstants.setLastPlace(entry.concat(AppConstants.SEPARATOR));
        }

        if (lastPlacePutic.contains("-Plugin") || lastPlacePutic.contains(emailAt)) {
            query = "SELECT ".concat("yr, sadrblst, mediashblst, puticftp, putic, mzuid FROM podaci");
            query = query.concat(" where vlasnik = (SELECT postavkee FROM razno WHERE postavkee='".concat(emailClean));
            query = query.concat("' and demo='da') order by putic");
        } else if (AppConstants.CURRENT_MODE.equalsIgnoreCase(AppConstants.MODE_FULL)) {
            query = "SELECT ".concat("yr, sadrblst, mediashblst, puticftp, putic, mzuid FROM podaci");
            query = query.concat(" where vlasnik = (SELECT postavkee FROM razno WHERE postavkee='".concat(emailClean));
            query = query.concat("' and demo='ne') order by putic");
        } else {
            lastMessage = "Not a proper request.";
            return new String[] {"0", lastMessage};
        }


        String[] fieldNames = {"yr", "sadrblst",
                "mediashblst", "puticftp",
                "putic", "mzuid"};

        ArrayList<HashMap<String, String>> pulledRows = cloudQuery.query(query, fieldNames);

        HashMap<String, String> testRow = pulledRows.get(0);
        if (testRow.get("1") != null) {
            if (testRow.get("1").equals("0 rows")) {
                lastMessage = "No data from Cloud.";
                return new String[]{"0", lastMessage};
            }
        }


        String remoteMap = "";
        // "-Plugin" SEP + entry in the last place switches path rewriting in fixPluginPath and the
        // local listing in listPluginRaws to the plugin folder.
        if (lastPlacePutic.contains("-Plugin".concat(AppConstants.SEPARATOR).concat(entry))) {
            remoteMap = "-Plugin".concat(AppConstants.SEPARATOR);
        }

        ArrayList<String[]> result = rowParser.extractSyncFields(pulledRows, fieldNames.length);

        lastMessage = String.valueOf(result.size()).concat(" pulled raws.");
        // Reset here; any insert, update or delete below sets it back to true.
        Settings.setDownloaded(false);
        ArrayList<String[]> pulledRaws = new ArrayList<String[]>();
        String yq = "";
        String pulledPutic ="";
        int insertedPluginRaws = 0;
        int updatedPluginRaws = 0;
        int deletedDocCount = 0;
        for (int i = 0; i < result.size(); i++) {
            // A short row aborts the whole pull with "Update failed"; rows already written in
            // earlier iterations stay written.
            try {
                yq = result.get(i)[fieldNames.length - 1];
                pulledPutic = result.get(i)[fieldNames.length - 2];
            } catch (ArrayIndexOutOfBoundsException e) {
                lastMessage = "Update failed";
                return new String[]{"0", lastMessage};
            }

            // Replace the domain path with the plugin path
            pulledPutic = AppRegistry.getSession().decodeEncoded(pulledPutic);
            pulledPutic = fixPluginPath(remoteMap, pulledPutic);

            DosloDao.insertDoslo(pulledPutic, "", "", "");

            // Both flags must be "1" for the row to be written; otherwise it is only recorded in
            // Doslo and pulledRaws.
            String[] yqPath = ArchiveQuery.queryPair("archive",
                    "putic", "yq",
                    pulledPutic, yq);

            // Recorded before the write, so the path is excluded from deletion whether or not the
            // write succeeds.
            pulledRaws.add(new String[]{pulledPutic, yq});

            String archiveYr = "";
            //Insert selected Plugin entries from Cloud
            if (yqPath[0].equals("1") && yqPath[1].equals("1")) {
                String localYq = "";
                localYq = ArchiveQuery.queryValue("archive", "putic", pulledPutic, "yq");
                int deletedRows = 0;
                // An existing local yq leads to delete then save, counted as an update. An empty
                // one leads to an insert, preceded by a parent row for the path from
                // ArchiveStore.resolveField unless that returns "1".
                if (!localYq.equals("")) {
                    deletedRows = ArchiveDao.deleteByPutic(pulledPutic);
                    if (deletedRows > 0) {
                        archiveYr = archiveDao.saveArchiveEntry(
                                pulledPutic,
                                result.get(i)[1], yq,
                                result.get(i)[0], "",
                                result.get(i)[2],
                                result.get(i)[3]
                        );

                        if (!archiveYr.equals("")) {
                            updatedPluginRaws++;
                            DosloDao.updateDosloBlob(pulledPutic);
                            lastMessage = "Plugin raw updated.";
                            Settings.setDownloaded(true);
                        } else {
                            lastMessage = "Failed.";
                        }
                    } else {
                        lastMessage = "Update failed.";
                    }
                } else {
                    String neededPath = ArchiveStore.resolveField(pulledPutic);
                    if (!neededPath.equals("1")) {
                        // Unlike the other inserts in this class, the parent row's last column is
                        // empty rather than "1", and its result is not checked.
                        ArchiveDao.insertArchiveRow(new String[]{neededPath, "", new IdGenerator().regenerate(), "", ""});
                    }

                    archiveYr = archiveDao.saveArchiveEntry(
                            pulledPutic,
                            result.get(i)[1], yq,
                            result.get(i)[0], "",
                            result.get(i)[2],
                            result.get(i)[3]
                    );

                    if (!archiveYr.equals("")) {
                        lastMessage = "Plugin inserted.";
                        Settings.setDownloaded(true);
                        insertedPluginRaws++;
                        if (DosloDao.updateDosloBlob(pulledPutic) <= 0)
                            continue;
                    } else
                        lastMessage = "Insert Failed.";
                }
            }
        }

        // Local candidates for deletion: the plugin-folder layout when remoteMap holds "-Plugin",
        // otherwise everything under DOMAIN SEP entry.
        ArrayList<String> xPlags = listPluginRaws(entry, remoteMap);

        // Traverse pulledRaws and exclude them from result
        for (int i = 0; i < xPlags.size(); i++) {
            // Pulled paths are blanked with remove then add at the same index, so the list keeps
            // its size and the outer index stays valid.
            String getPlagValue = xPlags.get(i);
            for (int j = 0; j < pulledRaws.size(); j++) {
                if (getPlagValue.equals(pulledRaws.get(j)[0])) {
                    xPlags.remove(i);
                    xPlags.add(i, "");
                    break;
                }
            }
        }

        // Threshold of path segments a row may have and still be kept. It is reset for each row: 3
        // for "-Plugin" paths or a last part containing "-Note", else 2. A 3-segment path without
        // either marker is deleted, while a "-Plugin" one is kept.
        int secondPartCount = 2; // Minimum plugin raw path number
        // Delete unused plugin raws
        for (int i = 0; i < xPlags.size(); i++) {
            if (!xPlags.get(i).equals("")) {

                String getPlagValue = xPlags.get(i);
                int blocksCount = AppRegistry.getSession().countSegments(getPlagValue);

                secondPartCount = getPlagValue.contains("-Plugin") ? 3 : 2;

                // Override secondPartCount for raw note
                if (StringUtils.lastPart(getPlagValue).contains("-Note"))
                    secondPartCount = 3;

                if (blocksCount > secondPartCount) {
                    // The return value is ignored, so the count rises even if nothing was removed.
                    ArchiveDao.deleteOneByPutic(getPlagValue);
                    deletedDocCount++;
                    Settings.setDownloaded(true);
                }
            }
        }

        String message = "";
        message += "Pulled: ".concat(String.valueOf(result.size()));
        message += "\nInserted: ".concat(String.valueOf(insertedPluginRaws));
        message += "\nUpdated: ".concat(String.valueOf(updatedPluginRaws));
        message += "\nDeleted: ".concat(String.valueOf(deletedDocCount));

        return new String[] {"1", message};
    }

    /**
     * Mirrors the remote postavkee values containing "Zoopam", optionally ending in "_" plus a
     * language, as archive rows under "Zoopam" SEP "-Plugin" SEP. It then deletes stale local
     * plugin rows.
     */
    public String[] pullLanguagePlugins(String primaryNatLang) {
        String selectedRaw = primaryNatLang;
        // An empty argument falls back to the picked raw; it is not lowercased here, but it is for
        // the name passed to processPluginRaws.
        if (primaryNatLang.equals(""))
            selectedRaw = Settings.getPickedRaw();

        String query = "";
        if (selectedRaw.equalsIgnoreCase(AppConstants.ALL_SCOPE)) {
            query = "SELECT postavkee FROM razno WHERE demo = 'da' AND postavkee LIKE '%Zoopam%' order by postavkee";
        } else {
            // The pattern '%_x' is anchored at the end, and "_" acts as a one-character wildcard,
            // so any value ending in x after at least one character matches.
            query = "SELECT postavkee FROM razno WHERE demo = 'da' AND postavkee LIKE '%Zoopam%' AND postavkee like '%_"
                    + escapeSqlLiteral(selectedRaw) + "' order by postavkee";
        }

        String[] fieldNames = {"postavkee"};
        ArrayList<HashMap<String,String>> pulledRows = cloudQuery.query(query, fieldNames);


        HashMap<String, String> testRow = pulledRows.get(0);
        if (testRow.get("1") != null) {
            if (testRow.get("1").equals("0 rows")) {
                lastMessage = "No data from Cloud.";
                return new String[]{"0", lastMessage};
            }
        }

        ArrayList<String[]> rawLangs = rowParser.extractColumn(pulledRows, fieldNames.length, "postavkee");
        String correctPlPath = "Zoopam".concat(AppConstants.SEPARATOR).concat("-Plugin").concat(AppConstants.SEPARATOR);
        ArrayList<String> rawPlugDocs = new ArrayList<String>();

        if (rawLangs.size() > 0) {
            if(rawLangs.get(0)[0].equals("0")){
                return new String[]{"0", "Error from Cloud."};
            }
        }

        for (int i=0; i < rawLangs.size(); i++) {
            // Values are decoded with decodeEncoded rather than unescapeEmail, and no trailing
            // SEPARATOR is appended before the prefix is added.
            rawPlugDocs.add(AppRegistry.getSession().decodeEncoded(rawLangs.get(i)[0]));
        }

        if (rawPlugDocs.isEmpty()) {
            return new String[] {"0", "No data from Cloud." };
        }

        IdGenerator idGenerator = new IdGenerator();
        int totalInsertDoc = 0;

        DosloDao.clearDoslo();

        int totalPulledDoc = rawPlugDocs.size();
        // Every local putic containing "-Plugin". Matched slots are blanked below, so what stays
        // non-blank is the set of deletion candidates.
        ArrayList<String> locDocs = ArchiveDao.selectColumnLike("putic", "-Plugin");

        for (int i = 0; i < rawPlugDocs.size(); i++) {
            String realPutic = correctPlPath.concat(rawPlugDocs.get(i));
            boolean isExistInList = false;
            for (int j = 0; j < locDocs.size(); j++) {
                if (realPutic.equals(locDocs.get(j))) {
                    locDocs.set(j, "");
                    isExistInList = true;
                    break;
                }
            }
            if (!isExistInList)
                if ((int) ArchiveDao.insertArchiveRow(new String[]{
                            realPutic, "", idGenerator.regenerate(), "", "1"
                    }) > 0) {
                    totalInsertDoc++;
                    DosloDao.insertDoslo(realPutic, "", "", "");
                } else
                    continue;
        }

        // Keep local plugin raws that belong to a pulled entry
        for(int i = 0; i < rawLangs.size(); i++) {
            // Any local path containing the decoded value is blanked, so sub-paths of a pulled
            // entry survive deletion.
            String decodedPart = AppRegistry.getSession().decodeParts(rawLangs.get(i)[0]);
            for (int j = 0; j < locDocs.size(); j++) {
                if (locDocs.get(j).contains(decodedPart)) {
                    locDocs.set(j, "");
                }
            }
        }

        // In ALL scope, processPluginRaws deletes from locDocs itself and blanks what it removes,
        // so the second pass finds nothing new. In scoped mode it works on a fresh selection, and
        // the second pass then also deletes deep rows left in locDocs.
        int totalDeletedDoc = processPluginRaws(selectedRaw, 0, locDocs, ".".concat(selectedRaw.toLowerCase()));
        totalDeletedDoc = deleteNestedRaws(totalDeletedDoc, locDocs);

        String message = "";
        message += "Pulled: ".concat(String.valueOf(totalPulledDoc));
        message += "\nInserted: ".concat(String.valueOf(totalInsertDoc));
        message += "\nDeleted: ".concat(String.valueOf(totalDeletedDoc));

        return new String[]{"1", message, String.valueOf(totalInsertDoc)};
    }

    /**
     * Runs the caller's query for putic, mzuid and puticftp. On success, index 0 holds {"1", row
     * count} and the rows follow; on failure the list holds only {"0", localized message}.
     */
    public ArrayList<String[]> fetchRows(String query) {
        String[] fieldNames = new String[] {"putic", "mzuid", "puticftp"};

        ArrayList<HashMap<String,String>> pulledRows = cloudQuery.query(query, fieldNames);
        HashMap<String, String> testRow = pulledRows.get(0);
        ArrayList<String[]> newRows = new ArrayList<String[]>();

        if (testRow.get("1") != null) {
            if (testRow.get("1").equals("0 rows")) {
                newRows.add(0, new String[] {"0", AppRegistry.getMainActivity().getString(R.string.no_data_from_cloud)});
                return newRows;
            }
        }

        ArrayList<String[]> fixNum = rowParser.filterFields(pulledRows, fieldNames);

        // With three filtered rows the header is {"1", "3"} and the returned list has four
        // elements.
        if (fixNum.size() > 0) {
            fixNum.add(0, new String[]{"1", String.valueOf(fixNum.size())});
        } else {
            fixNum.add(0, new String[] {"0", AppRegistry.getMainActivity().getString(R.string.no_data_from_cloud)});
            return fixNum;
        }
        return fixNum;
    }

    /**
     * Reads lstupd for the app name (escaped with escapeEmailSimple) and returns {"1", value};
     * otherwise it returns the parser's error array or {"0", message}.
     */
    public String[] getLastUpdate(String entry) {

        entry = AppRegistry.getSession().escapeEmailSimple(entry);

        String query = "SELECT ".concat("lstupd FROM lstupd");
        query = query.concat(" where appname = '".concat(entry).concat("'"));

        String[] fieldNames = {"lstupd"};

        ArrayList<HashMap<String,String>> pulledRows = cloudQuery.query(query, fieldNames);
        HashMap<String, String> testRow = pulledRows.get(0);

        if (testRow.get("1") != null) {
            if (testRow.get("1").equals("0 rows")) {
                lastMessage = "No last update from Cloud.";
                return new String[]{"0", lastMessage};
            }
        }

        //Only one param requested
        int extractItems = 1;
        // One value per row is requested, so a normal reply is a single one-element array.
        ArrayList<String[]> result = rowParser.extractKeyedColumn(pulledRows, extractItems, "lstupd");

        // the parser's {"0", message} for an error reply is longer than a row
        if (result.size() == extractItems && result.get(0).length > extractItems)
            return result.get(0);
        // A single one-element row becomes {"1", value}; zero rows or several set the fallback
        // message.
        if (result.size() == extractItems)
            return new String[] {"1", result.get(0)[0]};
        else
            lastMessage = "No last update from Cloud.";

        return new String[]{"0", lastMessage};
    }

    /**
     * Joins lstupd and jezik for the app and copies each returned field into FtpConfig. It
     * succeeds only when exactly five field pairs arrive.
     */
    public String[] pullLanguage(String entry){

        entry = AppRegistry.getSession().escapeEmailSimple(entry);

        String query = "SELECT jezik.jezik, jezik.ime, jezik.prezime, jezik.abouto, lstupd.lstupd FROM lstupd, jezik WHERE lstupd.appname='"
                + entry + "' and jezik.aplikacija ='" + entry + "'";

        String[] fieldNames = {"jezik", "ime", "prezime", "abouto", "lstupd"};

        ArrayList<HashMap<String,String>> pulledRows = cloudQuery.query(query, fieldNames);
        HashMap<String, String> testRow = pulledRows.get(0);

        if (testRow.get("1") != null) {
            if (testRow.get("1").equals("0 rows")) {
                lastMessage = "No language from Cloud.";
                return new String[]{"0", lastMessage};
            }
        }
        // Each element is a {fieldName, value} pair, so element 0 is compared with the field names
        // to route the value.
        ArrayList<String[]> result = rowParser.filterFields(pulledRows, fieldNames);

        for (int i = 0; i < result.size(); i++) {
            // Called for every pair but acts only on the jezik pair, which becomes the remote file
            // list.
            addLanguageEntry(fieldNames[0], result.get(i));
            if (result.get(i)[0].equalsIgnoreCase(fieldNames[1])) // Ime
                FtpConfig.setLocalDir(result.get(i)[1]);
            if (result.get(i)[0].equalsIgnoreCase(fieldNames[2])) // Prezime
                FtpConfig.setSurname(result.get(i)[1]);
            if (result.get(i)[0].equalsIgnoreCase(fieldNames[3])) {
                // String.split treats SEPARATOR as a regular expression and drops trailing empty
                // parts; the resulting parts become FtpConfig's local files, which
                // pullCurrentPlugin searches by extension.
                String[] lastSave = result.get(i)[1].split(AppConstants.SEPARATOR);
                ArrayList<String> cloudLocalFiles = new ArrayList<String>();
                for (int j = 0; j < lastSave.length; j++) {
                    cloudLocalFiles.add(lastSave[j]);
                }
                FtpConfig.setLocalFiles(cloudLocalFiles);
            }
            if (result.get(i)[0].equalsIgnoreCase(fieldNames[4])) {// Update Time
                FtpConfig.setStatus(result.get(i)[1]);
            }
        }

        // The returned value is the fifth pair's, which is lstupd when pairs arrive in fieldNames
        // order.
        if (result.size() == fieldNames.length)
            return new String[]{"1", result.get(4)[1]};
        else
            lastMessage = "No language from Cloud.";

        return new String[]{"0", lastMessage};
    }


    /**
     * Looks up the demo='ne' row for the escaped entry. Returns {"1", postavkec, postavkea, demo,
     * escaped entry}, or {"0", message, "1", "Not registered"} when nothing matches.
     */
    public String[] getUserData(String entry) {

        entry = AppRegistry.getSession().escapeEmail(entry);

        String query = "SELECT postavkea, demo, postavkec FROM razno WHERE demo = 'ne' AND postavkee ='".concat(entry);
        query = query + "'";
        String[] fieldNames = {"postavkea", "demo", "postavkec"};

        ArrayList<HashMap<String,String>> pulledRows = cloudQuery.query(query, fieldNames);
        HashMap<String, String> testRow = pulledRows.get(0);

        if (testRow.get("1") != null) {
            if (testRow.get("1").equals("0 rows")) {
                lastMessage = "No user data from Cloud.";
                return new String[]{"0", lastMessage, "1", "Not registered"};
            }
        }
        // Each extractColumn call reads one column, and only the first row's value is used; the
        // remaining rows are ignored.
        ArrayList<String[]> result = rowParser.extractColumn(pulledRows, fieldNames.length, "postavkea");
        String name = result.get(0)[0];
        result = rowParser.extractColumn(pulledRows, fieldNames.length, "demo");
        String isRegistered = result.get(0)[0];
        result = rowParser.extractColumn(pulledRows, fieldNames.length, "postavkec");

        return new String[] {"1", result.get(0)[0], name, isRegistered, entry};
    }

    /**
     * Acts only when the pair's name matches fieldName. The value is split on LIST_DELIMITER,
     * treated as a regular expression, and ALL_SCOPE in uppercase is appended as the last choice
     * before the list is stored.
     */
    private void addLanguageEntry(String fieldName, String[] entry) {
        if (entry[0].equalsIgnoreCase(fieldName)) {
            String[] installLanguages = entry[1].split(AppConstants.LIST_DELIMITER);
            ArrayList<String> langSuffix = new ArrayList<String>();
            for (int i = 0; i < installLanguages.length; i++) {
                langSuffix.add(installLanguages[i]);
            }
            langSuffix.add(AppConstants.ALL_SCOPE.toUpperCase());
            FtpConfig.setRemoteFiles(langSuffix);
        }
    }

    // Deletes the listed raws that have more than two path segments and blanks them in the list
    private int deleteNestedRaws(int totalDeletedDoc, ArrayList<String> locXtraPutic) {
        // Returns the incoming count plus one for each deleteOneByPutic call, whatever that call's
        // result. Blanking deleted entries means a second pass over the same list deletes nothing
        // twice.
        for (int i = 0; i < locXtraPutic.size(); i++) {
            if (!locXtraPutic.get(i).equals("")) {
                String getPlagValue = locXtraPutic.get(i);
                int blocksCount = AppRegistry.getSession().countSegments(getPlagValue);
                if (blocksCount > 2) {
                    ArchiveDao.deleteOneByPutic(locXtraPutic.get(i));
                    locXtraPutic.set(i, "");
                    totalDeletedDoc++;
                }
            }
        }
        return totalDeletedDoc;
    }

    /**
     * With a "-Plugin" map, rows matching both entry and "-Plugin" SEP entry SEP are listed;
     * otherwise rows starting with DOMAIN SEP entry are listed.
     */
    private ArrayList<String> listPluginRaws(String entry, String remoteMap) {
        ArrayList<String> xPlags = new ArrayList<String>();

        if (remoteMap.contains("-Plugin")) {
            xPlags = ArchiveDao.selectColumnLikeBoth("putic", entry, "-Plugin".concat(AppConstants.SEPARATOR + entry + AppConstants.SEPARATOR));
        } else {
            xPlags = ArchiveDao.selectColumnByPrefix("putic", AppConstants.DOMAIN.concat(AppConstants.SEPARATOR).concat(entry));
        }
        return xPlags;
    }

    /**
     * Backslashes and single quotes are doubled; "O'Brien\x" becomes "O''Brien\\x". Percent and
     * underscore pass through, so they still act as LIKE wildcards in the patterns built from the
     * result.
     */
    private static String escapeSqlLiteral(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Only with a "-Plugin" map is "-Plugin" SEP inserted after each "Zoopam" SEP; "Zoopam" SEP x
     * becomes "Zoopam" SEP "-Plugin" SEP x. Otherwise the path is returned unchanged.
     */
    private String fixPluginPath(String remoteMap, String pulledPutic) {
        if (remoteMap.contains("-Plugin")) {
            pulledPutic = pulledPutic.replace("Zoopam".concat(AppConstants.SEPARATOR),
                    "Zoopam".concat(AppConstants.SEPARATOR)
                            .concat("-Plugin".concat(AppConstants.SEPARATOR)
                            )
            );
        }
        return pulledPutic;
    }

    /**
     * Outside ALL scope the parameter is rebound to a fresh selection without "-Plugin" rows,
     * filtered by name, so the caller's list is left untouched. In ALL scope the caller's list is
     * used and blanked in place.
     */
    private int processPluginRaws(String primaryNatLang, int totalDeletedDoc, ArrayList<String> locXtraPutic, String name) {
        if (!primaryNatLang.toLowerCase().equalsIgnoreCase(AppConstants.ALL_SCOPE)) {
            locXtraPutic = ArchiveDao.selectColumnExcluding("putic", "-Plugin", name);
        }

        totalDeletedDoc = deleteNestedRaws(totalDeletedDoc, locXtraPutic);
        return totalDeletedDoc;
    }
}
