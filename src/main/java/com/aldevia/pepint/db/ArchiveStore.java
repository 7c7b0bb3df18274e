/*
 * Reads, counts, inserts, updates and deletes rows of the archive table, and reads or updates the
 * razno row. Every static method fetches the shared SQLiteDatabase from DatabaseHolder on each
 * call; openDatabase supplies that database when none is held. Row reads step a cursor from first
 * to past-last and map column positions into ArchiveEntry or Account objects, so each SELECT's
 * column order must match the reader it is paired with. Putic keys are built from
 * AppConstants.putPrefix, putSeparator and a path. Prefix LIKE queries over those keys drive the
 * count, position and listing helpers.
 */
package com.aldevia.pepint.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.DatabaseHolder;
import com.aldevia.pepint.codec.IdGenerator;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.settings.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArchiveStore extends DatabaseHelper {

    /**
     * A second helper instance, used only by openDatabase to obtain the writable database.
     */
    private DatabaseHelper dbHelper;

    public ArchiveStore(Context context) {
        super(context);
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * Counts the rows whose puticcloud starts with id, sizes the array to that count, then fills
     * it from the ordered select; returns {"0"} when nothing matches.
     */
    public static String[] queryCloudColumn(String table, String field, String id, String order) {
        id += "%";
        int numRows = countCloudPrefix(id);

        if (numRows < 1)
            return new String[]{"0"};
        // The array length comes from the separate count query, so the fill loop relies on the
        // select returning the same number of rows that were counted.
        String[] result = new String[numRows];

        String cmd = "select " + field + " from " + table + " where puticcloud like ? order by " + order;
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(cmd, new String[]{id + "%"});
        cursor.moveToFirst();
        // Starts at -1 so that the pre-increment writes the first row into index 0.
        int i = -1;

        while (!cursor.isAfterLast()) {
            i++;
            result[i] = cursor.getString(0);
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * Returns only the putic of each row found; a null list from a failed query becomes an empty
     * array in toStringArray.
     */
    public static String[] getByPutic(String putic) {
        return toStringArray(findByPutic(putic));
    }

    public static String[] getByPuticAndYq(String putic, String yq) {
        return toStringArray(findByPuticAndYq(putic, yq));
    }



    /**
     * Reads only the first matching row. With no match, getString throws on the empty cursor, the
     * exception is swallowed, and the empty string is returned.
     */
    public static String findPuticByYq(String yq) {
        String cons = "select putic from archive where yq = ?";

        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery(cons, new String[]{String.valueOf(yq)});
        } catch (Exception ignored) {
        }
        cursor.moveToFirst();
        String result = "";

        try {
            result = cursor.getString(0);
        } catch (Exception ignored) {
        }

        cursor.close();
        return result;
    }

    /**
     * With sve true it lists every archive row; otherwise only rows whose yp is '0'. Both are
     * ordered by putic. A failed query yields a list holding one empty entry.
     */
    private static List<ArchiveEntry> listAll(boolean sve) {
        List<ArchiveEntry> list = new ArrayList<>();

        String cmd = "select yq,yr,putic,zm,puticcloud, sadrzaj, mediashst from archive order by putic";

        Cursor cursor = null;

        if (!sve)
            cmd = "select yq,yr,putic,zm,puticcloud, sadrzaj, mediashst from archive" + " where yp='0' order by putic";

        try {
            cursor = DatabaseHolder.getDatabase().rawQuery(cmd, null);
        } catch (Exception e) {
            list.add(emptyEntry());
            return list;
        }
        try {
            cursor.moveToFirst();
        } catch (Exception ignored) {
        }
        while (!cursor.isAfterLast()) {
            ArchiveEntry entry = readEntry(cursor);
            // Rows with a null putic are left out, so the putic arrays built from this list hold
            // no null elements.
            if (entry.getPutic() != null)
                list.add(entry);
            cursor.moveToNext();
        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Uses the same count-then-fill pattern as queryCloudColumn. The count is always taken from
     * archive through countPuticLike, and every call in this class passes archive as tbl.
     */
    public static String[] listPutics(String tbl, String s) {
        int numRows = countPuticLike(s);

        if (numRows < 1)
            return new String[]{""};
        String[] result = new String[numRows];


        String cmd = "select putic,yr from " + tbl + " where putic like ? order by putic";
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(cmd, new String[]{s + "%"});
        cursor.moveToFirst();
        int i = -1;

        while (!cursor.isAfterLast()) {
            i++;
            result[i] = cursor.getString(0);
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * This is a substring match: the pattern wraps pic in % on both sides, unlike the prefix-only
     * searches elsewhere in the class.
     */
    private static List<ArchiveEntry> searchByPutic(String pic) {
        List<ArchiveEntry> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            pic = "%" + pic + "%";
            cursor = DatabaseHolder.getDatabase().rawQuery("select yq,yr,putic,zm,puticcloud from archive where putic like ? order by putic", new String[]{pic});
        } catch (Exception e) {
            list.add(emptyEntry());
            return list;
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ArchiveEntry e = readEntryWithPutic(cursor);
            if (e.getPutic() != null)
                list.add(e);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null when the query throws, or when the database or cursor is already closed. An
     * exception from moveToFirst is swallowed.
     */
    public static List<ArchiveEntry> findByPuticAndYq(String putic, String yq) {
        List<ArchiveEntry> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery("select yq,yr,putic,zm,puticcloud from archive where putic=? and yq=?", new String[]{String.valueOf(putic), String.valueOf(yq)});
        } catch (Exception e) {
            return null;
        }
        if (!DatabaseHolder.getDatabase().isOpen() || cursor.isClosed()) return null;
        try {
            cursor.moveToFirst();
        } catch (RuntimeException e) {
        }
        while (!cursor.isAfterLast()) {
            // readEntryWithPutic reads only the first four columns, so the puticcloud column
            // selected here is never set on the entry.
            ArchiveEntry e = readEntryWithPutic(cursor);
            list.add(e);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Exact match on putic, with all seven selected columns read by readEntry. Returns null only
     * when rawQuery throws, and an empty list when nothing matches.
     */
    public static List<ArchiveEntry> findByPutic(String putic) {
        List<ArchiveEntry> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = DatabaseHolder.getDatabase().rawQuery("select yq,yr,putic,zm,puticcloud,sadrzaj, mediashst from archive where putic=?", new String[]{String.valueOf(putic)});
        } catch (Exception e) {
            return null;
        }


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ArchiveEntry e = readEntry(cursor);

            list.add(e);
            cursor.moveToNext();
        }

        cursor.close();
        return list;
    }

    /**
     * Lists the putics under putPrefix, putSeparator and the remainder of the last place. It
     * returns the index of the first entry containing content, minus how many entries up to and
     * including it have more than four parts. For example, with part counts 3, 5, 4 and a match at
     * index 2, c is 1 and the result is 1.
     */
    public static int getPositionOf(String content) {
        String[] parts = StringUtils.tryRemoveLast(AppConstants.getLastPlace());

        String[] list = listPutics("archive", AppConstants.putPrefix + AppConstants.putSeparator+parts[1]);

        int position;
        int c = 0;
        boolean found = false;
        for (position = 0; position < list.length; position++) {
            int n = StringUtils.countParts(list[position]);
            if (n > 4)
                c++;
            int index = list[position].indexOf(content);
            if (index > -1) {
                found = true;
                break;
            }
        }

        // When nothing matches, the loop leaves position at list.length; it is clamped to the last
        // index and c is not subtracted, so three entries with no match give 2.
        if (position >= list.length)
            position = list.length - 1;
        if (found)
        position -= c;
        return position;
    }

    /**
     * Returns an empty string when no row has this putic; otherwise it returns the text of
     * ArchiveEntry.getYr() after the lookup.
     */
    public static String getFirstYr(String content) {
        String yr = "";

        List<ArchiveEntry> list = findYrYqByPutic(content);
        if (list.size() > 0) {
            ArchiveEntry entry = list.get(0);
            yr = ArchiveEntry.getYr().toString();
        }
        return yr;
    }

    /**
     * Returns an empty string when no row has this exact putic.
     */
    public static String getFirstYq(String content) {
        String yq = "";

        List<ArchiveEntry> list = findYrYqByPutic(content);
        if (list.size() > 0) {
            ArchiveEntry entry = list.get(0);
            yq = ArchiveEntry.getYr().toString();
        }
        return yq;
    }

    /**
     * Returns one map per row whose yp equals the argument, keyed by yq, yr, putic and zm, or null
     * if the query throws.
     */
    public static List<HashMap<String, String>> getRowMaps(String yp) {
        List<ArchiveEntry> list = new ArrayList<>();
        List<HashMap<String, String>> list2 = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery("select yq,yr,putic,zm,puticcloud,sadrzaj, mediashst from archive where yp=?", new String[]{String.valueOf(yp)});
        } catch (Exception e) {
            return null;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ArchiveEntry e = readEntry(cursor);
            HashMap<String, String> m = readRowMap(cursor);


            list2.add(m);
            list.add(e);
            cursor.moveToNext();
        }

        cursor.close();
        return list2;
    }


    /**
     * Selects yr before yq, which is the order readEntryBasic expects. Unlike most finders here, a
     * failing query is not caught.
     */
    public static List<ArchiveEntry> findYrYqByPutic(String putic) {
        List<ArchiveEntry> list = new ArrayList<>();
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery("select yr,yq,puticcloud,zm from archive where putic=?", new String[]{String.valueOf(putic)});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ArchiveEntry e = readEntryBasic(cursor);
            list.add(e);
            cursor.moveToNext();
        }

        cursor.close();
        return list;
    }

    /**
     * Returns one value per distinct zm, sorted. On a failed query the list holds the toString of
     * an empty entry instead.
     */
    public static List<String> listDistinctZm() {
        List<String> zmList = new ArrayList();

        String cmd = "select distinct zm from archive order by zm";
        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery(cmd, null);
        } catch (Exception e) {
            zmList.add(emptyEntry().toString());
            return zmList;
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ArchiveEntry e = readZmEntry(cursor);
            if (ArchiveEntry.getZm() != null)
                zmList.add(ArchiveEntry.getZm());
            cursor.moveToNext();
        }

        cursor.close();
        return zmList;
    }

    /**
     * Counts the rows whose putic begins with s. count(*) always yields exactly one row, so
     * getInt(0) after moveToFirst has a row to read.
     */
    public static int countPuticPrefix(String s) {

        String cmd = "select count(*) as total from archive where putic like ?";
        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery(cmd, new String[]{s + "%"});
        } catch (Exception ignored) {
        }
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * Exact-match count after prefixing: content "x" is compared as putPrefix + putSeparator +
     * "x".
     */
    public static int countPutic(String content) {
        content = AppConstants.putPrefix + AppConstants.putSeparator + content;
        String cmd = "select count(*) as total from archive where putic = ?";
        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery(cmd, new String[]{content});
        } catch (Exception ignored) {
        }
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * Same count pattern over puticcloud; queryCloudColumn uses it to size its result array.
     */
    public static int countCloudPrefix(String s) {

        String cmd = "select count(*) as total from archive where puticcloud like ?";
        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery(cmd, new String[]{s + "%"});
        } catch (Exception ignored) {
        }
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * Used by listPutics to size its array and by isPuticDuplicated to test for more than one
     * prefix match.
     */
    public static int countPuticLike(String s) {

        String cmd = "select count(*) as total from archive where putic like ?";
        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery(cmd, new String[]{s + "%"});
        } catch (Exception ignored) {
        }
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * Picks the base path from content when alternate is set, or from the last place otherwise. It
     * then lists the putics under that base and finds the first one that has one part more than
     * content and contains it. With no match, index ends at list.length before the adjustment
     * below.
     */
    public static int findIndexInPutic(String content, boolean alternate) {
        String parts;

        if (alternate) {
            parts = content;
        } else {
            parts = StringUtils.tryRemoveLast(AppConstants.getLastPlace())[1];
        }

        // An empty remainder from the last place falls back to content, so the listing is never
        // run on the bare prefix.
        if (parts.equals(""))
            parts = content;
        String[] list = listPutics("archive", AppConstants.putPrefix + AppConstants.putSeparator+parts);
        int index = 0;
        // Candidates must have exactly one part more than content; entries at other depths are
        // passed over, even when they contain content.
        int n = StringUtils.countParts(content) + 1;
        for (index = 0; index < list.length; index++) {
            int k = StringUtils.countParts(list[index]);
            if (k == n) {
                int index2 = list[index].indexOf(content);
                if (index2 > -1)
                    break;
            }
        }

        // Adds one when the first listed putic is not the base key itself. For example, a match at
        // index 2 gives 2 when list[0] is the base key, and 3 otherwise.
        if (!list[0].equals(AppConstants.putPrefix + AppConstants.putSeparator+parts))

            index++;

        return index;
    }

    /**
     * Counts the candidates that have one part more than content, stopping at and including the
     * first one that contains content. For example, with candidates at indexes 1, 3 and 4 and the
     * match at 3, the result is 2; with no match, it is the total number of candidates.
     */
    public static int countMatchingLevel(String content, boolean alternate) {

        String parts;

        if (alternate) {
            parts = content;
        } else {
            parts = StringUtils.tryRemoveLast(AppConstants.getLastPlace())[1];
        }

        if (parts.equals(""))
            parts = content;
        String[] list = listPutics("archive", AppConstants.putPrefix + AppConstants.putSeparator+parts);
        int counter = 0;
        int n = StringUtils.countParts(content) + 1;
        for (int i = 0; i < list.length; i++) {
            int k = StringUtils.countParts(list[i]);
            // The n>2 condition means content with fewer than two parts always yields 0.
            if (k == n && n>2) {
                counter++;
                int index = list[i].indexOf(content);
                if (index > -1)
                    break;
            }
        }

        list[0].equals(AppConstants.putPrefix + AppConstants.putSeparator+parts);

        return counter;
    }

    /**
     * True when more than one putic begins with the prefixed value. This is a prefix count, so "x"
     * and "xy" stored together make "x" count as duplicated.
     */
    public static boolean isPuticDuplicated(String putic) {
        int n = countPuticLike(AppConstants.putPrefix + AppConstants.putSeparator+putic);
        if (n > 1)
            return true;
        else
            return false;
    }

    /**
     * Stores the computed index as the selected index in AppConstants before returning it.
     * saveCount writes the same setting, so whichever of the two ran last determines the stored
     * value.
     */
    public static int savePosition(String content, boolean alternate) {

        int index = findIndexInPutic(content, alternate);

        AppConstants.setSelectedIndex(index);
        return index;
    }

    public static int saveCount(String content, boolean alternate) {

        int number = countMatchingLevel(content, alternate);

        AppConstants.setSelectedIndex(number);
        return number;
    }

    /**
     * With all true it covers every row; with all false only rows whose yp is '0'. Only putics are
     * returned.
     */
    public static String[] listAllValues(boolean all) {
        return toStringArray(listAll(all));
    }

    /**
     * A null list, which the finders return on query failure, gives a zero-length array; entries
     * from findByPutic may still contribute null putics.
     */
    private static String[] toStringArray(List<ArchiveEntry> list) {
        int size = 0;
        if (list != null)
            size = list.size();
        String[] result = new String[size];
        for (int i = 0; i < result.length; i++) {
            ArchiveEntry e = list.get(i);
            result[i] = e.getPutic();
        }
        return result;
    }

    public static String[] searchPutics(String content) {
        return toStringArray(searchByPutic(content));
    }

    /**
     * Reads only the razno row whose id is '1', and returns an empty list when that row is absent.
     */
    public static List<Account> getAllRazno() {
        List<Account> list = new ArrayList<>();
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery("select id,pa,sr,ss,st,sk,su,sv " +
                "from razno where id='1'", null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Account e = readRazno(cursor);
            list.add(e);
            cursor.moveToNext();
        }

        cursor.close();
        return list;
    }

    /**
     * The column order yr, yq, puticcloud, zm matches findYrYqByPutic's select, not the yq-first
     * order used by the other readers.
     */
    private static ArchiveEntry readEntryBasic(android.database.Cursor cursor) {
        ArchiveEntry entry = new ArchiveEntry();

        entry.setYr(cursor.getString(0));  //yr
        entry.setYq(cursor.getString(1));  //yq
        entry.setPuticcloud(cursor.getString(2));  //puticcloud
        entry.setZm(cursor.getString(3));  //zm

        return entry;
    }

    /**
     * A placeholder with every string field empty; listAll and listDistinctZm return it on a
     * failed query so callers still get one element.
     */
    private static ArchiveEntry emptyEntry() {
        ArchiveEntry entry = new ArchiveEntry();
        entry.setYq("");
        entry.setYr("");
        entry.setPutic("");
        entry.setZm("");
        entry.setPuticcloud("");
        return entry;
    }


    /**
     * Reads only the first four columns; any further columns in the select are left unread.
     */
    private static ArchiveEntry readEntryWithPutic(android.database.Cursor cursor) {
        ArchiveEntry entry = new ArchiveEntry();

        entry.setYq(cursor.getString(0));  //yq

        entry
                .setYr(cursor.getString(1));  //yr
        entry.setPutic(cursor.getString(2));  //putic
        entry.setZm(cursor.getString(3));  //zm
        return entry;
    }

    /**
     * The keys mirror the first four columns of getRowMaps' select; puticcloud, sadrzaj and
     * mediashst are not copied into the map.
     */
    private static HashMap<String, String> readRowMap(android.database.Cursor cursor) {
        HashMap<String, String> m = new HashMap<>();

        m.put("yq", cursor.getString(0));
        m.put("yr", cursor.getString(1));
        m.put("putic", cursor.getString(2));
        m.put("zm", cursor.getString(3));

        return m;
    }

    /**
     * Expects the seven-column select yq, yr, putic, zm, puticcloud, sadrzaj, mediashst in exactly
     * that order.
     */
    private static ArchiveEntry readEntry(android.database.Cursor cursor) {
        ArchiveEntry entry = new ArchiveEntry();

        entry.setYq(cursor.getString(0));  //yq
        entry.setYr(cursor.getString(1));  //yr
        entry.setPutic(cursor.getString(2));  //putic
        entry.setZm(cursor.getString(3));  //zm
        entry.setPuticcloud(cursor.getString(4));  //puticcloud
        entry.setSadrzaj(cursor.getString(5));  //sadrzaj
        entry.setMediashst(cursor.getString(6));  //mediashst
        return entry;
    }

    private static ArchiveEntry readZmEntry(android.database.Cursor cursor) {
        ArchiveEntry entry = new ArchiveEntry();
        entry.setZm(cursor.getString(0));  //zm
        return entry;
    }

    /**
     * Deletes every archive row whose putic begins with pt. Returns {"1", response + ": " +
     * count}, so response "Deleted" with 3 rows gives "Deleted: 3"; an exception gives {"0",
     * message}.
     */
    public static String[] deletePuticPrefix(String pt, String response) {
        String[] result = new String[]{"-1", "Unknown error"};

        try
        {
            String putPart = pt+"%";

            int count = DatabaseHolder.getDatabase().delete("archive", "putic like ?", new String[]{putPart});

            result[0] = "1";
            result[1] = response+": " + String.valueOf(count);
        } catch (Exception e) {
            result[0] = "0";
            result[1] = e.getLocalizedMessage();
        }
        return result;
    }

    /**
     * Returns the number of rows removed, and 0 when delete throws.
     */
    public static int deletePutic(String pt) {
        int count = 0;

        try {
            count = DatabaseHolder.getDatabase().delete("archive", "putic=?", new String[]{String.valueOf(pt)});
        } catch (Exception e) {
        }

        return count;
    }

    /**
     * Removes only rows with this putic whose yp is '1'.
     */
    public static int deleteFlaggedPutic(String pt) {
        int count = 0;
        try {
            count = DatabaseHolder.getDatabase().delete("archive", "putic=? and yp='1'", new String[]{String.valueOf(pt)});
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Removes every row with this yq, whatever its putic.
     */
    public static int deleteByYq(String yq) {
        int count = 0;
        try {
            count = DatabaseHolder.getDatabase().delete("archive", "yq=?", new String[]{String.valueOf(yq)});
        } catch (Exception e) {
        }
        return count;
    }

    public static int deleteFlaggedByYq(String yq) {
        int count = 0;
        try {
            count = DatabaseHolder.getDatabase().delete("archive", "yq=? and yp='1'", new String[]{String.valueOf(yq)});
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Returns the count as text, but a single match gives "0" just like no match. listPutics
     * returns {""}, of length 1, when nothing matches, and only lengths above 1 are reported.
     */
    public static String countEntries(String index) {
        String countResults = "0";
        String[] list = listPutics("archive", index);
        if (list.length > 1) {
            countResults = String.valueOf(list.length);

        }
        return countResults;
    }

    /**
     * Returns "1" when a row exists whose putic equals the remainder from tryRemoveLast; otherwise
     * it returns that remainder itself.
     */
    public static String resolveField(String pt) {
        String[] parts = StringUtils.tryRemoveLast(pt);
        String result = parts[1];

        String[] valArray = ArchiveStore.getByPutic(parts[1]);

        if (valArray.length > 0)
            result = "1";
        return result;
    }

    /**
     * Array positions map to putic, yr, yq, zm, yp and, for six elements, puticcloud. Any other
     * length leaves the values empty. The result is the row id from SQLiteDatabase.insert, which
     * is -1 on failure.
     */
    public static long insertArchive(String[] values) {
        ContentValues contentvalues = new ContentValues();

        if (values.length == 5) {
            contentvalues.put("putic", values[0]);
            contentvalues.put("yr", values[1]);
            contentvalues.put("yq", values[2]);
            contentvalues.put("zm", values[3]);
            contentvalues.put("yp", values[4]);
        }

        if (values.length == 6) {
            contentvalues.put("putic", values[0]);
            contentvalues.put("yr", values[1]);
            contentvalues.put("yq", values[2]);
            contentvalues.put("zm", values[3]);
            contentvalues.put("yp", values[4]);
            contentvalues.put("puticcloud", values[5]);
        }

        return DatabaseHolder.getDatabase().insert("archive", null, contentvalues);
    }

    /**
     * Inserts a row only when no archive row has exactly this putic. The new row gets an empty yr,
     * a fresh IdGenerator id as yq, zm from StringUtils.firstEmail(pt), and yp "1".
     */
    public static void insertIfMissing(String pt) {
        String zm = StringUtils.firstEmail(pt);

        String[] valArray = ArchiveStore.getByPutic(pt);

        if (valArray.length < 1) {
            IdGenerator r = new IdGenerator();

            ArchiveStore.insertArchive(new String[]{pt, "", r.id, zm, "1"});
        }
    }

    /**
     * Maps getAllRazno's select by position, reading positions 0 to 3 and 5 to 7.
     */
    private static Account readRazno(android.database.Cursor cursor) {
        Account r = new Account();

        r.setId(cursor.getString(0));
        r.setPa(cursor.getString(1));
        r.setSr(cursor.getString(2));
        r.setSs(cursor.getString(3));
        r.setSk(cursor.getString(5));
        r.setSu(cursor.getString(6));
        r.setSv(cursor.getString(7));
        return r;
    }

    /**
     * yp is the new value and putic the key. In updatePutic the order is old key then new key.
     */
    public static long updateYp(String yp, String putic) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("yp", yp);

        String whereClause = "putic = ?";
        String[] whereArgs = new String[]{putic};
        // Every row with that putic is updated; the returned value is the number of rows changed.
        return DatabaseHolder.getDatabase().update("archive", contentvalues, whereClause, whereArgs);
    }

    public static long updatePutic(String oldPutic, String newPutic) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("putic", newPutic);

        String whereClause = "putic = ?";
        String[] whereArgs = new String[]{oldPutic};
        // Renames the key on all rows holding oldPutic and returns how many rows changed.
        return DatabaseHolder.getDatabase().update("archive", contentvalues, whereClause, whereArgs);
    }

    /**
     * The urls argument fills the yr column and lang fills zm, so the parameter names do not match
     * the columns they set.
     */
    public static long updateYqYrZm(String pt, String yq, String urls, String lang) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("yq", yq);
        contentvalues.put("yr", urls);
        contentvalues.put("zm", lang);

        String whereClause = "putic = ?";
        String[] whereArgs = new String[]{pt};
        return DatabaseHolder.getDatabase().update("archive", contentvalues, whereClause, whereArgs);
    }

    /**
     * column names the blob column and keyColumn the key column; both go into the SQL text. Any
     * number of updated rows is reported as 1.
     */
    public static int updateBlob(String keyColumn, String key, String column, byte[] data) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(column, data);

        String whereClause = keyColumn + " = ?";
        String[] whereArgs = new String[]{key};

        int updated = DatabaseHolder.getDatabase().update("archive", contentvalues, whereClause, whereArgs);

        if (updated > 1) updated = 1;

        return updated;
    }

    /**
     * Writes id with the same value it is matched on, so only pa changes. Returns the number of
     * razno rows updated.
     */
    public static long updateRaznoPassword(String id, String pa) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("id", id);
        contentvalues.put("pa", pa);

        String whereClause = "id = ?";
        String[] whereArgs = new String[]{id};
        return DatabaseHolder.getDatabase().update("razno", contentvalues, whereClause, whereArgs);
    }

    /**
     * Returns the blob column named code from the first row whose field equals id. An empty array
     * comes back on a null cursor, a failed query, no match or a read error.
     */
    public static byte[] getBlob(String code, String field, String id) {
        byte[] text = new byte[0];
        Cursor cursor = null;

        try {
            String select = "archive";
            String[] projection = new String[] { code };
            String selection = field+"=?";
            String[] selectionArgs = new String[] { id };

            cursor = DatabaseHolder.getDatabase().query(select, projection, selection, selectionArgs, null, null, null);
            if(cursor == null)
                return text;
            cursor.moveToFirst();
        } catch (Exception e)
        {

            return text;

        }

        // On an empty cursor isAfterLast is true right after moveToFirst, so no match keeps the
        // empty array.
        if (! cursor.isAfterLast())
        {
            try {
                text = cursor.getBlob(0);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();
        return text;
    }

    /**
     * Builds the key from putPrefix, putSeparator, pt and a trailing separator, and inserts it
     * once. zm is set to pt, and puticcloud joins the last message, the compose mode and the
     * encoded key with fieldSeparator.
     */
    public void insertWithCloud(String pt) {
        String puticId = AppConstants.putPrefix+AppConstants.putSeparator + pt + AppConstants.putSeparator;

        String[] valArray = ArchiveStore.getByPutic(puticId
        );

        if (valArray.length < 1) {
            IdGenerator r = new IdGenerator();

            ArchiveStore.insertArchive(new String[]{puticId, "", r.id, pt, "1",
                    AppConstants.getLastMessage() + AppConstants.fieldSeparator + AppConstants.getComposeMode() + AppConstants.fieldSeparator + StringUtils.encodeParts(puticId)});
        }
    }

    /**
     * Opens the helper's writable database on every call, but stores it in DatabaseHolder only
     * when none is held, so an existing shared handle is kept.
     */
    public SQLiteDatabase openDatabase() {
        // Calling getWritableDatabase here makes the helper create or upgrade the database, even
        // when DatabaseHolder already has a handle.
        dbHelper.getWritableDatabase();
        if (DatabaseHolder.getDatabase() == null)
            DatabaseHolder.setDatabase(dbHelper.getWritableDatabase());

        return DatabaseHolder.getDatabase();
    }


}
