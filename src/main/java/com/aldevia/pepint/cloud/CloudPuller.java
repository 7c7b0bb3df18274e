package com.aldevia.pepint.cloud;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.db.DosloDao;
import com.aldevia.pepint.codec.StringUtils;

/**
 * Pulls the records for one path from the cloud, stores them in the archive, then deletes local
 * rows whose yq the cloud no longer lists.
 */
public class CloudPuller {

    // index of the next "#_=%" marker at or after start, 0 if there is none
    private int findMarker(byte[] bytes,int start) {
        byte[] marker="#_=%".getBytes();
        if (bytes.length<=1) return 0;
        final int len=bytes.length;
        int i=start;
        for (i=start;i<bytes.length;i++) {
            // Returning 0 for "not found" cannot be told apart from a marker at index 0. The loop
            // in fetchAndSync treats any k <= i as the end of the data.
            if (i<len-1 && bytes[i]==marker[0] && i+1<len-1 && bytes[i+1]==marker[1] && i+2<len-1 && bytes[i+2]==marker[2] && i+3<len-1 && bytes[i+3]==marker[3]) return i;
        }
        return 0;
    }

    /**
     * Failures return {"0", negative code, message, "0"}, or a 3-element array for the -7 case.
     * Success returns {summary, "1", "", PULL_RESULT or PULL_RESULT_DELETED}.
     */
    public String[] fetchAndSync(String callerTag,String userMail,String currentField,String currentPutic,String keyPrefix,String fromWhom) {
        String[] greske=new String[]{"0","","","0"};
        Map<String, String> request = new HashMap<String,String>();
        String defpth=userMail;
        request.put("vlasnik",userMail);
        // The JSON text goes into the URL query unencoded, so spaces in the field and path are
        // swapped for SPACE_REPLACEMENT first.
        request.put("polja",currentField.replaceAll(" ",AppConstants.SPACE_REPLACEMENT));
        request.put("depth","0");
        request.put("odkoga",fromWhom);
        request.put("jsonreg", AppConstants.SPACE_REPLACEMENT);
        String cleanPutic=currentPutic.replaceAll(" ",AppConstants.SPACE_REPLACEMENT);
        request.put("putic",  cleanPutic);
        JSONObject jreq = new JSONObject(request);
        URL url=null;

        try {
            url = new URL("https://www.notes-cloud.example/" + AppConstants.CLOUD_DIR +"ntCitajIzCloudaTekstiBlob6.php?request="+jreq.toString());
        } catch (MalformedURLException ex) {
            greske[0]="0"; greske[1]="-1"; greske[2]="Bad Url";
            return greske;
        }
        URLConnection ucon = null;
        try {
            ucon = url.openConnection();
        } catch (IOException ex) {
            greske[0]="0"; greske[1]="-2";greske[2]="Can not open Url connection";
            return greske;
        }
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(ucon.getInputStream());
        } catch (IOException ex) {
            greske[0]="0"; greske[1]="-3";greske[2]="Check Internet connection";
            return greske;
        }
        byte[] bytes = StringUtils.readStream(bis);
        try {bis.close();} catch (Exception e){greske[0]="0";greske[1]="-4";greske[2]=e.getLocalizedMessage();return greske;}
        // A reply shorter than 6 bytes is read as a status byte. An empty reply gives -6. A first
        // byte of 1 with two or more bytes, or any unlisted byte, falls through to parsing.
        if (bytes.length<6) {
            greske[0]="0";
            greske[2]="No nodes from Cloud.";
            try {
                byte b=bytes[0];
                if (b==-1) {greske[1]="-5";return greske;}
            } catch (ArrayIndexOutOfBoundsException e) {greske[2]="No bytes Cloud.";greske[1]="-6";return greske;}
            if (bytes[0]==3) {greske[1]="-7"; return greske;}
            if (bytes[0]==7) {greske[1]="-8";greske[2]="This device is out of memory";return greske;}
            if (bytes[0]==1) {
                greske[0]="0";
                greske[2]="Out of memory and via file failed";
                if (bytes.length<2) {greske[1]="-9";return greske;}
            }
            if (bytes[0]==9) {greske[1]="-10";greske[2]="No data from Cloud- "+Byte.toString(bytes[0]);return greske;}
            if (bytes[0]==6 || bytes[0]==8) {greske[1]="-11";greske[2]="Out of memory - "+Byte.toString(bytes[0]);return greske;}
        }
        ArrayList<String> received=new ArrayList<String>();
        int kol=0; int azur=0; int failed=0;
        DosloDao.clearDoslo(); // prepare for reply log
        String lastPlace=AppConstants.getLastPlace();
        String trimmedPutic=cleanPutic.replace(Settings.getPathPrefix()+"-","");
        String ownPath=(!lastPlace.contains("@") ? StringUtils.decodeWithSpecial(trimmedPutic.replace(AppConstants.ROOT + AppConstants.SEPARATOR,"")) : lastPlace).replace(""+AppConstants.SEPARATOR,"");
        CloudParser parser = new CloudParser();
        app.util.FormatHelper formatHelper = new app.util.FormatHelper();
        String defRes = "";
        String lastUsedPutic="";
        int i=0;
        int k=0;
        String kr = "";
        // Each record is four fields (path, value, yq, yr), each ended by the 4-byte marker, then
        // two blob segments ended by findBlobEnd. Every i=k+4 skips a marker.
        while (i+1<bytes.length) {
            k=findMarker(bytes,i);
            // Stops when no marker remains after i.
            if(i>=k) break;
            byte[] bytKey = parser.copyRange(bytes, i, k);
            try {
                kr = new String(bytKey,"UTF-8");
            } catch (UnsupportedEncodingException e) { //skip this put
                failed++;
                continue;}
            i=k+4;
            k=findMarker(bytes,i);
            byte[] bytVal=parser.copyRange(bytes,i,k);
            String vr;
            try {
                vr = new String(bytVal,"UTF-8");
            } catch (UnsupportedEncodingException e) {//skip this put
                failed++;
                continue;}
            i=k+4;
            defpth=formatHelper.encodeEmail(defpth);
            k=findMarker(bytes,i);
            byte[] bytYq=parser.copyRange(bytes,i,k);
            String yq;
            try {
                // Every yq received is kept so the cleanup after the loop spares those local rows.
                yq = new String(bytYq,"UTF-8"); received.add(yq); //for clear exist action
            } catch (UnsupportedEncodingException e) { //skip this put
                failed++;
                continue;
            }
            i=k+4;
            k=findMarker(bytes,i);
            byte[] bytYr=parser.copyRange(bytes,i,k);
            try {
                defRes = new String(bytYr,"UTF-8");
            } catch (UnsupportedEncodingException e) { //skip this put
                failed++;
                continue;
            }
            i=k+4;
            defRes =  formatHelper.decodeEmail(defRes);
            String decoded=StringUtils.decodeSpecialChars(StringUtils.decodeWithSpecial(kr));
            String ownEml= StringUtils.firstEmail(ownPath);
            String pathEml=StringUtils.firstEmail(decoded);
            // When the path belongs to another user, its first email part is replaced by ownPath's
            // emails. A nonempty yr that differs from the own email is inserted after it, unless
            // Settings is busy.
            String addAlfa="";// case two actors
            if (!ownEml.equals(Settings.getUserName())) {
                addAlfa=StringUtils.filterEmails(ownPath);
                decoded=decoded.replace(pathEml+AppConstants.SEPARATOR,addAlfa);
                if (!ownEml.equals(defRes)) {  //not same actors
                    if (!defRes.equals("") && !Settings.isBusy())
                        decoded=decoded.replace(ownEml,ownEml+AppConstants.SEPARATOR+defRes);
                }
            }
            // refreshLog runs only when the last part of this path differs from the field resolved
            // for the previous 4-part path.
            if (StringUtils.countParts(decoded)==4) {
                String q[]=StringUtils.tryRemoveLast(decoded);
                String spInsPt=q[1]; //last in queue
                if (!lastUsedPutic.equals(spInsPt)) { //don't do same putic twice
                    lastUsedPutic=ArchiveStore.resolveField(decoded);
                    parser.refreshLog(defRes,lastUsedPutic);
                }
            }
            // is this root (from start)?
            if (StringUtils.takeFirstParts(decoded,1).equals(AppConstants.ROOT + AppConstants.SEPARATOR) && StringUtils.countParts(decoded)>=2) { //insert or update into db, then fill the blobs
                // A row with this path and yq already in place is left alone, and its blobs are
                // read but not written.
                String[] alive=ArchiveStore.getByPuticAndYq(decoded,yq);
                boolean ins=false;
                if (alive.length<1) {
                    alive=ArchiveStore.getByPutic(decoded);
                    if (alive.length<1) { //insert
                        // Removing any row with the same yq first keeps one row per yq when a
                        // record moves to a new path.
                        ArchiveStore.deleteByYq(yq);
                        // The "T" + KEY_SEPARATOR form stored here is the same one used in the
                        // pattern queried after the loop.
                        long rowId=ArchiveStore.insertArchive(new String[]{decoded,vr,yq,defRes,"1",keyPrefix+AppConstants.KEY_SEPARATOR+"T"+AppConstants.KEY_SEPARATOR+kr});
                        if (rowId<1)
                        {
                            greske[1]="-13";
                            greske[2]="Raw insert failed.";
                            return greske;
                        }
                        DosloDao.insertDoslo(decoded, vr, "", "0");
                        kol++;
                    }
                    else { //update: same putic with another yq
                        ArchiveStore.updateYqYrZm(decoded, yq, vr, defRes);
                        DosloDao.insertDoslo(decoded, vr, "", "0");
                        azur++;
                    }
                    ins=true; // need to update the blobs
                }
                // the next two segments go to blob3 and blob2
                byte[] remas;
                // Both blob segments are always consumed, even when nothing is written, so i lands
                // on the next record.
                k=parser.findBlobEnd(bytes,i);
                if (k==-7) return new String[]{"0","00","Something went wrong - -7 "};
                remas=parser.copyRange(bytes, i, k);
                // blob3 is written only when longer than 1 byte. blob2 is written when it has at
                // least 1 byte, and media is then cleared to an empty value.
                if (ins && remas.length>1) {
                    long updt=ArchiveStore.updateBlob("putic",decoded,"blob3",remas);
                    if (updt!=1)
                    {greske[1]="-21";greske[2]="Blob3 update failed";}
                }
                i=k+4;
                k=parser.findBlobEnd(bytes,i);
                // With no end for the second blob, the loop ends without storing blob2.
                if (k==0) break;
                remas=parser.copyRange(bytes, i, k);
                if (ins && remas.length>=1) {
                    long updt=ArchiveStore.updateBlob("putic",decoded,"blob2",remas);
                    if (updt!=1)
                    {greske[1]="-22";greske[2]="Blob2 update failed";}
                    updt=ArchiveStore.updateBlob("putic",decoded,"media",(new String("")).getBytes());
                    if (updt!=1)
                    {greske[1]="-23";greske[2]="Media empty update failed";}
                }
                i=k+4;
            } //root elem
            else {
                greske[1]="-12";
                greske[2]="Invalid path shape. -159";
                return greske;
            }
        }
        // defRes now holds the yr of the last record, or "" if none came. The local rows to
        // compare come from trimmedPutic, unless it is empty or already holds the ROOT prefix.
        String dbKey=StringUtils.encodeParts(AppConstants.ROOT +AppConstants.SEPARATOR+defRes);
        String dbKeyLast=AppConstants.ROOT +AppConstants.SEPARATOR+trimmedPutic;
        if (trimmedPutic.equals("") || trimmedPutic.contains(AppConstants.ROOT +AppConstants.SEPARATOR)) dbKeyLast=dbKey;
        String[] existKeys=ArchiveStore.queryCloudColumn("archive","yq","%T"+ AppConstants.KEY_SEPARATOR + dbKeyLast,"putic");
        int m=existKeys.length;
        String[] osvjezeno=StringUtils.toArray(received);
        // Local yq values also sent by the cloud are blanked; whatever is left is a deletion
        // candidate.
        for (i=0;i<m;i++){
            for (String rr: osvjezeno) {
                if (existKeys[i].equals(rr)) {
                    existKeys[i]="";
                    break;
                }
            }
        }
        ArrayList<String> kandidati=new ArrayList<String>();
        i=existKeys.length-1;
        int bi=0;
        int deleted=0;
        String boris="";
        // Rows with a count of "0" are deleted at once. The others get a second check after this
        // pass has finished its deletions.
        for (;i>-1;i--) {
            if (existKeys[i].equals("")) continue;
            String r=ArchiveStore.findPuticByYq(existKeys[i]);
            String cnt=ArchiveStore.countEntries(r);
            if (cnt.equals("0")) {
                bi=ArchiveStore.deleteFlaggedPutic(r.trim());
                if (bi>0) {deleted++;boris=r.trim();}
            }
            else {
                kandidati.add(r);
            }
        }
        for (i=0;i<kandidati.size();i++) {
            String cnta=ArchiveStore.countEntries(kandidati.get(i));
            if (cnta.equals("0")) {
                bi=ArchiveStore.deleteFlaggedPutic(kandidati.get(i).trim());
                if (bi>0) {deleted++;boris=kandidati.get(i).trim();}
            }
        }
        String cloudRes=AppConstants.PULL_RESULT;
        // Only a pull that purely deleted rows reports PULL_RESULT_DELETED and logs the field of
        // the last deleted path.
        if (kol==0 && deleted>0 && azur==0) {
            cloudRes=AppConstants.PULL_RESULT_DELETED;
            String field=ArchiveStore.resolveField(boris);//show where things popped up
            if (!field.equals("1")) DosloDao.insertDoslo(field,"", "", "0");
        }
        // failed counts only decode failures; blob update failures are not included.
        String summary="Summary:\ninserted "+String.valueOf(kol)+",\nupdated "+String.valueOf(azur)+",\ndeleted "+String.valueOf(deleted)+"\nfailed "+String.valueOf(failed);
        return new String[]{summary,"1","",cloudRes};
    }
}
