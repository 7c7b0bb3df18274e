package com.aldevia.pepint.cloud;

import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.db.DosloDao;

import java.util.Arrays;

/**
 * Byte helpers for the binary pull reply of CloudPuller.
 */
public class CloudParser {

    public byte[] copyRange(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    // index of the "#_=%" that ends the blob starting at start, 0 if there is none
    public int findBlobEnd(byte[] bytes, int start) {
        if (bytes == null || start < 0) return -7;
        for (int i = start; i + 3 < bytes.length; i++) {
            if (bytes[i] == '#' && bytes[i + 1] == '_' && bytes[i + 2] == '=' && bytes[i + 3] == '%') return i;
        }
        return 0;
    }

    // a newly arrived path whose parent has no row ("1" = it has one): the parent row is added and logged
    public void refreshLog(String yr, String field) {
        if (field.equals("1")) return;
        ArchiveStore.insertIfMissing(field);
        DosloDao.insertDoslo(field, yr, "", "0");
    }
}
