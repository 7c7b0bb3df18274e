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
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.aldevia.pepint.AppConstants;

public class FormPoster {
    protected String endpoint = "ptInsertUpdateRaznoPoljaPoVolji.php";

    protected String encodeForm(HashMap<String, String> params) throws UnsupportedEncodingException {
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

    /* ptInsertUpdateRaznoPoljaPoVolji.php()*/
    public String post(HashMap<String, String> params) {
        String queryURL = ("http://www.appserver.example/" + AppConstants.pathPrefix + endpoint);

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
                 BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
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
        // any reply containing the success marker is reduced to the marker itself
        if( finalData.contains(AppConstants.successMarker) ){
            finalData = AppConstants.successMarker;
        }
        return finalData;
    }
}
