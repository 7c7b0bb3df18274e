/*
 * Android fragment for writing a note or message: a recipient field with suggestions, a path
 * label, a body and an attachment picker. onCreateView resets the attachment, shows how many rows
 * are pending sync, and calls restoreDraft to fill the recipient and path, and sometimes a stored
 * entry's text and blobs. Saving checks the recipient and path, writes the entry through
 * NoteStore, and then may start a PushTask under an ExportTimeout. The callbacks onSavedInCloud,
 * onSyncedRow and handleSaveResult mark rows with yp "1", chain FTP uploads and refresh the sync
 * count. Most state is static so that the static setAttachmentData can reach it, and UI work is
 * posted to the main looper.
 */
package com.aldevia.pepint.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.MainActivityWMenus;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.cloud.PushTask;
import com.aldevia.pepint.cloud.FtpUploadTask;
import com.aldevia.pepint.codec.IdGenerator;
import com.aldevia.pepint.codec.ImagePrepTask;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.crypto.ByteDecoder;
import com.aldevia.pepint.crypto.XorCipher;
import com.aldevia.pepint.db.ArchiveDao;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.db.RaznoDao;
import com.aldevia.pepint.db.ArchiveEntry;
import com.aldevia.pepint.note.NoteStore;
import com.aldevia.pepint.note.dialog.NoteEditDialog;
import com.aldevia.pepint.timer.ExportTimeout;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.ui.ProgressDialog2;
import com.aldevia.pepint.content.ContentFragment;
import com.aldevia.pepint.withdisk.FileChooserDialog;
import com.aldevia.pepint.withdisk.ImageUtils;
import com.aldevia.zgvrtici.R;
import app.util.FormatHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComposeFragment extends Fragment{
	
	Button saveAndPushButton;
	/**
	 * Static view references are shared with the static methods below; each onCreateView replaces
	 * them with the new view's widgets.
	 */
	static EditText messageBody;
	static TextView userLabel, pathView;
	static Button syncButton;
	static AutoCompleteTextView recipientField;
	/**
	 * lastMailAddress is set by loadDraft from ArchiveEntry.getYq and by saveMessage from a new
	 * IdGenerator id; the label strings are loaded in onCreateView for refreshAttachmentInfo.
	 */
	static String lastMailAddress,fileNameLabel,fileSizeLabel,tooBigLabel, bytesLabel;
	static boolean editTouched;
	/**
	 * Both byte arrays start zero-length rather than null, so length checks and saving work before
	 * any file is attached.
	 */
	static byte[] attachmentBytes = "".getBytes();
	static byte[] blobBytes = "".getBytes();
	/**
	 * attachmentPath stays empty until a file is chosen, and handleSaveResult treats an empty path
	 * as no file to upload.
	 */
	static String attachmentName = "",attachmentPath = "";
	static Context activityContext;
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Remembers the lines last appended to the body, so refreshAttachmentInfo can strip them when
	 * attachmentName becomes null.
	 */
	static String attachmentInfoLine="", attachmentSizeLine="";

	/**
	 * Suggestions come from the distinct stored addresses, and a threshold of 1 opens the list
	 * after one typed character.
	 */
	private void initRecipients(View view){
		recipientField = view
				.findViewById(R.id.actw_towhom);
		List<String> listOfAddresses = ArchiveStore.listDistinctZm();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ComposeFragment.activityContext,
				android.R.layout.simple_dropdown_item_1line, listOfAddresses);

		recipientField.setAdapter(adapter);
		recipientField.setThreshold(1);
		
		recipientField.setDropDownBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(
				ComposeFragment.activityContext, R.drawable.boja1));
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// Stored before any helper runs, because initRecipients, updateSyncButton and the
		// listeners all read the static context.
		ComposeFragment.activityContext = getContext();

		View myView = inflater.inflate(R.layout.fragment_message, null);
		messageBody = myView.findViewById(R.id.etStoreText);
		messageBody.setEnabled(true);
		messageBody.setFocusable(true);
		messageBody.requestFocus();
		messageBody.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editTouched = true;
			}
		});
		userLabel = myView.findViewById(R.id.tv_korime);
		pathView = myView.findViewById(R.id.tv_path_comun);

		saveAndPushButton = myView.findViewById(R.id.btnSaveAndPush);
		syncButton = myView.findViewById(R.id.btnSync);
		Button attachButton = myView.findViewById(R.id.btnAttch);
		
		fileNameLabel=getString(R.string.file_name);
		fileSizeLabel=getString(R.string.file_size);
		tooBigLabel=getString(R.string.too_big);
		bytesLabel=getString(R.string.bytes);
		// Clears any attachment left by a previous view, so a new screen does not save an old
		// file.
		attachmentName=attachmentPath="";
		attachmentBytes = blobBytes = "".getBytes();
		updateSyncButton();
		initRecipients(myView);
		recipientField.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				recipientField.setText("");
			}
		});
		syncButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				syncPendingRows();

			}
		});
		pathView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NoteEditDialog noteEditDialog = new NoteEditDialog(ComposeFragment.activityContext, pathView);
				noteEditDialog.showEditDialog();
			}
		});
		attachButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				attachFile();
			}

		});
		saveAndPushButton
				.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// The address is lowercased before validation, and on success the field is
						// rewritten in lowercase so saveMessage stores that form.
						if (!StringUtils.isValidEmail(String.valueOf(recipientField.getText()).toLowerCase()))
						{
							String mailReq=ComposeFragment.activityContext.getString(R.string.mailForReq);
							AppRegistry.getSession().showShortToast(
									mailReq, ComposeFragment.activityContext);
							return;
						} else
						{
							recipientField.setText(String.valueOf(recipientField.getText()).toLowerCase());
						}
						// buildCommonPath turns every DISPLAY_SEPARATOR into KEY_SEPARATOR, so a
						// path without one cannot become a valid key.
						if (!((String) pathView.getText())
								.contains(AppConstants.DISPLAY_SEPARATOR))
						{
							AppRegistry
									.getSession().showShortToast(
									ComposeFragment.activityContext
											.getString(R.string.invalidpath),
									ComposeFragment.activityContext);
							return;
						}
						saveMessage();
					}
				});

		// Runs last because it writes into recipientField, pathView and messageBody, which must
		// already be bound.
		restoreDraft(AppConstants.getComposeMode());
		
		return myView;
	}

	@SuppressLint("SetTextI18n")
	private void updateSyncButton()
	{
		List<HashMap<String, String>> pendingCloudRows = MessagePaths.loadPendingRows();
			
		// Puts the title back to black; syncRow turns it blue while a row is being sent.
		AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
		syncButton.setEnabled(false);

		if (pendingCloudRows == null)
		{
			String noRowsMess=ComposeFragment.activityContext.getString(R.string.no_rows_for_sync);
			syncButton.setText(noRowsMess + " 0");
		} else
		{
			int numberOfPendingRows = pendingCloudRows.size();
			String noRowsMess=ComposeFragment.activityContext.getString(R.string.no_rows_for_sync);
			syncButton.setText(noRowsMess + " " + numberOfPendingRows);

			if (numberOfPendingRows > 0)
			{
				syncButton.setEnabled(true);
			} else
			{
				syncButton.setEnabled(false);
			}
		}
	}

	@SuppressLint("SetTextI18n")
	private void syncPendingRows()
	{
		List<HashMap<String, String>> pendingCloudRows = MessagePaths.loadPendingRows();
		
		if (pendingCloudRows == null)
		{
			String noRowsMess=ComposeFragment.activityContext.getString(R.string.no_rows_for_sync);
			syncButton.setText(noRowsMess + " 0");
		} else
		{
			
			for (int i = 0; i < pendingCloudRows.size(); i++)
			{
				HashMap<String, String> map = pendingCloudRows.get(i);
				String puticToSync=map.get("putic");
				syncRow(puticToSync, "M");
			}
		}
	}

	public void goBack()
	{
		// Pops only when the back stack has entries, so a root fragment is left in place.
		if (getFragmentManager().getBackStackEntryCount() > 0)
		{
			getFragmentManager().popBackStack();
		}
	}

	private String localPart(String dataSourceRaw){
		int dotIndex = dataSourceRaw.indexOf(".");
		if (dotIndex < 0)
		{
			dotIndex = dataSourceRaw.indexOf("@");
		}
		return dataSourceRaw.substring(0,dotIndex);
	}

	private void attachFile()
	{
		// Drops the previous attachment and clears the body before the chooser opens, so old file
		// info lines do not stay in the text.
		attachmentBytes = "".getBytes();
		blobBytes = "".getBytes();
		attachmentName = "";
		messageBody.setText("");
		FileChooserDialog fileChooserDialog = new FileChooserDialog(getActivity());
		
		fileChooserDialog.setListener(new FileChooserDialog.OnFileSelectedListener() {
			@Override
			public void onFileSelected(File file) {
				attachmentName = file.getName();
				attachmentPath = file.getPath();
				// The name is sanitized with '-' before use, and the file itself goes to
				// ImagePrepTask.
				attachmentName = StringUtils.sanitize(attachmentName, '-');
				new ImagePrepTask(ComposeFragment.activityContext).execute(file);
			}
		});
		fileChooserDialog.show();
	}

	/**
	 * Reloads the entry keyed by KEY_PREFIX + KEY_SEPARATOR + the last place into the editor.
	 * findByPutic's return value is discarded, and the ArchiveEntry getters below are read only
	 * after it.
	 */
	private void loadDraft(){
		String lastPlacePassed = AppConstants.getLastPlace();
		
		String snapMsgDescriptor = AppConstants.KEY_PREFIX + AppConstants.KEY_SEPARATOR
				+ lastPlacePassed;
		ArchiveStore.findByPutic(snapMsgDescriptor);
				
		lastMailAddress = ArchiveEntry.getYq();

		// blob3 is decrypted with XorCipher, turned into text, and reduced to part 1 by getPart
		// before it is shown.
		String messageCurrent = ByteDecoder.decodeBytes(XorCipher.decrypt(
				ArchiveStore.getBlob("blob3", "putic",
						AppConstants.KEY_PREFIX + AppConstants.KEY_SEPARATOR + lastPlacePassed)));
		messageCurrent = AppRegistry.getSession().getPart(messageCurrent, 1);
		String dataSourceRaw = Settings.getDataSource();

		String dataSource = localPart(dataSourceRaw);
		// Adds a divider line naming the local part of the user's own address, then moves the
		// caret to the end so typing continues below it.
		messageBody.setText(messageCurrent + "\n" + "--------- " + dataSource
				+ " ------------");
		messageBody.append("\n");
		messageBody.setSelection(messageBody.getText().length());
		attachmentName = "";
		attachmentName =ArchiveEntry.getYr();

		attachmentBytes = "".getBytes();
		// The stored media and blob2 bytes become the current attachment, so saving again carries
		// the old file.
		attachmentBytes = ArchiveStore.getBlob("media", "putic",
				AppConstants.KEY_PREFIX + AppConstants.KEY_SEPARATOR + lastPlacePassed);

		blobBytes = "".getBytes();

		blobBytes = ArchiveStore.getBlob("blob2", "putic",
				AppConstants.KEY_PREFIX + AppConstants.KEY_SEPARATOR + lastPlacePassed);

	}

	/**
	 * Returns at once unless the user's own address is a valid email. Case 1 is chosen only when
	 * the counter is 1, the last raw status is not STATUS_TOKEN and mail is enabled; every other
	 * mix gives case 0.
	 */
	public void restoreDraft(String mode){
		int composeMessageEnabled=0;
		String dataSourceRaw = Settings.getDataSource();
		if(!(StringUtils.isValidEmail(dataSourceRaw))){
			return;
		}
		boolean mailSwitch = Settings.getCounter() == 1;
		boolean requestFlag=!Settings.getLastRaw().equals(AppConstants.STATUS_TOKEN);
		
		boolean mailEnabled;
		mailEnabled = Settings.isMailEnabled();
		if(requestFlag && mailEnabled){
			composeMessageEnabled=mailSwitch ? 1 : 0;
		}else{
			composeMessageEnabled=0;
		}
		switch(composeMessageEnabled){
		case 0:
			recipientField.setText(dataSourceRaw);
			// In case 0, a mode equal to NOTE_MARK gets messagePath and any other mode gets
			// notePath.
			String pathForNoteOrMessage=mode.equals(AppConstants.NOTE_MARK)?MessagePaths.messagePath(dataSourceRaw):MessagePaths.notePath(dataSourceRaw);
			pathView.setText(pathForNoteOrMessage);
			break;
		case 1:
			String lastPlacePassed = AppConstants.getLastPlace();
			userLabel.setText(dataSourceRaw);
			// The last segment of the last place is the recipient if it is a valid email;
			// otherwise the user's own address is used.
			String mailIdRaw = StringUtils.lastValidSegment(lastPlacePassed);
			if (!StringUtils.isValidEmail(mailIdRaw))
			{
				recipientField.setText(dataSourceRaw);
			} else
			{
				recipientField.setText(mailIdRaw);
			}
			String summary=null;
			// A reply to oneself uses senderPath, a place with numeric fields uses incomingPath,
			// and any other place uses sharedPath; each of these stores a new id in Settings.
			if(dataSourceRaw.equals(mailIdRaw)){
				summary = MessagePaths.senderPath(lastPlacePassed, mailIdRaw);
			}else{
				if(StringUtils.hasNumericFields(lastPlacePassed)){
					summary = MessagePaths.incomingPath(lastPlacePassed, mailIdRaw);
				}else{
					summary = MessagePaths.sharedPath(lastPlacePassed, mailIdRaw);
				}
			}
			pathView.setText(summary);
			loadDraft();
			break;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
			
			case R.id.item_pref_back:
				goBack();
				break;
			
			default:
				return false;
		}
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Hides menu group 0 from the host menu before adding the back item.
		if(menu != null)
			menu.setGroupVisible(0, false);
		
		inflater.inflate(R.menu.menu_frag_back, menu);
	}

	
	/**
	 * Builds a storage key from the shown path. The id stored in Settings.getMessage is replaced
	 * with a new randomId, display separators become key separators, and the key prefix is added.
	 * With D as the display separator and K as the key separator, "xDidD" becomes KEY_PREFIX + "K"
	 * + "xK" + newId + "K".
	 */
	private String buildCommonPath(){
		String message = Settings.getMessage();
		String positionCounter = (String) pathView.getText();

		String path=positionCounter.replace(message, MessagePaths.randomId());
		path=path.replace(AppConstants.DISPLAY_SEPARATOR, AppConstants.KEY_SEPARATOR);
		return AppConstants.KEY_PREFIX + AppConstants.KEY_SEPARATOR+path;
	}
	
	public void onSavedInCloud(String[] result){
		// Only status "1" counts as stored in the cloud: row result[1] is marked yp "1", its file
		// is queued for deletion and the pending count is refreshed. Other results do nothing.
		if(result[0].equals("1")){
			ArchiveStore.updateYp("1",result[1]);
			ImageUtils.deleteLater(result[1]);
			AppRegistry.getSession().showShortToast(
					ComposeFragment.activityContext
					.getString(R.string.savedincloud),ComposeFragment.activityContext);
			updateSyncButton();
		}
	}
	
	public void onSyncedRow(String[] result)
	{
		// Needs at least two elements. The media branch also reads result[3] and result[4], so it
		// needs five.
		if (result.length <= 1)
		{
			return;
		}
		
		String puticToSync = AppRegistry.getSession().decodeEncoded(result[1]);
		// A last element of "L" means nothing is left to send, so the row is only marked done.
		if (result[result.length - 1].equals("L"))
		{
			ArchiveStore.updateYp("1", puticToSync);
			AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));

		} else
		{
			ArrayList<byte[]> mediaBinaryList = ArchiveDao.queryBlobs("archive",
					new String[]{"media"}, "putic", puticToSync);
			// If no media is stored, nothing runs and the row stays pending. If saving the media
			// to a file fails, the row is marked done without an upload.
			if (mediaBinaryList.size() > 0)
			{
				String[] savingStatus = ImageUtils.saveMedia(mediaBinaryList.get(0), "brisiMe");
				if (savingStatus.length > 1 && savingStatus[0].equals("1"))
				{
					String[] params =
							{
									savingStatus[1],
									result[3],
									"640",
									result[4],
									puticToSync
							};
					new FtpUploadTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							params);
				} else
				{
					ArchiveStore.updateYp("1", puticToSync);
					AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
					updateSyncButton();
				}
			}
		}
	}	

	public void handleSaveResult(String position){
		// The reply counts as saved when its lowercased text contains STATUS_TOKEN; both branches
		// show the same savedlocaly toast.
		if (position.toLowerCase().contains(AppConstants.STATUS_TOKEN))
		{
			String cloudSaved=ComposeFragment.activityContext.getString(R.string.savedlocaly);
			String place = AppConstants.getLastPlace();
			ContentFragment.loadPage("");
			AppRegistry
					.getSession().showShortToast(
							cloudSaved
									+ "",
							ComposeFragment.activityContext);
			ArchiveStore.updateYp("1",
					AppConstants.KEY_PREFIX.concat(AppConstants.KEY_SEPARATOR).concat(place));
			// Settings.getFilePath holds the recipient written by saveToCloud, which is escaped
			// here to make the remote folder name.
			String imagePath = ComposeFragment.attachmentPath;
			String putic = AppConstants.KEY_PREFIX.concat(AppConstants.KEY_SEPARATOR).concat(place);
			String pimg = AppConstants.KEY_PREFIX.concat(AppConstants.KEY_SEPARATOR)
					+ AppRegistry
					.getSession().encodeAndEscape(place, true);
			String amd=new FormatHelper().encodeSpecialChars(ComposeFragment.attachmentName);
			String korime = AppRegistry
					.getSession().escapeEmail(Settings.getFilePath());
			String puticCloud = "/".concat(korime).concat("/").concat(pimg).concat(amd);
			// With no chosen file or an empty folder, the upload is replaced by a pass over all
			// pending rows.
			if (imagePath.equals("") || korime.equals("")
					|| puticCloud.equals(""))
			{
				syncPendingRows();
			} else
			{
				String[] params =
						{
								imagePath,
								korime,
								"640",
								puticCloud,
								putic
						};
				new FtpUploadTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						params);
			}

		} else
		{
			String noCloud=ComposeFragment.activityContext.getString(R.string.savedlocaly);
			AppRegistry
					.getSession().showShortToast(noCloud,
					ComposeFragment.activityContext);
		}
		// Refreshes the count on every path, because a row may have been marked done above.
		updateSyncButton();
	}
	
	public void saveMessage(){

		// Stores the entry under a fresh key from buildCommonPath, using the recipient, body,
		// attachment name and both byte arrays. A NoteStore result other than 6 shows a failure
		// toast and stops. A push follows only when mail is enabled and the last raw status is not
		// STATUS_TOKEN, compared ignoring case.
		AppConstants.setQueryText("-Note");
		final NoteStore noteStore = new NoteStore(ComposeFragment.activityContext);
		String buildCommonPath = buildCommonPath();

		String toWhom= String.valueOf(recipientField.getText());
		String currentText= String.valueOf(messageBody.getText());

		String fileName = attachmentName;

		Settings.clearQueue(String.valueOf(messageBody.getText()));

		IdGenerator idGenerator = new IdGenerator();

		// The new id doubles as the entry's mail id and is remembered in lastMailAddress for the
		// push.
		final String toMailAddress = idGenerator.id;


		lastMailAddress = toMailAddress;
		
		int writeResult = noteStore.saveNote(buildCommonPath, toWhom, fileName, currentText,
				attachmentBytes, blobBytes, toMailAddress, "0", "");
		
		if (writeResult == 6)
		{
			// Removes the prefix and separator from the key, so a key of KEY_PREFIX +
			// KEY_SEPARATOR + "p" records "p" as the last place.
			AppConstants.setLastPlace(buildCommonPath.replace(AppConstants.KEY_PREFIX + AppConstants.KEY_SEPARATOR, ""));
			AppConstants.setCachedPath(
					StringUtils.lastPartAndLength(AppConstants.getLastPlace())[0]);
			Settings.resetRaw(ComposeFragment.activityContext.getString(R.string.savedlocaly));
		} else
		{
			Settings.resetRaw("");
			AppRegistry.getSession()
					.showShortToast(
							ComposeFragment.activityContext.getString(R.string.notsavedlocaly),
							ComposeFragment.activityContext);
			return;
		}
		
		boolean mailEnabled = Settings.isMailEnabled();
		
		boolean okToPush=mailEnabled
				&& !Settings.getLastRaw().equalsIgnoreCase(AppConstants.STATUS_TOKEN);

		if (okToPush) {
			// Registers this fragment before the push; uploadMessage registers it again for the
			// sync path.
			AppRegistry.setAdapter(
					ComposeFragment.this);

			saveToCloud(buildCommonPath, toWhom, currentText, lastMailAddress, "M");

		} else{
			AppRegistry.getSession()
					.showShortToast(
							ComposeFragment.activityContext.getString(R.string.savedlocaly),
							ComposeFragment.activityContext);
			ContentFragment.loadSelection(AppConstants.getLastPlace(), true);
		}
	}
	
	/**
	 * Writes the encrypted body, the blob text and the remote path into the stored row before
	 * pushing, so syncRow can later resend the row from these same columns alone.
	 */
	private void saveToCloud(String buildCommonPath, String toWhom, String sadrzaj,
			 String mailId, String tvr){
		
		String message = ByteDecoder.decodeBytes(XorCipher.encrypt(StringUtils.toUtf8Bytes(sadrzaj)));
		
		String contentPart0 = ByteDecoder.decodeBytes(blobBytes);

		// handleSaveResult later reads this recipient back to build the FTP folder name.
		Settings.setFilePath(toWhom);
		ProgressDialog2 progressDialog = new ProgressDialog2(ComposeFragment.activityContext);
		progressDialog
				.setMessage(AppRegistry.getMainActivity()
						.getString(R.string.savingtocloud));
		
		String imageFileName = AppRegistry
				.getSession().encodeAndEscape(buildCommonPath, true);

		String korime = AppRegistry
				.getSession().escapeEmail(toWhom);
		
		String tvs = RaznoDao.selectRaznoColumn("su");


		// The remote path is "/" + escaped recipient + "/" + encoded key + attachment name.
		String puticCloud = "/"
				.concat(korime).concat("/")
				.concat(imageFileName).concat(attachmentName);

		final List<String[]> toUpdate = new ArrayList<String[]>();

		String[] contentEntry = new String[2];
		contentEntry[0] = "sadrzaj";
		contentEntry[1] = message;

		toUpdate.add(contentEntry);

		String[] mediaBlobEntry = new String[2];
		mediaBlobEntry[0] = "mediashst";
		mediaBlobEntry[1] = contentPart0;

		toUpdate.add(mediaBlobEntry);

		String[] cloudPathEntry = new String[2];
		cloudPathEntry[0] = "puticcloud";
		cloudPathEntry[1] = puticCloud;

		toUpdate.add(cloudPathEntry);

		ArchiveDao.updateColumns(toUpdate, buildCommonPath);

		uploadMessage(imageFileName, korime, mailId, message, contentPart0,
				progressDialog, attachmentName, tvs, puticCloud, tvr);

	}
	
	public void syncRow(String puticToSync, String tvr){
		// The title turns blue here and is set back to black by onSyncedRow or updateSyncButton.
		// If fewer or more than six columns come back, it returns and the title stays blue.
		AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#00BFFF"));
		String[] fields = new String[]
		{
			"sadrzaj", "yq", "yr", "zm",
					"puticcloud", "mediashst"
		};
		ArrayList<String> queryResult = ArchiveDao.queryStringColumns("archive", fields,
				"putic", puticToSync);

		String tvs = RaznoDao.selectRaznoColumn("su");
		
		if (queryResult.size() != 6)
		{
			return;
		}

		String encodedPutic = StringUtils.encodeParts(puticToSync);
		String korime = AppRegistry
				.getSession().escapeEmail(queryResult.get(3));

		// The columns map to the push by position: 1 yq is the mail id, 0 sadrzaj is the content,
		// 5 mediashst is the blob, 2 yr is the attachment name and 4 puticcloud is the remote
		// path. No progress dialog is passed.
		uploadMessage(encodedPutic, korime, queryResult.get(1), queryResult.get(0),
				queryResult.get(5),
				null, queryResult.get(2), tvs, queryResult.get(4), tvr);
	}

	private void uploadMessage(String puticToSync, String korime, String mailId, String sadrzaj,
			String blobFromId,
			ProgressDialog2 savingDialog, String attachmentName, String tvs, String puticCloud,
			String tvr){
		// Sets the dialog flag and builds an ExportTimeout for the task before it starts, so the
		// limit covers the whole push. The thread pool lets the rows from syncPendingRows run side
		// by side. The sender is the user's own escaped address.
		AppRegistry.setAdapter(this);
		PushTask pushTask = new PushTask(savingDialog, puticToSync, korime,
				mailId, AppRegistry
				.getSession().escapeEmail(Settings.getDataSource()),
				tvs, attachmentName, sadrzaj, blobFromId, puticCloud, tvr);
		TimerFlags.setDialogShown(true);
		new ExportTimeout(pushTask,
				TimerFlags.smallLimit);
		
		pushTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	// The larger of the first two arrays becomes the attachment, the smaller one the blob.
	public static void setAttachmentData(ArrayList<byte[]> output)
	{

		// Equal lengths, or two empty arrays, match no branch and keep the previous values. For
		// example, lengths 5000 and 200 give a 5000-byte attachment, and 0 and 300 swap so the
		// 300-byte array is the attachment.
		int outputComponent = 0;
		int thumbNailComponent = 1;
		int status = 2;
	
		final int outputLength = output.get(outputComponent).length;
		final int thumbNailLength = output.get(thumbNailComponent).length;
		
		if (thumbNailLength == 0 && outputLength > 0)
		{
			attachmentBytes = output.get(outputComponent);
			blobBytes = output.get(thumbNailComponent);
		}
		if (thumbNailLength > 0 && outputLength > thumbNailLength)
		{
			attachmentBytes = output.get(outputComponent);
			blobBytes = output.get(thumbNailComponent);
		}
		if (thumbNailLength > 0 && outputLength < thumbNailLength)
		{
			attachmentBytes = output.get(thumbNailComponent);
			blobBytes = output.get(outputComponent);
		}
		// The third array's first byte is the status. A value equal to the first byte of "2" adds
		// the too-big note to the name and clears the path, so handleSaveResult skips the FTP
		// upload.
		final byte statusFlag = output.get(status)[0];

		// The body and labels are changed on the main looper, so this method can be called from
		// any thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (statusFlag == "2".getBytes()[0])
				{
					attachmentName = attachmentName +tooBigLabel +" 1000000 "+ bytesLabel;
					attachmentPath = "";
				}

				refreshAttachmentInfo();
			}
		});
	}

	@SuppressLint("SetTextI18n")
	private static void refreshAttachmentInfo()
	{
		// With an English locale, the pattern formats 1234567 as "1,234,567".
		final DecimalFormat myFormatter = new DecimalFormat("#,###,##0");

		String mess = String.valueOf(messageBody.getText());

		// A null name removes the earlier info lines from the body and resets the name to empty;
		// otherwise new lines are built and appended.
		if (attachmentName == null){
			mess = mess.replace(attachmentInfoLine, "").replace(attachmentSizeLine, "");
			attachmentInfoLine ="";
			attachmentSizeLine ="";
			attachmentName="";
		}else{
			attachmentInfoLine = "\n" + fileNameLabel + " " + attachmentName;
			attachmentSizeLine = "\n" + fileSizeLabel + myFormatter.format(attachmentBytes.length) + " bytes";
		}
		messageBody.setText(mess + "\n" + attachmentInfoLine + attachmentSizeLine);
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);

		// Refreshes the sender label first. If it shows either not-signed text, the path,
		// recipient and body are cleared so no draft stays visible.
		MessagePaths.showSender(userLabel);

		if (userLabel.getText().equals(Settings.getNotSignedInText())
				|| userLabel.getText().equals(getString(R.string.notsigned))){
			pathView.setText("");
			recipientField.setText("");
			messageBody.setText("");
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		MainActivityWMenus.refreshMenu();
	}
}
