package com.aldevia.pepint.cloud;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

import app.util.FormatHelper;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.note.NoteStore;
import com.aldevia.pepint.notification.sync.FormSender;

public class UploadTask extends AsyncTask<Object, Void, String> {
    private FormSender notifier;
    private FormatHelper encoder;
    private Context context;

    public UploadTask( Context context ) {
        this.context = context;
        this.notifier = new FormSender();
        this.encoder = new FormatHelper();
    }

    @Override
    protected void onPreExecute () {
    }
    @Override
    protected String doInBackground( Object... params ) {
        String putic = (String) params[0];
        String mZuid = (String) params[1];
        String mZuidBASE64 = encoder.encodeEmail(mZuid);
        String redakId = (String) params[2];
        String odkogaId = (String) params[3];
        String odkogaIdBASE64 = encoder.encodeEmail(odkogaId);
        String sadrBLSTenc = (String) params[4];
        String mediaBLSTenc = (String) params[5];
        String mediaBLSTsmenc = (String) params[6];
        String nazivmedije = (String) params[7];

        putic = StringUtils.encodeParts(putic);
        putic = encoder.encodeSpecialChars(putic);

        HashMap<String, String> completeFields = new HashMap<>();

        completeFields.put("putic",putic);
        completeFields.put("vlasnik",mZuidBASE64);
        completeFields.put("redakid",redakId);
        completeFields.put("odkoga",odkogaIdBASE64);
        completeFields.put("sadrbyenc",sadrBLSTenc);
        completeFields.put("mediabyenc",mediaBLSTenc);
        completeFields.put("mediasmbyenc",mediaBLSTsmenc);
        completeFields.put("nazivmedije",nazivmedije);
        completeFields.put("puticftp","");

        return notifier.post(completeFields);
    }
    @Override
    protected void onPostExecute (String result){
        NoteStore noter =  new NoteStore(context);
        noter.shareNote( result );
    }
}
