package com.aldevia.pepint.settings;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.db.ArchiveStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The archive as rows for the content list, in putic order. Column 0 is "t-<row>-<rank>-<link>",
 * rank being the row length and link "1" when the path has rows below it; columns 1.. are the
 * parts of the putic after the root.
 */
public class TipsLoader {

    public static String[][] loadTips(boolean all) {
        String root = AppConstants.PREFIX + AppConstants.SEPARATOR;
        List<String[]> rows = new ArrayList<String[]>();
        for (String putic : ArchiveStore.listAllValues(all)) {
            String path = putic.startsWith(root) ? putic.substring(root.length()) : putic;
            if (path.replace(AppConstants.SEPARATOR, "").equals(""))
                continue;
            String[] parts = path.split(AppConstants.SEPARATOR);
            String[] row = new String[parts.length + 1];
            String link = ArchiveStore.isPuticDuplicated(path) ? "1" : "0";
            row[0] = "t-" + rows.size() + "-" + row.length + "-" + link;
            System.arraycopy(parts, 0, row, 1, parts.length);
            rows.add(row);
        }
        return rows.toArray(new String[0][]);
    }
}
