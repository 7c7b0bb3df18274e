package com.aldevia.pepint.cloud;

import java.util.HashMap;

public class DataInserter {

    private static String insertToTable = "podaci";
    private static String insertThis1 = "vlasnik";
    private static String insertThis2 = "mzuid";
    private static String insertThis3 = "useruid";
    private static String insertThis4 = "odkoga";
    private static String insertThis5 = "putic";
    private static String insertThis6 = "yr";
    private static String insertThis7 = "sadrblst";
    private static String insertThis8 = "mediashblst";
    private static String insertThis9 = "puticftp";

    FormPoster poster = null;

    public DataInserter(){
        poster = new FormPoster();
    }

    public String insert( String mail, String mzuid, String useruid, String senderId, String putic, String yr, String sadrBLST, String medijaBLST, String ftpPath){
        HashMap<String, String> params = new HashMap<>();

        mail = "'"+ mail +"'";
        mzuid = "'"+ mzuid +"'";
        useruid = "'"+ useruid +"'";
        senderId = "'"+ senderId +"'";
        putic = "'"+ putic +"'";
        yr = "'"+ yr +"'";
        sadrBLST = "'"+ sadrBLST.replace("'", "''") +"'";
        medijaBLST = "'"+ medijaBLST.replace("'", "''") +"'";
        ftpPath = "'"+ ftpPath +"'";

        params.put(insertThis1, mail);
        params.put(insertThis2, mzuid);
        params.put(insertThis3, useruid);
        params.put(insertThis4, senderId);
        params.put(insertThis5, putic);
        params.put(insertThis6, yr);
        params.put(insertThis7, sadrBLST);
        params.put(insertThis8, medijaBLST);
        params.put(insertThis9, ftpPath);

        params.put("sqlsql","INSERT INTO " + insertToTable + " (" + insertThis1 + ", " + insertThis2 + ", " + insertThis3 + ", " + insertThis4 + ", " + insertThis5 + ", " + insertThis6 + ", " + insertThis7 + ", " + insertThis8 + ", " + insertThis9 + ") VALUES (" + mail + "," + mzuid + "," + useruid + "," + senderId + "," + putic + "," + yr + "," + sadrBLST + "," + medijaBLST + "," + ftpPath +")");
        return poster.post(params);
    }
}
