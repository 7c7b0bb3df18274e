/*
 * Builds the display paths shown on the compose screen and reports the signed-in sender and the
 * pending rows. Each path builder creates a time-based id, stores it with Settings.setMessage so
 * buildCommonPath can later swap it for a new id, and turns KEY_SEPARATOR into DISPLAY_SEPARATOR.
 */
package com.aldevia.pepint.message;

import android.widget.TextView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.zgvrtici.R;
import app.util.FormatHelper;

import java.util.HashMap;
import java.util.List;

public class MessagePaths
{
	public static String randomId()
	{
		// Replacing ':' with '-' keeps colons out of the id; two calls give equal ids when the
		// formatted time is the same.
		String formatDate = FormatHelper.formatDate(6);
		return formatDate.replace(":", "-");
	}

	/**
	 * Returns the last place in display form, then "-Note", a separator, the id with ENTRY_MARK
	 * and a closing separator.
	 */
	public static String notePath(String dataSource)
	{
		String randomId = randomId();
		Settings.setMessage(randomId);

		String position = AppConstants.getLastPlace();
		position = position.replace(AppConstants.KEY_SEPARATOR, AppConstants.DISPLAY_SEPARATOR);
		String snapMsgOrNote = "-Note";

		String localPuticPart = AppConstants.DISPLAY_SEPARATOR
				+ randomId + AppConstants.ENTRY_MARK + AppConstants.DISPLAY_SEPARATOR;
		return position + snapMsgOrNote + localPuticPart;
	}

	public static String sharedPath(String targetFolder, String dataSource){
		String position;
		String randomId = MessagePaths.randomId();
		Settings.setMessage(randomId);
		// replaceAll reads KEY_SEPARATOR as a regular expression, while notePath uses a literal
		// replace.
		position = targetFolder.replaceAll(AppConstants.KEY_SEPARATOR, AppConstants.DISPLAY_SEPARATOR);
		String puticLoc = randomId + AppConstants.ENTRY_MARK + AppConstants.DISPLAY_SEPARATOR;
		return position + puticLoc;
	}

	public static String messagePath(String dataSource){
		String position;
		String randomId = randomId();
		Settings.setMessage(randomId);
		String snapMsgOrNote = "Message";
		String puticLoc;
		
		// The user's own address gives a "-Note" segment with NOTE_MARK; any other address gives
		// "Message" with MESSAGE_MARK.
		if (Settings.getDataSource().equals(dataSource))
		{
			snapMsgOrNote = "-Note";
			puticLoc = randomId + AppConstants.NOTE_MARK;
		} else
		{
			puticLoc = randomId + AppConstants.MESSAGE_MARK;
		}

		snapMsgOrNote = snapMsgOrNote + AppConstants.DISPLAY_SEPARATOR + puticLoc;
		return dataSource + AppConstants.DISPLAY_SEPARATOR + snapMsgOrNote + AppConstants.DISPLAY_SEPARATOR;

	}

	public static String senderPath(String position, String dataSource){
		String positionCounter;
		String puticLoc;
		
		String randomNumSegment = MessagePaths.randomId();
		Settings.setMessage(randomNumSegment);
		positionCounter = position.replaceAll(AppConstants.KEY_SEPARATOR, AppConstants.DISPLAY_SEPARATOR);
		// A new segment is appended only for the user's own address; otherwise the position is
		// returned only converted, although the id is still stored.
		if (Settings.getDataSource().equals(dataSource))
		{
			puticLoc = randomNumSegment + AppConstants.NOTE_MARK;
			positionCounter = positionCounter + puticLoc + AppConstants.DISPLAY_SEPARATOR;
		}
		return positionCounter;
	}

	public static String incomingPath(String position, String dataSource){
		String positionCounter;
		String puticLoc;
		String randomId;
		
		randomId = MessagePaths.randomId();
		Settings.setMessage(randomId);

		positionCounter = position.replaceAll(AppConstants.KEY_SEPARATOR, AppConstants.DISPLAY_SEPARATOR);
		puticLoc = "-i";
		
		// Cuts one separator's length off the end, assuming a trailing separator, then adds "-i"
		// and a separator. A position shorter than the separator throws.
		int lengthToCutOff = AppConstants.DISPLAY_SEPARATOR.length();
		int stringLenth = positionCounter.length();

		int cutOffAt = stringLenth - lengthToCutOff;

		positionCounter = positionCounter.substring(0, cutOffAt);
		positionCounter = positionCounter + puticLoc + AppConstants.DISPLAY_SEPARATOR;
		AppConstants.setCurrentPage(puticLoc);
		return positionCounter;
	}

	public static String showSender(TextView userLabel){
		boolean requestFlag=!Settings.getLastRaw().equals(AppConstants.STATUS_TOKEN);
		
		boolean isMailEnabled = Settings.isMailEnabled();


		if(requestFlag && isMailEnabled){
			userLabel.setText(Settings.getDataSource());
		}else{
			userLabel.setText(R.string.notsigned);
		}
		return (String) userLabel.getText();
	}

	public static List<HashMap<String, String>> loadPendingRows(){
		List<HashMap<String, String>> pendingCloudRows = null;
		try{
			// A RuntimeException leaves the result null, which the callers show as zero pending
			// rows.
			pendingCloudRows = ArchiveStore.getRowMaps("0");
		}catch (RuntimeException e){}
		return pendingCloudRows;
	}
}
