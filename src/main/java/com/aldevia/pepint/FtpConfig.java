package com.aldevia.pepint;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected plugin: its e-mail, languages, map entries and last update.
 */
public class FtpConfig {

    private static String lastStatus = "", localDir = "", surname = "", status = "";
    private static List<String> remoteFiles;
    private static List<String> localFiles = new ArrayList<String>();

    public static String getLastStatus() { return lastStatus; }
    public static void setLastStatus(String s) { lastStatus = s; }
    public static List<String> getRemoteFiles() { return remoteFiles; }
    public static void setRemoteFiles(ArrayList<String> l) { remoteFiles = l; }
    public static List<String> getLocalFiles() { return localFiles; }
    public static void setLocalFiles(ArrayList<String> l) { localFiles = l; }
    public static void setLocalDir(String s) { localDir = s; }
    public static void setSurname(String s) { surname = s; }
    public static void setStatus(String s) { status = s; }
}
