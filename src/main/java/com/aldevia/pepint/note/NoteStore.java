package com.aldevia.pepint.note;

import android.content.ContentValues;
import android.content.Context;
import android.widget.EditText;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.DatabaseHolder;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.crypto.ByteDecoder;
import com.aldevia.pepint.crypto.XorCipher;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.content.ContentFragment;
import com.aldevia.zgvrtici.R;

/**
 * Writes notes and messages into the archive, renames the current one and reports upload replies.
 */
public class NoteStore {

    private Context context;

    public NoteStore(Context context) {
        this.context = context;
    }

    /**
     * Inserts the row (and its folder's row, as a pull does), then writes its three blobs and the two upload columns. Returns the number
     * of steps that wrote, so 6 means all were stored.
     */
    public int saveNote(String putic, String zm, String yr, String text, byte[] media, byte[] blob2, String yq, String yp, String puticcloud) {
        String[] folder = StringUtils.tryRemoveLast(putic);
        if (folder[0].equals("1"))
            ArchiveStore.insertIfMissing(folder[1]);
        long id = ArchiveStore.insertArchive(new String[]{putic, yr, yq, zm, yp, puticcloud});
        if (id < 1)
            return 0;
        String rowId = String.valueOf(id);
        byte[] blob3 = XorCipher.encrypt(StringUtils.toUtf8Bytes(text));
        int steps = 1;
        steps += ArchiveStore.updateBlob("id", rowId, "blob3", blob3);
        steps += ArchiveStore.updateBlob("id", rowId, "media", media);
        steps += ArchiveStore.updateBlob("id", rowId, "blob2", blob2);
        steps += updateText(rowId, "sadrzaj", ByteDecoder.decodeBytes(blob3));
        steps += updateText(rowId, "mediashst", ByteDecoder.decodeBytes(blob2));
        return steps;
    }

    private int updateText(String rowId, String column, String value) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(column, value);
        return DatabaseHolder.getDatabase().update("archive", contentvalues, "id = ?", new String[]{rowId});
    }

    /**
     * Gives the current place the entered name as its last part and shows it under the new name.
     */
    public void renameNote(EditText input) {
        String name = StringUtils.sanitize(String.valueOf(input.getText()).trim(), '-');
        String place = AppConstants.getLastPlace();
        String last = StringUtils.lastPart(place);
        if (name.equals("") || last.equals(""))
            return;
        int at = place.lastIndexOf(last);
        String newPlace = place.substring(0, at) + name + place.substring(at + last.length());
        String prefix = AppConstants.KEY_PREFIX + AppConstants.KEY_SEPARATOR;
        if (ArchiveStore.updatePutic(prefix + place, prefix + newPlace) > 0) {
            AppConstants.setLastPlace(newPlace);
            ContentFragment.loadSelection(newPlace, true);
        } else {
            new StringUtils().showShortToast(context.getString(R.string.pathdoesnotexist), context);
        }
    }

    /**
     * Shows the reply of the upload form.
     */
    public void shareNote(String serverResult) {
        if (serverResult != null)
            new StringUtils().showLongToast(serverResult, context);
    }
}
