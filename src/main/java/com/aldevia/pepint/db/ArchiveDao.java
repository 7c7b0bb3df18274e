package com.aldevia.pepint.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.aldevia.pepint.DatabaseHolder;
import com.aldevia.pepint.codec.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Archive reads and writes for the cloud, media, location and compose code. Column and table names
 * go into the SQL text; values are always bound.
 */
public class ArchiveDao {

    /**
     * Returns "" when there is no row or the value is NULL.
     */
    public static String selectValueByPutic(String putic, String column) {
        String value = ArchiveQuery.queryValue("archive", "putic", putic, column);
        return value == null ? "" : value;
    }

    public static int updateBlobColumn(String column, byte[] data, String putic) {
        return ArchiveStore.updateBlob("putic", putic, column, data);
    }

    public static int updateBlobColumnInt(String column, byte[] data, String putic) {
        return ArchiveStore.updateBlob("putic", putic, column, data);
    }

    public static long updatePutic(String oldPutic, String newPutic) {
        return ArchiveStore.updatePutic(oldPutic, newPutic);
    }

    public static int updateYq(String putic, String yq) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("yq", yq);
        return DatabaseHolder.getDatabase().update("archive", contentvalues, "putic = ?", new String[]{putic});
    }

    /**
     * One array per column of the first matching row; empty when nothing matches.
     */
    public static ArrayList<byte[]> queryBlobs(String table, String[] columns, String whereCol, String whereVal) {
        ArrayList<byte[]> result = new ArrayList<>();
        Cursor cursor = DatabaseHolder.getDatabase().query(table, columns, whereCol + "=?", new String[]{whereVal}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            for (int i = 0; i < columns.length; i++) {
                byte[] b = cursor.getBlob(i);
                result.add(b == null ? new byte[0] : b);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * The values of the first matching row in the order of columns; empty when nothing matches.
     */
    public static ArrayList<String> queryStringColumns(String table, String[] columns, String whereCol, String whereVal) {
        ArrayList<String> result = new ArrayList<>();
        Cursor cursor = DatabaseHolder.getDatabase().query(table, columns, whereCol + "=?", new String[]{whereVal}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            for (int i = 0; i < columns.length; i++) {
                String s = cursor.getString(i);
                result.add(s == null ? "" : s);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Each pair is {column, text value}.
     */
    public static int updateColumns(List<String[]> pairs, String putic) {
        ContentValues contentvalues = new ContentValues();
        for (String[] pair : pairs)
            contentvalues.put(pair[0], pair[1]);
        return DatabaseHolder.getDatabase().update("archive", contentvalues, "putic = ?", new String[]{putic});
    }

    /**
     * Column 0 of every row of a complete local select.
     */
    public static ArrayList<String> queryStrings(String sql) {
        return readColumn(DatabaseHolder.getDatabase().rawQuery(sql, null));
    }

    public static ArrayList<String> selectColumnFiltered(String column, String part1, String part2, String excluded) {
        return selectColumn(column, column + " like ? and " + column + " like ? and " + column + " not like ?",
                new String[]{"%" + part1 + "%", "%" + part2 + "%", "%" + excluded + "%"});
    }

    public static long insertArchiveRow(String[] values) {
        return ArchiveStore.insertArchive(values);
    }

    /**
     * Values of column that start with none of the prefixes. Null prefixes are skipped.
     */
    public static ArrayList<String> selectColumnNotLike(String column, String[] prefixes) {
        String where = "";
        List<String> args = new ArrayList<>();
        for (String p : prefixes) {
            if (p == null)
                continue;
            where += (where.equals("") ? "" : " and ") + column + " not like ?";
            args.add(p + "%");
        }
        return selectColumn(column, where.equals("") ? null : where, args.toArray(new String[0]));
    }

    public static int deleteByPutic(String putic) {
        return ArchiveStore.deletePutic(putic);
    }

    public static int deleteOneByPutic(String putic) {
        return new ArchiveDeleter().deleteRow("archive", "putic", putic);
    }

    public static ArrayList<String> selectColumnLike(String column, String part) {
        return selectColumn(column, column + " like ?", new String[]{"%" + part + "%"});
    }

    public static ArrayList<String> selectColumnLikeBoth(String column, String part1, String part2) {
        return selectColumn(column, column + " like ? and " + column + " like ?", new String[]{"%" + part1 + "%", "%" + part2 + "%"});
    }

    public static ArrayList<String> selectColumnByPrefix(String column, String prefix) {
        return selectColumn(column, column + " like ?", new String[]{prefix + "%"});
    }

    public static ArrayList<String> selectColumnExcluding(String column, String included, String excluded) {
        return selectColumn(column, column + " like ? and " + column + " not like ?", new String[]{"%" + included + "%", "%" + excluded + "%"});
    }

    /**
     * Stores one row pulled from the cloud as yp '1'. The text blob is rebuilt from sadrblst.
     * Returns the new row id, or "" when the insert fails. A cloud NULL arrives as "0.0".
     */
    public String saveArchiveEntry(String putic, String sadrblst, String yq, String yr, String zm, String mediashblst, String puticftp) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("putic", putic);
        contentvalues.put("yr", cloudValue(yr));
        contentvalues.put("yq", cloudValue(yq));
        contentvalues.put("zm", cloudValue(zm));
        contentvalues.put("yp", "1");
        contentvalues.put("puticcloud", cloudValue(puticftp));
        contentvalues.put("sadrzaj", cloudValue(sadrblst));
        contentvalues.put("mediashst", cloudValue(mediashblst));
        if (!cloudValue(sadrblst).equals(""))
            contentvalues.put("blob3", new StringUtils().toBytes(sadrblst));
        long id = DatabaseHolder.getDatabase().insert("archive", null, contentvalues);
        return id > 0 ? String.valueOf(id) : "";
    }

    private static String cloudValue(String s) {
        return (s == null || s.equals("0.0")) ? "" : s;
    }

    private static ArrayList<String> selectColumn(String column, String where, String[] args) {
        return readColumn(DatabaseHolder.getDatabase().query("archive", new String[]{column}, where, args, null, null, column));
    }

    private static ArrayList<String> readColumn(Cursor cursor) {
        ArrayList<String> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            String s = cursor.getString(0);
            result.add(s == null ? "" : s);
        }
        cursor.close();
        return result;
    }
}
