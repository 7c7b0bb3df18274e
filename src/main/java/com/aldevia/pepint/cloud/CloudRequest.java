package com.aldevia.pepint.cloud;

import android.graphics.Color;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudRequest {

    /**
     * Sends a delete request to the cloud
     */
    public static String[] sendDeleteRequest(String tabela, String polje, String poljevr, String akcija, String nosac) {
        String jsonReg = "";
        String line = "";
        String radim = akcija;
        String[] vrati = new String[]{"0", "", "", "0"}; //Upisan, Radim, BrojSlo, Naredba

        URL url = null;
        BufferedReader reader = null;

        Map<String, String> mapaP = new HashMap<String, String>();
        mapaP.put("polje", polje);
        mapaP.put("poljevr", poljevr.replaceAll(" ", AppConstants.emptyValue));
        mapaP.put("tabela", tabela);
        mapaP.put("radim", radim);
        mapaP.put("jsonreg", AppConstants.emptyValue);
        JSONObject jsonObject = new JSONObject(mapaP);

        try {

            jsonReg = jsonObject.toString();
            if (radim.equals("delete")) {

                if (nosac.equals("Message"))
                    url = new URL("http://www.appserver.example/" + AppConstants.appDirectory + "ntObrisiUclouduTreeNote.php?nosac=" + jsonReg);

                else if (nosac.equals("Data"))
                    url = new URL("http://www.appserver.example/" + AppConstants.appDirectory + "obrisiUclouduTree5.php?nosac=" + jsonReg);

            }

            if (url == null) {
                vrati[0] = "0";
                vrati[1] = "url is null";
                vrati[2] = "1965e";
                return vrati;
            }

            URLConnection conn = url.openConnection();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            int brojLinija = 0;
            while (((line = reader.readLine()) != null)) {
                if (line.substring(0, 1).equals("{")) {
                    // the first JSON line is the answer, otherwise the request itself is parsed below
                    jsonReg = line;
                    break;
                }
                vrati[0] = "0";
                vrati[brojLinija] = line;
                brojLinija++;
            }
            reader.close();

        } catch (MalformedURLException ex) {
            vrati[0] = "0";
            vrati[1] = "Sql syntax failed";
            vrati[2] = ex.getMessage();
            return vrati;
        } catch (IOException ex) {
            vrati[0] = "0";
            vrati[1] = "Sql syntax failed";
            vrati[2] = ex.getMessage();
            return vrati;
        }

        if (!jsonReg.equals("{}")) {
            try {
                JSONObject jsonObj = new JSONObject(jsonReg);
                vrati[0] = jsonObj.getString("Upisan");
                vrati[1] = jsonObj.getString("Radim");
                vrati[2] = jsonObj.getString("BrojSlo");
                vrati[3] = jsonObj.getString("Naredba");

            } catch (JSONException e) {
                AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#ff0000"));
            }
        }
        return vrati;
    }
}
