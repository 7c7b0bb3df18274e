package com.aldevia.pepint.cloud;

import com.aldevia.pepint.AppConstants;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CloudHttpClient {

    private String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();
        boolean firstParam = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (firstParam) {
                firstParam = false;
            } else {
                encodedParams.append("&");
            }
            encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            encodedParams.append("=");
            encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return encodedParams.toString();
    }

    private String postForm(HashMap<String, String> params) {
        String response = null;
        String url = "http://www.appserver.example/" + AppConstants.appDirectory + "ptCitajRaznoPoljaPoVoljiWhere.php";
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream();
                 BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
                writer.write(encodeParams(params));
                writer.flush();
            }
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                response = reader.readLine();
            } else {
                response = "Error Registering " + responseCode;
            }
        } catch (IOException e) {
            response = e.getLocalizedMessage();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    response = e.getLocalizedMessage();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    private ArrayList<HashMap<String, String>> parseRows(String rawJson, String[] fields) {
        HashMap<String, String> hm = new HashMap<>();
        ArrayList<HashMap<String, String>> sva = new ArrayList<>();
        if (rawJson == null) {
            hm.put("0", "0 rows");
            sva.add(hm);
            return sva;
        }

        String json = rawJson.startsWith("[") ? rawJson.substring(1, rawJson.length() - 1) : rawJson;
        try {
            JSONObject fullResult = new JSONObject(json);
            JSONArray jsonArray = fullResult.getJSONArray("redak");
            int count = jsonArray.length();
            if (count > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    hm = new HashMap<>();
                    for (String field : fields) {
                        Object object = jsonObject.get(field);
                        hm.put(field, !JSONObject.NULL.equals(object) ? (String) jsonObject.get(field) : "0.0");
                    }
                    sva.add(hm);
                }
            }
            if (count == 0) {
                hm.clear();
                hm.put("1", "0 rows");
                sva.add(hm);
            }
        } catch (JSONException e) {
            hm.clear();
            hm.put("-1", e.getLocalizedMessage());
            sva.add(hm);
            return sva;
        }
        if (hm.isEmpty()) {
            hm.put("0", "0 rows");
            sva.add(hm);
        }
        return sva;
    }

    ArrayList<HashMap<String, String>> query(String sqlQuery, String[] fields) {
        HashMap<String, String> params = new HashMap<>();
        StringBuilder sbField = new StringBuilder();

        for (int i = 0; i < fields.length; i++) {
            sbField.append(fields[i]);
            if (i < fields.length - 1) {
                sbField.append(",");
            }
        }
        params.put("poljasva", sbField.toString());
        params.put("sqlsql", sqlQuery);

        String rawJson = postForm(params);
        return parseRows(rawJson, fields);
    }
}
