package com.aldevia.pepint;

import android.graphics.Bitmap;

import com.aldevia.pepint.settings.Account;

import java.util.List;

/**
 * Shared constants and the browsing state. Names that must agree hold one value: every separator
 * is SEPARATOR, and every archive-key prefix is DOMAIN.
 */
public class AppConstants {

    public static final String SEPARATOR = "/";
    public static final String separator = SEPARATOR;
    public static final String KEY_SEPARATOR = SEPARATOR;
    public static final String keySeparator = SEPARATOR;
    public static final String putSeparator = SEPARATOR;

    public static final String DOMAIN = "Zoopam";
    public static final String putPrefix = DOMAIN;
    public static final String KEY_PREFIX = DOMAIN;
    public static final String keyPrefix = DOMAIN;
    public static final String archivePrefix = DOMAIN;
    public static final String ARCHIVE_PREFIX = DOMAIN;
    public static final String rootPath = DOMAIN;
    public static final String ROOT = DOMAIN;
    public static final String PREFIX = DOMAIN;

    public static final String DISPLAY_SEPARATOR = " > ";
    public static final String ALT_SEPARATOR = " > ";
    public static final String LIST_SEPARATOR = ALT_SEPARATOR;
    public static final String ENCODED_SEPARATOR = "|";
    public static final String SUFFIX = " (+)";
    public static final String MARKER = SUFFIX;

    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_PLACE = "place";
    public static final String TYPE_COORDS = "coords";
    public static final String TYPE_PATH = "path";
    public static final String COORDINATES_TAG = TYPE_COORDS;
    public static final String GPS_POINTS = TYPE_PLACE;
    public static final String LABEL_PREFIX = "(";
    public static final String LABEL_SUFFIX = ")";

    public static final String ALL_SCOPE = "all";
    public static final String baseLanguage = ALL_SCOPE;
    public static final String LIST_DELIMITER = ",";
    public static final String ENTRY_DELIMITER = "=";
    public static final String NO_DATA = "No data from Cloud.";
    public static final String PULL_RESULT = "pulled";
    public static final String PULL_RESULT_DELETED = "deleted";

    public static final String successMarker = "success";
    public static final String STATUS_TOKEN = successMarker;
    public static final String RESPONSE_OK = successMarker;
    public static final String appDirectory = "";
    public static final String pathPrefix = appDirectory;
    public static final String CLOUD_DIR = "";
    // UploadTask takes serverBase + endpoint + syncType as an archive key.
    public static final String serverBase = DOMAIN;
    public static final String endpoint = SEPARATOR;
    public static final String SPACE_REPLACEMENT = "%20";
    public static final String emptyValue = SPACE_REPLACEMENT;
    public static final String ALLOWED_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "0123456789čćđšžČĆĐŠŽ-._ ";
    public static final String fieldSeparator = ";";
    public static final String defaultValue = "";

    public static final String sourceCloud = "cloud";
    public static final String sourcePublic = "public";
    public static final String sourceMode = sourceCloud;
    public static final String MODE_FULL = "full";
    public static final String CURRENT_MODE = MODE_FULL;
    // The route item of the link dialog is matched by its label and asks for a fix that is sent.
    public static final String ACTION_RESET = "Show route";
    public static final String MODE_SEND = ACTION_RESET;
    public static final String MODE_CALCULATE = "calculate";
    public static final String DEFAULT_TEMP_LABEL = "My location";
    public static final String TOKEN_SUFFIX = "-token";

    public static final String NOTE_MARK = "-n";
    public static final String MESSAGE_MARK = "-m";
    public static final String ENTRY_MARK = "-e";
    public static final String noteType = NOTE_MARK;
    public static final String commentType = ENTRY_MARK;
    public static final String FIND_MODE = "find";

    public static final String demoMarker = "da";
    public static final String duplicateMarker = "duplicate";
    public static final String rowTag = "ne";
    public static final String registerRequest = "login";
    public static final String progressMessage = "Please wait...";
    public static final String UNREGISTER_REQUEST = "unregister";

    private static String lastPlace = "";
    private static List<String> pickedItems;
    private static String cachedPath = "";
    private static int selectedIndex, pageNumber, pageSize, retryCount, mediaCount, itemCount;
    private static boolean demoMode, flagged, editing, loading, searching, pendingSend, connected;
    private static String currentLabel = "", childCode = "22", groupCode = "22", queryText = "";
    private static String currentQuery = "", tempValue = "", currentTitle = "", currentRoute = "";
    private static String searchTerm = "", currentDesc = "", composeMode = "", lastSearch = "";
    private static String currentText = "", tempLabel = "", currentPage = "";
    private static Bitmap logoBitmap;
    private static boolean simpleMessage, receiveMessage, updateData, pullPlugin, netLocation, gpsLocation;
    // Push messaging is not rebuilt: a stand-in registration token, one per install run.
    private static String pushToken = "stand-in-" + java.util.UUID.randomUUID();
    private static String blank = "P", currentRegion = "Nothing found", lastMessage = "";

    public static String getLastPlace() { return lastPlace; }
    public static void setLastPlace(String s) { lastPlace = s; }
    public static List<String> getPickedItems() { return pickedItems; }
    public static void setPickedItems(List<String> l) { pickedItems = l; }
    public static String getCachedPath() { return cachedPath; }
    public static void setCachedPath(String s) { cachedPath = s; }
    public static int getSelectedIndex() { return selectedIndex; }
    public static void setSelectedIndex(int i) { selectedIndex = i; }
    public static int getPageNumber() { return pageNumber; }
    public static void setPageNumber(int i) { pageNumber = i; }
    public static int getPageSize() { return pageSize; }
    public static void setPageSize(int i) { pageSize = i; }
    public static int getRetryCount() { return retryCount; }
    public static void setRetryCount(int i) { retryCount = i; }
    public static boolean isDemoMode() { return demoMode; }
    public static void setDemoMode(boolean b) { demoMode = b; }
    public static boolean isFlagged() { return flagged; }
    public static void setFlagged(boolean b) { flagged = b; }
    public static String getCurrentLabel() { return currentLabel; }
    public static void setCurrentLabel(String s) { currentLabel = s; }
    public static boolean isEditing() { return editing; }
    public static void setEditing(boolean b) { editing = b; }
    public static boolean isLoading() { return loading; }
    public static void setLoading(boolean b) { loading = b; }
    public static String getChildCode() { return childCode; }
    public static void setChildCode(String s) { childCode = s; }
    public static String getGroupCode() { return groupCode; }
    public static void setGroupCode(String s) { groupCode = s; }
    public static int getMediaCount() { return mediaCount; }
    public static void setMediaCount(int i) { mediaCount = i; }
    public static void setItemCount(int i) { itemCount = i; }
    public static int getItemCount() { return itemCount; }
    public static boolean isSearching() { return searching; }
    public static void setSearching(boolean b) { searching = b; }
    public static void setQueryText(String s) { queryText = s; }
    public static String getQueryType() { return queryText; }
    public static String getLastAction() { return queryText; }
    public static String getCurrentQuery() { return currentQuery; }
    public static void setCurrentQuery(String s) { currentQuery = s; }
    public static Bitmap getLogoBitmap() { return logoBitmap; }
    public static void setLogoBitmap(Bitmap b) { logoBitmap = b; }
    public static String getTempValue() { return tempValue; }
    public static void setTempValue(String s) { tempValue = s; }
    public static String getCurrentTitle() { return currentTitle; }
    public static void setCurrentTitle(String s) { currentTitle = s; }
    public static String getCurrentRoute() { return currentRoute; }
    public static void setCurrentRoute(String s) { currentRoute = s; }
    public static String getSearchTerm() { return searchTerm; }
    public static void setSearchTerm(String s) { searchTerm = s; }
    public static String getCurrentDesc() { return currentDesc; }
    public static void setCurrentDesc(String s) { currentDesc = s; }
    public static void setComposeMode(String s) { composeMode = s; }
    public static String getComposeMode() { return composeMode; }
    public static String getLastSearch() { return lastSearch; }
    public static void setLastSearch(String s) { lastSearch = s; }
    public static boolean isSimpleMessage() { return simpleMessage; }
    public static void setSimpleMessage(boolean b) { simpleMessage = b; }
    public static boolean isReceiveMessage() { return receiveMessage; }
    public static void setReceiveMessage(boolean b) { receiveMessage = b; }
    public static boolean isUpdateData() { return updateData; }
    public static void setUpdateData(boolean b) { updateData = b; }
    public static boolean isPullPlugin() { return pullPlugin; }
    public static void setPullPlugin(boolean b) { pullPlugin = b; }
    public static boolean isNetLocation() { return netLocation; }
    public static void setNetLocation(boolean b) { netLocation = b; }
    public static boolean isGpsLocation() { return gpsLocation; }
    public static void setGpsLocation(boolean b) { gpsLocation = b; }
    public static String getCurrentText() { return currentText; }
    public static void setCurrentText(String s) { currentText = s; }
    public static boolean isPendingSend() { return pendingSend; }
    public static void setPendingSend(boolean b) { pendingSend = b; }
    public static void setTempLabel(String s) { tempLabel = s; }
    public static String getTempNote() { return tempLabel; }
    public static void setCurrentPage(String s) { currentPage = s; }
    public static void setConnected(boolean b) { connected = b; }
    public static boolean isConnected() { return connected; }
    public static String getBlank() { return blank; }
    // The pull of notes and messages checks the hash it was given against the stored one.
    public static String getPasswordHash() { return Account.getHash(); }
    public static int getDefaultCount() { return 1; }
    public static String getPushToken() { return pushToken; }
    public static String getCurrentRegion() { return currentRegion; }
    public static String getLastMessage() { return lastMessage; }
}
