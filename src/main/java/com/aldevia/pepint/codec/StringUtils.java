/*
 * String helpers centred on lists whose parts are joined by AppConstants.SEPARATOR, plus email
 * checks and escaping, small XML and JSON extraction, letter-marker encoding, stream reading and
 * id building. Every split passes SEPARATOR to String.split, so it is read as a regex, and
 * trailing empty parts are dropped. The list builders append SEPARATOR after every kept part, so
 * their output ends with one. Most methods are static. The instance methods decodeParts and
 * decodeEncoded share the codec field, while static encoders create their own FormatHelper.
 * Several filters first find the first valid email and build on isValidEmail, so they accept the
 * same addresses.
 */
package com.aldevia.pepint.codec;

import lexer.RtfTextExtractor;

import com.aldevia.pepint.AppConstants;
import app.util.FormatHelper;
import com.aldevia.pepint.crypto.ByteEncoder;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StringUtils {
	/**
	 * Shared FormatHelper used by the instance methods decodeParts and decodeEncoded.
	 */
	FormatHelper codec = new FormatHelper();
	
	public static String unescapeEmail(String email) {
		return email.replace("$_", "-").replace("_", ".").replace("$", "@").replace(AppConstants.SEPARATOR, "");
	}
	
	public static byte[] toUtf8Bytes(String text) {
    	byte[] bytes;
    	try {
			// If UTF-8 is refused, the catch returns the message text's bytes in the default
			// charset, so callers receive a non-empty array either way.
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = "UTF-8 to byte conversion error".getBytes();
		}
    	return bytes;
	}
	
	public static String normalizePhone(String number) {
		// Literal replacements strip dashes, slashes, brackets, spaces and "+". For example, " +1
		// (555) 123-4567" gives "15551234567".
		return number.trim().replace("-", "").replace("/", "").replace("(", "").replace(")", "").replace(" ", "").replace("+", "");
	}
	
	public void showLongToast(String s, Context context) {
		Toast.makeText(context, s, Toast.LENGTH_LONG).show();
	}
	
	public void showShortToast(String s, Context context) {
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}
	
	public static int countEmails(String s) {
		// firstEmailIndex returns 0 when no part is valid, so the loop then scans every part and
		// counts nothing. An empty array occurs only when s is made up entirely of separator
		// matches.
		int j = firstEmailIndex(s, AppConstants.SEPARATOR);
		String[] parts = s.split(AppConstants.SEPARATOR);
		if (parts.length == 0) {
			return 0;
		}
		int k = 0;
		for (int i = j; i < parts.length; i++) {
			if (isValidEmail(parts[i])) {
				k++;
			}
		}
		return k;
	}
	
	public int countSegments(String s) {
		// An empty s yields one empty segment. A trailing separator adds no segment.
		String[] parts = s.split(AppConstants.SEPARATOR);
		if (parts.length > 0) {
			return parts.length;
		}
		return 0;
	}
	
	public String getDateStamp() {
		Date date = new Date();
		// A new formatter is made on each call. It uses the device's default time zone and gives
		// eight digits: year, month, day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(date);
	}
	
	public String getTimeStamp() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		return sdf.format(date);
	}
	
	public String getLocalPart(String s, int index) {
		String arr[] = s.split("@")[0].split("\\.");
		String str = "";
		if (arr[index] != null) str = arr[index];
		return str;
		
    }
	
	public static String[] formatList(String[] array) {
		// Edits the caller's array in place. PREFIX plus SEPARATOR is removed first, so that
		// separator is not turned into " * " by the next step.
		for (int i = 0; i < array.length; i++) {
			array[i] = array[i].replace(AppConstants.PREFIX + AppConstants.SEPARATOR, "");
			array[i] = array[i].replace(AppConstants.SEPARATOR, " * ");
		}
		return array;
	}
	
	public static String[] extractNames(String[] array, String s) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			// Entries without a separator are left untouched and are not returned. Otherwise the
			// final part is cut off, and the entry is kept only if s, compared case-insensitively,
			// last occurs after the separator that now ends the list. If no separator remains, any
			// occurrence qualifies. An empty s matches at the end, so every such entry is kept.
			int index = array[i].lastIndexOf(AppConstants.SEPARATOR);
			if (index > -1) {
				array[i] = array[i].substring(0, index);
				index = array[i].lastIndexOf(AppConstants.SEPARATOR);
				if (index < array[i].toLowerCase().lastIndexOf(s.toLowerCase())) {
					array[i] = array[i].replace(AppConstants.PREFIX + AppConstants.SEPARATOR, "");
					array[i] = array[i].replace(AppConstants.SEPARATOR, AppConstants.ALT_SEPARATOR);
					list.add(array[i]);
				} else {
					// Rejected entries are blanked in the caller's array as well as being left out
					// of the result.
					array[i] = "";
				}
			}
		}
		String[] nameArray = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			nameArray[i] = list.get(i);
		}
		return nameArray;
	}
	
	private static String substringBeforeLast(String str, String separator) {
		// Returns "" when the separator is absent, and the text before its last occurrence
		// otherwise.
		int pos = str.lastIndexOf(separator);
		if (pos < 0) {
			return "";
		}
		String result = "";
		if (str.length() > pos) {
			result = str.substring(0, pos);
		}
		return result;
	}
	
	/**
	 * Returns the text after the first t, up to and including the last double quote. With no
	 * quote after t, all the text after t; with no t, s unchanged. ("\"k\":\"v\"", ":") gives "\"v\"".
	 */
	public static String extractAfter(String s, String t) {
		int start = s.indexOf(t);
		if (start < 0) return s;
		int tlen = t.length();
		int end = s.length();
		// With no quote at all, index is -1, so end drops to 0 and the else branch returns
		// everything after t. The same branch runs when the last quote lies before t.
		int index = s.lastIndexOf('"');
		
		if (index + 1 < end) {
			end = index + 1;
		}
		
		if (end > start) {
			return s.substring(start + tlen, end);
		} else {
			return s.substring(start + tlen);
		}
	}
	
	private static String substringAfter(String input, String search) {
		int start = input.indexOf(search);
		// Returns "" when search is missing or when nothing follows it.
		if (start < 0) return "";
		start += search.length();
		int end = input.length();
		if (end > start) {
			return input.substring(start, end);
		}
		return "";
	}
	
	public String substringBetween(String str, String s1, String s2) {
		// Only one character is skipped past the start of s1, so for a longer s1 its remaining
		// characters lead the result. A missing s1 starts at 0. For example, "[abc]" with "[" and
		// "]" gives "abc".
		int start = str.indexOf(s1) + 1;
		int end = str.indexOf(s2);
		String result = "";
		if (end > start) {
			result = str.substring(start, end);
		}
		return result;
	}
	
	public static String getJsonValue(String serialized, String key) {
		Map<String, String> map = new HashMap<String, String>(); 
		// Only a non-empty text beginning with "{" is parsed. A missing key returns null from the
		// map, not "".
		if (serialized.length() == 0 || !serialized.substring(0, 1).equals("{")) {
			return "";
		}
		// A flat parse: all braces are stripped and every comma starts a new field. Values must
		// therefore hold no commas, and nested objects are flattened.
		String[] parts = serialized.replace("{", "").replace("}", "").split(",");
		for (int i = 0; i < parts.length; i++) {
			String[] field = parts[i].split(":", 0);
			// The key is the text before the first colon. The value comes from extractAfter, and
			// all quotes are then removed. For "\"a\":1" the last quote sits before the colon, so
			// the value is "1". A later duplicate key overwrites an earlier one.
			String value = extractAfter(parts[i], ":");
			map.put(field[0].replace("\"", ""), value.replace("\"", ""));
		}
		map.put("test", "zupa");
		return map.get(key);
	}
	
	public static String takeFirstParts(String list, int count) {
		String[] array = list.split(AppConstants.SEPARATOR);
		StringBuilder sb = new StringBuilder();
		if (array.length == 0) {
			return "";
		} else {
			// count must not exceed the number of parts, or array[i] throws. A count of 0 gives
			// "".
			for (int i = 0; i < count; i++) {
				sb.append(array[i]).append(AppConstants.SEPARATOR);
			}
		}
		return sb.toString();
	}
	
	public static String[] splitParts(String list) {
		return list.split(AppConstants.SEPARATOR);
	}
	
	public String getPart(String list, int part) {
		String[] array = list.split(AppConstants.SEPARATOR);
		String result = "";
		// part is 1-based. Out-of-range high values give "". A part of 0 indexes -1 and throws.
		if (array.length > part - 1) result = array[part - 1];
		return result;
	}
	
	public static String filterEmails(String s) {
		int j = firstEmailIndex(s, AppConstants.SEPARATOR);
		String[] parts = s.split(AppConstants.SEPARATOR);
		if (parts.length == 0) {
			return "";
		}
		String result = "";
		// Starting at the first valid email skips only parts that would fail the check anyway.
		// With no email the result is "".
		for (int i = j; i < parts.length; i++) {
			if (isValidEmail(parts[i])) {
				result += parts[i] + AppConstants.SEPARATOR;
			}
		}
		return result;
	}
	
	public static String filterEmailsBy(String s, String regex) {
		int j = firstEmailIndex(s, regex);
		// Splits on the given regex but joins with SEPARATOR, so the output switches to the app's
		// separator.
		String[] parts = s.split(regex);
		if (parts.length == 0) {
			return "";
		}
		String result = "";
		for (int i = j; i < parts.length; i++) {
			if (isValidEmail(parts[i])) {
				result += parts[i] + AppConstants.SEPARATOR;
			}
		}
		return result;
	}
	
	/**
	 * response[0] is "1" unless splitLastWithLength reports a length of "0". Only the last part is
	 * cut; the separators before it stay.
	 */
	public static String[] tryRemoveLast(String s){
		String[] response = {"0", ""};
		String[] lastPart = splitLastWithLength(s, AppConstants.SEPARATOR);
		if (!lastPart[1].equals("0")) {
			// Cuts at the last occurrence of the last part's text. A single part "abc" has a
			// negative length, not "0", so the result is {"1", ""}.
			String firstPart = s.substring(0, s.lastIndexOf(lastPart[0]));
			response[0] = "1";
			response[1] = firstPart;
		}
		return response;
	}
	
	public static int countParts(String s) {
		return s.split(AppConstants.SEPARATOR).length;
	}
	
	public String joinUntil(String s, String lastPart) {
		// Each part is copied with a trailing separator up to and including the first part equal
		// to lastPart. With no match the whole list is returned with a trailing separator.
		String[] parts = s.split(AppConstants.SEPARATOR);
		String list = "";
		for (int i = 0; i < parts.length; i++) {
			list += parts[i] + AppConstants.SEPARATOR;
			if (lastPart.equals(parts[i])) {
				break;
			}
		}
		return list;
	}
	
	/**
	 * Keeps every part up to and including the last valid email, each followed by the separator.
	 * With no valid email, the whole list comes back.
	 */
	public static String truncateAtEmail(String s) {
		// When no email is valid, lastValidSegment gives "" and indexOfPart returns parts.length.
		// If the last email address appears twice, its first occurrence sets the cut.
		int lastValidPart = indexOfPart(s, lastValidSegment(s));
		String[] parts = s.split(AppConstants.SEPARATOR);
		String result = "";
		// The parts.length bound covers the no-match index, which is one past the last part.
		for (int i = 0; i <= lastValidPart && i < parts.length; i++) {
			result += parts[i].concat(AppConstants.SEPARATOR);
		}
		result.concat(AppConstants.SEPARATOR);
		return result;
	}
	
	// Returns the number of parts when no matching email is found
	public static int indexOfPart(String list, String email) {
		String[] parts = list.split(AppConstants.SEPARATOR);
		int i = 0;
		while (i < parts.length) {
			// A part must be both a valid email and equal to email, so an invalid address never
			// matches.
			if (isValidEmail(parts[i]) && parts[i].equals(email)) {
				break;
			}
			i++;
		}
		return i;
	}
	
	public static boolean isValidEmail(String s) {
		return s.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    }
	
	public boolean isEmail(String s) {
		// Instance twin of isValidEmail with the same pattern, used by isPluginUser.
		return s.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
	}
	
	public static String lastValidSegment(String s) {
		// Returns the last valid email in the list, or "" when none is found.
		String emails = filterEmailsBy(s, AppConstants.SEPARATOR);
		String[] segments = emails.split(AppConstants.SEPARATOR);
		if (segments.length > 0) return segments[segments.length - 1];
		return emails;
	}
	
	public static boolean isLooseEmail(String s) {
		// Looser than isValidEmail: many symbols are allowed before "@" and no letter ending is
		// required after it, so "a@b" passes.
		return s.matches("^[a-zA-Z0-9_!#$%&’*+/=?`{|}~^.-]+@[a-zA-Z0-9.-]+$");
	}
	
	public static String[] lastPartAndLength(String s) {
		String delimiter = AppConstants.SEPARATOR;
		String[] lastPartAndLength = {"", "0"};
		String[] lastBlock = s.split(delimiter);
		// Reads the second-to-last part. With parts "a", "bb", "c" and a separator of length L,
		// the part is "bb" and the length is (4+2L)-2-L = 2+L. Fewer than two parts give {"",
		// "0"}.
		if (lastBlock.length > 1) {
			lastPartAndLength[0] = lastBlock[lastBlock.length-2];
			int length = s.length() - lastPartAndLength[0].length() - delimiter.length();
			lastPartAndLength[1] = Integer.toString(length);
		}
		return lastPartAndLength;
	}
	
	private static int firstEmailIndex(String s, String regex) {
		String[] parts = s.split(regex);
		int i = 0;
		while (i < parts.length) {
			if (isValidEmail(parts[i])) {
				break;
			}
			i++;
		}
		// Returns 0 instead of -1 when nothing matches, so callers can loop from this index
		// without a guard.
		if (i == parts.length) {
			return 0;
		}
		return i;
	}
	
	/**
	 * Matches the encodeEmail form, with "-" as "$_", dots as "_" and "@" as "$": "john_doe$x$_y_com".
	 */
	private static boolean isEncodedEmail(String s) {
		return isValidEmail(new FormatHelper().decodeEmail(s));
    }

	public static String firstEmail(String s) {
		// Returns the first part that passes isValidEmail, or "" when none does.
		String[] parts = s.split(AppConstants.SEPARATOR);
		int i = 0;
		while (i < parts.length) {
			if (isValidEmail(parts[i])) {
				break;
			}
			i++;
		}
		if (i == parts.length) {
			return "";
		}
		return parts[i];
	}
	
	public static String appendSuffix(String s) {
		return s + AppConstants.SUFFIX;
	}
	
	public static String firstEmailBy(String s, String regex) {
		// Same scan as firstEmail, but split on a caller-given regex.
		String[] parts = s.split(regex);
		int i = 0;
		while (i < parts.length) {
			if (isValidEmail(parts[i])) {
				break;
			}
			i++;
		}
		if (i == parts.length) {
			return "";
		}
		return parts[i];
	}
	
	public static String removeSuffix(String s) {
		// Removes every occurrence of SUFFIX, not only one at the end.
		return s.replace(AppConstants.SUFFIX, "");
	}
	
	public static int indexOfContaining(String s, String t, boolean first) {
		String[] parts = s.split(AppConstants.SEPARATOR);
		int index = -1;
		for (int i = 0; i < parts.length; i++) {
			// contains is true for an empty t, so "" matches part 0, or the last part when first
			// is false. Returns -1 when nothing matches.
			if (parts[i].contains(t)) {
				index = i;
				if (first) {
					return index;
				}
			}
		}
		return index;
	}
	
	public String randomString(int length, String values) {
		// Each character is drawn independently from values. A length of 0 gives "".
		StringBuffer reval = new StringBuffer();
		for (int i = 0; i < length; i++) {
			reval.append(String.valueOf(values.charAt(randomIndex(values))));
		}
		return reval.toString();
	}
	
	public static String decodeWithSpecial(String list) {
		// Letter markers are decoded before the underscore rule below runs, so their "_" is not
		// turned into ".".
		list = decodeSpecialChars(list);
		
		String[] parts = list.split(AppConstants.SEPARATOR);
		FormatHelper codec = new FormatHelper();
		String result = "";
		for (int i = 0; i < parts.length; i++) {
			// Parts that FormatHelper can decode into a valid email use that decoding. Other parts
			// map "$" to "@" and "_" to ".", with "$" escaped because replaceAll takes a regex.
			if (isEncodedEmail(parts[i])) {
				parts[i] = codec.decodeEmail(parts[i]);
			} else {
				parts[i] = parts[i].replaceAll("\\$","@");
				parts[i] = parts[i].replaceAll("_","\\.");
			}
			if (result.equals("")) {
				result = parts[i] + AppConstants.SEPARATOR;
			} else {
				result += parts[i] + AppConstants.SEPARATOR;
			}
		}
		return result;
	}
	
	public String generateId() {
        Date date = new Date();
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyMMdd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HHmmss.SSS");
        Random rnd = new Random();
        // 65 plus 0..25 spans the code points of "A" to "Z".
        int n = 65 + rnd.nextInt(26);
        char letterOne = (char) n;
        String strDate = sdfDate.format(date) + sdfTime.format(date);
        n = 65 + rnd.nextInt(26);
        char letterTwo = (char) n;
        // Six date digits plus "HHmmss.SSS" make 16 characters. Replacing the dot with two random
        // letters gives 17. Any other length yields "0".
        strDate = strDate.replace(".", String.valueOf(letterOne) + String.valueOf(letterTwo));
        if (strDate.length() != 17) {
        	strDate = "0";
        }
        return strDate;
	}
	
	public static String[] toArray(ArrayList<String> list) {
		// Copies the list into a new array of the same size and order.
		String[] array = new String[list.size()];
    	for (int i = 0; i < list.size(); i++) {
    		array[i] = list.get(i);
    	}
    	return array;
	}
	
	private int randomIndex(String values) {
		Random rn = new Random();
		// n lies in 1..values.length(), so index covers 0..values.length()-1 evenly. An empty
		// values makes nextInt throw IllegalArgumentException.
		int n = rn.nextInt(values.length()) + 1;
		int index = n - 1;
		if (index == -1) {
			return n;
		} else {
			return index;
		}
	}
	
	public static String joinEmails(String s) {
		String[] parts = s.split(AppConstants.SEPARATOR);
		String prefix = "";
		int i = 0;
		// Collects the leading run of valid emails. At the first invalid part it moves i past it.
		// If every part is valid, i stays 0 and the next loop collects them all again.
		for (int j = 0; j < parts.length; j++) {
			if (!isValidEmail(parts[j])) {
				i = j + 1;
				break;
			}
			if (j == 0) {
				prefix = parts[j] + AppConstants.SEPARATOR;
			} else {
				prefix += parts[j] + AppConstants.SEPARATOR;
			}
		}
		String suffix = "";
		// Collects the run of valid emails that follows the first invalid part. For [e1, x, e2,
		// e3, y] this returns "e2", "e3" with separators. For [x, y], both runs are empty and s is
		// returned unchanged.
		while (i < parts.length && isValidEmail(parts[i])) {
			if (suffix.equals("")) {
				suffix = parts[i] + AppConstants.SEPARATOR;
			} else {
				suffix += parts[i] + AppConstants.SEPARATOR;
			}
			i++;
		}
		if(!suffix.equals("")) {
			return suffix;
		}
		if (!prefix.equals("")) {
			return prefix;
		}
		return s;
	}
	
	public static byte[] readStream(BufferedInputStream inputStream) {
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int length;
		try {
			// Reads 2048-byte chunks until read returns -1. Errors give distinct one-byte arrays
			// instead of throwing. The caller keeps the stream, which is not closed here.
			while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
	            outputStream.write(buffer, 0, length);
	        }
		} catch (IOException e) {
			return new byte[]{3};
		} catch (OutOfMemoryError error) {
			return new byte[]{7};
		}
		try {
			outputStream.flush();
		} catch (IOException e) {
			return new byte[]{6};
		}
        return outputStream.toByteArray();
    }
	
	public static boolean hasNumericFields(String s) {
		String lastSegmentSeparator = AppConstants.ALT_SEPARATOR;
		String singleSegmentSeparator = AppConstants.SEPARATOR;
		if (s.contains(lastSegmentSeparator)) {
			// ALT_SEPARATOR is used as a regex here and folded into SEPARATOR before splitting.
			s = s.replaceAll(lastSegmentSeparator, singleSegmentSeparator);
		}
		String[] parts = s.split(singleSegmentSeparator);
		
		if (parts.length == 1) {
			return false;
		}
		
		int minimumNumericFields = 5;
		boolean result = false;
		for (String part : parts) {
			String[] fields = part.split("-");
			// Only parts with more than five "-" fields are tested, and their first five must all
			// parse as Integer. "1-2-3-4-5-x" returns true, while "1-2-3-4-5" is skipped. A
			// failure resets result, so a failing last candidate gives false.
			if (fields.length > minimumNumericFields) {
				int numericCheck = 0;
				while (numericCheck < minimumNumericFields) {
					try {
						Integer.valueOf(fields[numericCheck]);
						result = true;
					} catch (Exception e) {
						result = false;
						break;
					}
					numericCheck++;
				}
				if (result) {
					return result;
				}
			}
		}
		return result;
	}
	
	public static String getXmlTag(String xml, String tag) {
		if (xml == null || tag == null) return "";
		String startTag = "<" + tag +">";
        String endTag = "</" + tag + ">";
        // Takes the text after the first "<tag>" and up to the last "</tag>". For
        // "<r><id>7</id></r>" and "id" this gives "7". A start tag carrying attributes does not
        // match, and a missing tag gives "".
        xml = substringAfter(xml, startTag);
        xml = substringBeforeLast(xml, endTag);
        return xml;
	}
	
	public static String getXmlTagValue(String xml, String tag, boolean extractAttr) {
		// When extractAttr is true the opening tag, attributes included, stays at the front of the
		// result. There is no null check here.
		if (!extractAttr) {
			String startTag = "<" + tag + ">";
	        xml = substringAfter(xml, startTag);
		}
         String endTag = "</" + tag + ">";
		 xml = substringBeforeLast(xml, endTag);
	        
	     return xml;
	}
	
	public static String escapeEmail(String email) {
		email = email.replace("-", "$_").replaceAll("\\.", "_").replace("@","$").replace(AppConstants.SEPARATOR, "");
		return email;
	}
	
	public boolean isPluginUser(String s) {
		// Reads AppConstants.getLastPlace() twice. Its first part must equal "-Plugin" and its
		// second must pass isEmail.
		return getPart(AppConstants.getLastPlace(), 1).equals("-Plugin") && isEmail(getPart(AppConstants.getLastPlace(), 2));
	}
	
	public static String lastPart(String list) {
		String delimiter = AppConstants.SEPARATOR;
		String[] lastPartAndLength = {"", "0"};
		String[] lastBlock = list.split(delimiter);
		// Returns the last element after split, so a trailing separator is ignored. A string made
		// only of separators gives "".
		if (lastBlock.length > 0) {
			lastPartAndLength[0] = lastBlock[lastBlock.length-1];
			int length = list.length() - lastPartAndLength[0].length() - delimiter.length();
			lastPartAndLength[1] = Integer.toString(length);
		}
		return lastPartAndLength[0];
	}
	
	/**
	 * The place without a distance-sorted item: a last part holding " m=" (the names that
	 * LocationArchiver gives) is dropped, so repeated runs address the same region.
	 */
	public static String nosortLabel(String place) {
		return lastPart(place).contains(" m=") ? tryRemoveLast(place)[1] : place;
	}
	
	public static String[] splitLastWithLength(String list, String regex) {
		String[] lastPartAndLength = {"", "0"};
		String[] lastBlock = list.split(regex);
		if (lastBlock.length > 0) {
			lastPartAndLength[0] = lastBlock[lastBlock.length-1];
			// length is the size of the text before the separator that precedes the last part. For
			// "ab", separator, "c" it is (3+L)-1-L = 2. The count holds only when regex matches
			// text of its own length.
			int length = list.length() - lastPartAndLength[0].length() - regex.length();
			lastPartAndLength[1] = Integer.toString(length);
		}
		return lastPartAndLength;
	}
	
	public String escapeEmailSimple(String email) {
		// Unlike escapeEmail, hyphens and separators are left as they are.
		email = email.replace(".", "_").replace("@", "$");
		return email;
	}
	
	public static String decodeDotSpecialChars(String result) {
		// Same letters as decodeSpecialChars, for markers whose "_" was already turned into "." by
		// the decodeParts rule.
		result = result.replace("X.CX", "Ć");
		result = result.replace("X.cX", "ć");
		result = result.replace("X.CCX", "Č");
		result = result.replace("X.ccX", "č");
		result = result.replace("X.DX", "Đ");
		result = result.replace("X.dX", "đ");
		result = result.replace("X.SSX", "Š");
		result = result.replace("X.ssX", "š");
		result = result.replace("X.ZZX", "Ž");
		result = result.replace("X.zzX", "ž");
		return result;
	}
	
	public static String[] replaceAtIndex(String s, int index, String from, String to) {
		String[] parts = s.split(AppConstants.SEPARATOR);
		
		String result = "";
		String[] result2 = {"", ""};
		String replaced = "";
		for (int i = 0; i < parts.length; i++) {
			// Only the part at index gets the from-to replacement. The second result element is
			// that replaced part, or "" when index is out of range.
			if (i == index) {
				replaced = parts[i].replace(from, to);
				
				result += replaced;
			} else {
				result += parts[i];
			}
			result += AppConstants.SEPARATOR;
		}
		result2[0] = result;
		result2[1] = replaced;
		return result2;
	}
	
	public static String decodeSpecialChars(String s) {
		// Inverse of encodeSpecialChars. Literal text that happens to match a marker is also
		// turned into the letter.
		s = s.replace("X_CX", "Ć");
		s = s.replace("X_cX", "ć");
		s = s.replace("X_CCX","Č");
		s = s.replace("X_ccX", "č");
		s = s.replace("X_DX", "Đ");
		s = s.replace("X_dX", "đ");
		s = s.replace("X_SSX", "Š");
		s = s.replace("X_ssX", "š");	
		s = s.replace("X_ZZX", "Ž");
		s = s.replace("X_zzX", "ž");
		return s;
	}
	
	public static String replaceInLastPart(String s,  String from, String to) {
		String last = lastPart(s);
		String replaced = last.replace(from, to);
		// Replaces every occurrence of the last part's text across s. With parts "ab", "ab" and
		// "a" to "x", both become "xb".
		return s.replace(last, replaced);
	}
	
	public static String encodeSpecialChars(String s) {
		s = s.replace("Ć", "X_CX");
		s = s.replace("ć", "X_cX");
		s = s.replace("Č","X_CCX");
		s = s.replace("č", "X_ccX");
		s = s.replace("Đ", "X_DX");
		s = s.replace("đ", "X_dX");
		s = s.replace("Š", "X_SSX");
		s = s.replace("š", "X_ssX");	
		s = s.replace("Ž", "X_ZZX");
		s = s.replace("ž", "X_zzX");
		return s;
	}
	public static String replaceLastOccurrence(String s, String match, String replacement) {
		int lastSeparator = s.lastIndexOf(match);
		// The guard splits on match as a regex, while lastIndexOf is literal. s is returned
		// unchanged when there is no match, and also when the only matches are at the end, as in
		// "ab," with ",".
		if (s.split(match).length == 1) {
			return s;
		}
		return s.substring(0, lastSeparator) + replacement + s.substring(lastSeparator + match.length(), s.length());
	}
	
	public static String sanitize(String s, char replacement) {
		StringBuilder sanitized = new StringBuilder();
		char[] characters = s.toCharArray();
		// Each UTF-16 char is tested on its own, so a character outside the Basic Multilingual
		// Plane becomes two replacements. The output has exactly as many chars as s.
		for(char ch : characters) {
			if (AppConstants.ALLOWED_CHARS.contains(String.valueOf(ch))) {
				sanitized.append(ch);
			} else {
				sanitized.append(replacement);
			}
		}
        return sanitized.toString();
    }
	
	public String decodeParts(String list) {
		// Same per-part decoding as decodeWithSpecial, but without decoding letter markers and
		// using the shared codec field.
		String[] parts = list.split(AppConstants.SEPARATOR);
		String result = "";
		for (int i = 0; i < parts.length; i++) {
			if (isEncodedEmail(parts[i])) {
				parts[i] = codec.decodeEmail(parts[i]);
			} else {
				parts[i] = parts[i].replaceAll("\\$","@");
				parts[i] = parts[i].replaceAll("_","\\.");
			}
			if (result.equals("")) {
				result = parts[i] + AppConstants.SEPARATOR;
			} else {
				result += parts[i] + AppConstants.SEPARATOR;
			}
		}
		return result;
	}
	
	public static String encodeParts(String list) {
		String[] parts = list.split(AppConstants.SEPARATOR);
		FormatHelper codec = new FormatHelper();
		String result = "";
		for (int i = 0; i < parts.length; i++) {
			// Valid emails by FormatHelper's check use its encodeEmail. Other parts swap "@" for
			// "$" and "." for "_", with "$" escaped in the replacement.
			if (codec.isValidEmail(parts[i])) {
				parts[i] = codec.encodeEmail(parts[i]);
			} else {
				parts[i] = parts[i].replaceAll("@", "\\$");
				parts[i] = parts[i].replaceAll("\\.","_");
			}
			if (result.equals("")) {
				result = parts[i] + AppConstants.SEPARATOR;
			} else {
				result += parts[i] + AppConstants.SEPARATOR;
			}
		}
		return result;
	}
	
	public String encodeAndEscape(String list, boolean special) {
		String[] parts = list.split(AppConstants.SEPARATOR);
		FormatHelper codec = new FormatHelper();
		String result = "";
		for (int i = 0; i < parts.length; i++) {
			if (codec.isValidEmail(parts[i])) {
				parts[i] = codec.encodeEmail(parts[i]);
			} else {
				parts[i] = parts[i].replaceAll("@", "\\$");
				parts[i] = parts[i].replaceAll("\\.","_");
			}
			if (result.equals("")) {
				result = parts[i] + AppConstants.SEPARATOR;
			} else {
				result += parts[i] + AppConstants.SEPARATOR;
			}
		}
		// Letter encoding runs on the joined list after the per-part swaps.
		return special ? encodeSpecialChars(result) : result; 
	}
	
	public static String encodeWithPrefix(String list) {
		String[] parts = list.split(AppConstants.SEPARATOR);
		FormatHelper codec = new FormatHelper();
		String result = "";
		for (int i = 0; i < parts.length; i++) {
			if (codec.isValidEmail(parts[i])) {
				parts[i] = codec.encodeEmail(parts[i]);
			} else {
				parts[i] = parts[i].replaceAll("@", "\\$");
				parts[i] = parts[i].replaceAll("\\.","_");
			}
			if (result.equals("")) {
				result = parts[i] + AppConstants.SEPARATOR;
			} else {
				result += parts[i] + AppConstants.SEPARATOR;
			}
		}
		// The result must be at least as long as PREFIX plus SEPARATOR, or substring throws.
		// PREFIX is prepended only when it is absent from that leading slice.
		String prefix = result.substring(0, (AppConstants.PREFIX + AppConstants.SEPARATOR).length());
		if (!prefix.contains(AppConstants.PREFIX)) {
			result = AppConstants.PREFIX + AppConstants.SEPARATOR + result;
		}
		return result;
	}
	
	public static String wrapInTag(String tag, String data) {
		// data is not escaped. getXmlTag(wrapInTag(t, d), t) returns d only when d holds no
		// "</t>".
		return "<" + tag + ">" + data + "</" + tag + ">";
	}
	
	public String decodeEncoded(String data) {
		// Uses FormatHelper's decodeSpecialChars, not the static one here, before per-part
		// decoding.
		data = codec.decodeSpecialChars(data);
		return decodeParts(data);
	}
	
	public static String decodeBytes(byte[] bytes) {
		// When the extractor's first element is "1", its second element is returned. Otherwise the
		// raw bytes are used, with an empty array or a leading zero byte giving "".
		String[] rtf = RtfTextExtractor.extract(bytes);
		// new String uses the platform default charset.
		String text = bytes.length == 0 || bytes[0]== 0 ?  "" : new String(bytes);
		return rtf[0].equals("1") ? rtf[1] : text;
	}
	
	public byte[] toBytes(String s) {
		return ByteEncoder.encodeText(s);
	}
}
