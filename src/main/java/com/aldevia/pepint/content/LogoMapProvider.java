/*
 * Builds the keyword-to-drawable table that LogoExpandableAdapter matches row labels against by
 * substring. Each call returns a new HashMap, so the adapter's constructor replaces its shared map
 * with a fresh copy.
 */
package com.aldevia.pepint.content;

import com.aldevia.zgvrtici.R;

import java.util.HashMap;

public class LogoMapProvider {
    public static HashMap<String, Integer> buildLogoMap() {
        // Keys must be lowercase because labels are lower-cased before matching. Several keys may
        // share one drawable; "plesivicka@" and "plešivička" both give ples30.
        HashMap<String, Integer> logoMap = new HashMap<>();
        logoMap.put("agile@", R.drawable.agile30);
        logoMap.put("egradjani@", R.drawable.egradj30);
        logoMap.put("smjernice@", R.drawable.smjernice30);
        logoMap.put("osoba@", R.drawable.logomt30);
        logoMap.put("poslovni@", R.drawable.poslovni30);
        logoMap.put("scrum@", R.drawable.logosc30);
        logoMap.put("plesivicka@", R.drawable.ples30);
        logoMap.put("plešivička", R.drawable.ples30);
        logoMap.put("vinska@", R.drawable.vinska30);
        logoMap.put("demo.tvrtka@", R.drawable.pepi30);
        logoMap.put("nakit@", R.drawable.nakit30);
        logoMap.put("sirupi@", R.drawable.sirupi30);
        logoMap.put("zagreb@b", R.drawable.poslovnica30);
        logoMap.put("promo", R.drawable.promo30);
        logoMap.put("route@", R.drawable.route30);
        logoMap.put("itc", R.drawable.iconit30);
        logoMap.put("service", R.drawable.service30);
        logoMap.put("fun", R.drawable.iconfun30);
        logoMap.put("zagreb@mu", R.drawable.muzej30);
        logoMap.put("tourist", R.drawable.tourist30);
        logoMap.put("test", R.drawable.tourist30);
        logoMap.put("zagreb@host", R.drawable.hostel30);
        logoMap.put("zagreb@taxi", R.drawable.taxi30);
        logoMap.put("zagreb@zhoop", R.drawable.zagreb30);
        logoMap.put("zagreb@tourist01", R.drawable.zgsetnja30);
        logoMap.put("zagreb@phar", R.drawable.pharmacy30);
        logoMap.put("zagreb@kultur", R.drawable.kultura30);
        // findLogoKey falls back to this key when no other keyword matches, so this entry must
        // stay in the map.
        logoMap.put("etrsp", R.drawable.e00t30);
        logoMap.put("regos", R.drawable.regos30);
        logoMap.put("zagreb@vrtic", R.drawable.zgvrtici30);
        logoMap.put("zagreb@top", R.drawable.iconrestoran30);
        // A second put with an existing key replaces the earlier value, so "zagreb@top" ends up
        // mapped to zgmuzeji30.
        logoMap.put("zagreb@top", R.drawable.zgmuzeji30);
        logoMap.put("gdpr@", R.drawable.gdpr30);
        logoMap.put("kuhar@", R.drawable.kuhar30);
        return logoMap;
    }
}
