package com.aldevia.pepint.cloud;

import java.util.HashMap;

public class CloudErrors {

    public static boolean isErrorMap(HashMap<String, String> map) {
        return (map.containsKey("Error") && map.size() == 1) || (map.containsKey("-1") && map.size() == 1);
    }
}
