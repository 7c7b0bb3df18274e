package com.aldevia.pepint.cloud;

import com.aldevia.pepint.codec.Base64Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Turns rows read from the cloud into lists of string arrays
 */
public class CloudResultParser {


    public String encode(String osnovni) {
        return Base64Codec.encodeText(osnovni);
    }


    /**
     * Collects key/value pairs of the wanted fields from all rows
     */
    ArrayList<String[]> filterFields(ArrayList<HashMap<String, String>> dva, String[] fields) {
        ArrayList<String[]> vrati = new ArrayList<String[]>();

        if (dva.isEmpty()) return vrati;

        HashMap<String, String> mapa = null;
        if (dva.size() == 1) {
            mapa = dva.get(0);
        }
        if ((dva.size() == 1) && (CloudErrors.isErrorMap(mapa))) { //Catch errors in Cloud result
            vrati.add(new String[]{"0", "Error reading Cloud" + "\n" + mapa.get("-1")});
            return vrati;
        } else if (dva.size() == 1) {
            HashMap<String, String> mapaPoljaJedna = dva.get(0); //Catch messages instead of rows
            if (mapaPoljaJedna.containsKey("0")) {
                ArrayList<String[]> poruka = new ArrayList<String[]>();
                poruka.add(new String[]{"0", "No info from Cloud"});
                return poruka;
            }
            if (mapaPoljaJedna.containsKey("1")) {
                ArrayList<String[]> poruka = new ArrayList<String[]>();
                poruka.add(new String[]{"0", mapaPoljaJedna.get("1")});
                return poruka;
            }
        }

        String[] tmpVrati = new String[fields.length];

        for (int i = 0; i < dva.size(); i++) {
            HashMap<String, String> mapaPolja = dva.get(i);

            Set mapSet = mapaPolja.entrySet();
            Iterator mapIterator = mapSet.iterator();
            while (mapIterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) mapIterator.next();
                String keyValue = (String) mapEntry.getKey();

                for (String s : fields) {
                    if (keyValue.equals(s)) {
                        tmpVrati[0] = keyValue;
                        tmpVrati[1] = ((String) mapEntry.getValue());
                        vrati.add(tmpVrati);
                    }
                }

                tmpVrati = new String[]{"", ""};
            }
        }

        return vrati;
    }


    /**
     * Extracts the value of one column from each row
     */
    public ArrayList<String[]> extractColumn(ArrayList<HashMap<String, String>> dva, int fiksnaDuzina, String known) {

        ArrayList<String[]> sva = new ArrayList<String[]>();

        if (dva.isEmpty()) return sva;

        HashMap<String, String> mapa = null;
        if (dva.size() == 1) {
            mapa = dva.get(0);
        }
        if ((dva.size() == 1) && (CloudErrors.isErrorMap(mapa))) { //Catch errors in Cloud result
            sva.add(new String[]{"0", "Error reading Cloud" + "\n" + mapa.get("-1")});
            return sva;
        } else if (dva.size() == 1) {
            HashMap<String, String> mapaPoljaJedna = dva.get(0); //Catch messages instead of rows
            if (mapaPoljaJedna.containsKey("0")) {
                ArrayList<String[]> poruka = new ArrayList<String[]>();
                poruka.add(new String[]{"0", "No info from Cloud"});
                return poruka;
            }
            if (mapaPoljaJedna.containsKey("1")) {
                ArrayList<String[]> poruka = new ArrayList<String[]>();
                poruka.add(new String[]{"0", mapaPoljaJedna.get("1")});
                return poruka;
            }
        }

        String[] tmpVrati = new String[fiksnaDuzina]; //length given by the caller
        for (int i = 0; i < dva.size(); i++) {
            HashMap<String, String> mapaPolja = dva.get(i);
            Set mapSet = mapaPolja.entrySet();
            Iterator mapIterator = mapSet.iterator();
            while (mapIterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) mapIterator.next();
                String keyValue = (String) mapEntry.getKey();

                if (keyValue.equals(known)) {
                    tmpVrati[0] = (String) mapEntry.getValue();
                }

            }
            sva.add(tmpVrati);
            tmpVrati = new String[fiksnaDuzina];
        }

        return sva;
    }


    /**
     * Extracts the value of one column from each row
     */
    ArrayList<String[]> extractKeyedColumn(ArrayList<HashMap<String, String>> dva, int fiksnaDuzina, String known) {

        ArrayList<String[]> sva = new ArrayList<String[]>();

        if (dva.isEmpty()) return sva;

        HashMap<String, String> mapa = null;
        if (dva.size() == 1) {
            mapa = dva.get(0);
        }
        if ((dva.size() == 1) && (CloudErrors.isErrorMap(mapa))) { //Catch errors in Cloud result
            sva.add(new String[]{"0", "Error reading Cloud" + "\n" + mapa.get("-1")});
            return sva;
        } else if (dva.size() == 1) {
            HashMap<String, String> mapaPoljaJedna = dva.get(0); //Catch messages instead of rows
            if (mapaPoljaJedna.containsKey("0")) {
                ArrayList<String[]> poruka = new ArrayList<String[]>();
                poruka.add(new String[]{"0", "No info from Cloud"});
                return poruka;
            }
            if (mapaPoljaJedna.containsKey("1")) {
                ArrayList<String[]> poruka = new ArrayList<String[]>();
                poruka.add(new String[]{"0", mapaPoljaJedna.get("1")});
                return poruka;
            }
        }

        String[] tmpVrati = new String[fiksnaDuzina];

        for (int i = 0; i < dva.size(); i++) {
            HashMap<String, String> mapaPolja = dva.get(i);
            Set mapSet = mapaPolja.entrySet();
            Iterator mapIterator = mapSet.iterator();
            while (mapIterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) mapIterator.next();
                String keyValue = (String) mapEntry.getKey();
                if (keyValue.equals(known)) {
                    tmpVrati[0] = (String) mapEntry.getValue();
                }
            }
            sva.add(tmpVrati);
            tmpVrati = new String[fiksnaDuzina];
        }

        return sva;
    }

    public ArrayList<String[]> extractSyncFields(ArrayList<HashMap<String, String>> dva, int fiksnaDuzina) {

        ArrayList<String[]> sva = new ArrayList<String[]>();

        if (dva.isEmpty()) return sva;

        HashMap<String, String> mapa = null;
        if (dva.size() == 1) {
            mapa = dva.get(0);
        }
        if ((dva.size() == 1) && (CloudErrors.isErrorMap(mapa))) { //Catch errors in Cloud result
            sva.add(new String[]{"0", "Error reading Cloud" + "\n" + mapa.get("-1")});
            return sva;
        } else if (dva.size() == 1) {
            HashMap<String, String> mapaPoljaJedna = dva.get(0); //Catch messages instead of rows
            if (mapaPoljaJedna.containsKey("0")) {
                ArrayList<String[]> poruka = new ArrayList<String[]>();
                poruka.add(new String[]{"0", "No info from Cloud"});
                return poruka;
            }
            if (mapaPoljaJedna.containsKey("1")) {
                ArrayList<String[]> poruka = new ArrayList<String[]>();
                poruka.add(new String[]{"0", mapaPoljaJedna.get("1")});
                return poruka;
            }
        }

        String[] tmpVrati = new String[fiksnaDuzina]; //length given by the caller
        for (int i = 0; i < dva.size(); i++) {
            HashMap<String, String> mapaPolja = dva.get(i);
            Set mapSet = mapaPolja.entrySet();
            Iterator mapIterator = mapSet.iterator();
            while (mapIterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) mapIterator.next();
                String keyValue = (String) mapEntry.getKey();

                if (keyValue.equals("yr")) {
                    tmpVrati[0] = (String) mapEntry.getValue();
                }
                if (keyValue.equals("sadrblst")) {
                    tmpVrati[1] = (String) mapEntry.getValue();
                }
                if (keyValue.equals("mediashblst")) {
                    tmpVrati[2] = (String) mapEntry.getValue();
                }
                if (keyValue.equals("puticftp")) {
                    tmpVrati[3] = (String) mapEntry.getValue();
                }
                if (keyValue.equals("putic")) {
                    tmpVrati[4] = (String) mapEntry.getValue();
                }
                if (keyValue.equals("mzuid")) {
                    tmpVrati[5] = (String) mapEntry.getValue();
                }

            }
            sva.add(tmpVrati);
            tmpVrati = new String[fiksnaDuzina];
        }

        return sva;
    }

}
