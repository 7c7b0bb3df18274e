/*
 * Formats the current time into several string patterns, checks email syntax, and converts emails
 * and ten accented Latin letters to and from placeholder text. The methods share no state, and
 * each date method builds fresh SimpleDateFormat objects per call.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatHelper {

	/**
	 * Picks the pattern by type code 1 to 6; any other code returns an empty string.
	 */
	public static String formatDate(int type){
		Date date = new Date();
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat sdfTime1 = new SimpleDateFormat("HH:mm:sss");
		SimpleDateFormat sdfDate2 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfDate3 = new SimpleDateFormat("MM-dd");
		String strDateTime = "";
		// The pattern "sss" pads seconds to three digits, so second 5 prints as 005.
		if (type==6)
				strDateTime =  sdfDate3.format(date) +"-"+ sdfTime1.format(date);
		if (type==5)
				strDateTime =  sdfDate2.format(date);
		if (type==1)//date
				strDateTime =  sdfDate.format(date);
		if (type==2)//time
				strDateTime = sdfTime.format(date);
		if (type==3){//date yyyyMMdd
			strDateTime = sdfTime.format(date);
			SimpleDateFormat dashedFormat = new SimpleDateFormat("yyyy-MM-dd"); 
			String d = dashedFormat.format(date);
			// Removing the dashes from yyyy-MM-dd gives yyyyMMdd.
			strDateTime = d.replace("-", "");
		}
		if (type==4)                        
				strDateTime = sdfTime1.format(date);//time with three-digit seconds
		return strDateTime;
	}	



	public boolean isValidEmail(String email) { 
		String regex = 
				"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		// A null email throws NullPointerException.
		return email.matches(regex); 
	}

	public String encodeEmail(String email){ 
		// Hyphens are replaced first so their "$_" marker stays distinct from the "_" for dots and
		// the "$" for the at sign.
		return email.replace("-", "$_").replace(".", "_").replace("@", "$");
	}

	public String decodeSpecialChars(String notEn){
		// Reverses encodeSpecialChars, turning each placeholder back into its letter.
		return notEn.replace("X_CX", "\u0106").replace("X_cX", "\u0107").replace("X_CCX", "\u010C").replace("X_ccX", "\u010D").replace("X_DX", "\u0110").replace("X_dX", "\u0111").replace("X_SSX", "\u0160").replace("X_ssX", "\u0161").replace("X_ZZX", "\u017D").replace("X_zzX", "\u017E");
	}

	public String encodeSpecialChars(String notEn){
		return notEn.replace("\u0106", "X_CX").replace("\u0107", "X_cX").replace("\u010C", "X_CCX").replace("\u010D", "X_ccX").replace("\u0110", "X_DX").replace("\u0111", "X_dX").replace("\u0160", "X_SSX").replace("\u0161", "X_ssX").replace("\u017D", "X_ZZX").replace("\u017E", "X_zzX");
	}

	public String decodeEmail(String email){ 
		// "$_" must be decoded before "_" and "$" alone, or a hyphen would come back as ".@" or
		// "@.".
		return email.replace("$_", "-").replace("_", ".").replace("$", "@");
	}
	
	
	public String unescapeUnicode(String notEn){ 
		// Only these ten escapes are converted, and the c, d and e hex digits must be lowercase.
		return notEn.replace("\\u0106", "\u0106").replace("\\u0107", "\u0107").replace("\\u010c", "\u010C").replace("\\u010d", "\u010D").replace("\\u0110", "\u0110").replace("\\u0111", "\u0111").replace("\\u0160", "\u0160").replace("\\u0161", "\u0161").replace("\\u017d", "\u017D").replace("\\u017e", "\u017E");
	}
	
	public String getDateStamp(){
		Date date = new Date();
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyMMdd");
		return sdfDate.format(date);
	}
	public String getTimeStamp(){
		Date date = new Date();
		// SSS appends milliseconds after the dot.
		SimpleDateFormat sdfTime = new SimpleDateFormat("HHmmss.SSS");
		return sdfTime.format(date);
	}
	

}
