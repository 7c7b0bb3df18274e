package com.aldevia.pepint.cloud;

import android.os.AsyncTask;

import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.db.RaznoDao;

import java.util.HashMap;

/**
 * Records in the cloud a phone call made from a number in the text of a place: (place, number).
 */
public class InsertTextTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... params) {
        String owner = new StringUtils().escapeEmailSimple(RaznoDao.selectRaznoColumn("sr"));
        HashMap<String, String> form = new HashMap<>();
        form.put("sqlsql", "INSERT INTO pozivi (vlasnik, putic, broj) VALUES ('" + owner.replace("'", "''") + "','"
                + StringUtils.encodeParts(params[0]).replace("'", "''") + "','" + params[1].replace("'", "''") + "')");
        return new FormPoster().post(form);
    }
}
