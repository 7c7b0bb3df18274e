package com.aldevia.pepint.cloud;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.aldevia.pepint.AppConstants;

public class FieldDeleter {
    private static String encodeForm(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) first = false;
            else result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /* ptDeleteTablePolja.php()*/
    private static String[] post(HashMap<String, String> params) {
        String[] returnString = { "0", "0" };

        String queryURL = ("http://www.appserver.example/" + AppConstants.pathPrefix + "ptDeleteTablePolja.php");

        HttpURLConnection con = null;
        BufferedReader reader = null;
        String finalData = "";
        try {
            URL url = new URL(queryURL);
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(15000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);

            try (OutputStream os = con.getOutputStream();
                 BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"))) {
                writer.write(encodeForm(params));
                writer.flush();
                writer.close();
                os.close();
            }
            int status = con.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                finalData = reader.readLine();
            } else {
                finalData = "Error Registering " + status;
            }
        } catch (IOException e) {
            System.out.println(e.getMessage());
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
            if (con != null) con.disconnect();
        }

        if( finalData.toLowerCase().contains(AppConstants.successMarker.toLowerCase()) ){
            // the value after the last colon, without the closing brace
            String[] array = finalData.split(":");
            returnString = new String[]{"1", array[array.length - 1].replace("}","")};
        } else if( finalData.contains("\"0\"") ){
            returnString = new String[]{ "0", "Nothing deleted" };
        }
        return returnString;
    }

    public static String[] deleteTable( String sqlCommand ) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sqlsql",sqlCommand);
        return post(params);
    }
}
