/*
 * Shows the attachment of the current record either as a stored bitmap or as its query text beside
 * a fixed drawable. A tap on the image opens the attachment file, or downloads it first and then
 * opens it. Views, the application context, the load flag and the cached file path are static, so
 * the static refresh methods act on the most recently created view, and onDownloadFinished reads
 * the path set by downloadAttachment. A tap reads the media blob from the local archive. When that
 * blob holds no usable file, the user is asked to download it, and LoadTask fetches it;
 * onDownloadFinished, once called with the result, stores it in the media column and retries the
 * local open.
 */
package com.aldevia.pepint.media;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.MainActivityWMenus;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.cloud.LoadTask;
import com.aldevia.pepint.codec.Base64Codec;
import com.aldevia.pepint.codec.NetworkUtils;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.db.ArchiveDao;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.timer.JobTimeout;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.ui.PageNavigator;
import com.aldevia.pepint.ui.ProgressDialog2;
import com.aldevia.pepint.text.TextActionHandler;
import com.aldevia.pepint.withdisk.ImageUtils;
import com.aldevia.zgvrtici.R;

import java.util.Objects;

public class MediaFragment extends android.support.v4.app.Fragment {
	static ImageView mediaImage;
	static TextView mediaName;
	static Context appContext;
	StringUtils messenger = new StringUtils();
	/**
	 * When true, the next tap on the image skips opening the file; each tap with a non-empty query
	 * resets it to false, so a true value suppresses one tap only.
	 */
	private static boolean loadAttempted;
	MediaFragment mediaFragment;
	/**
	 * Cache path of the file being downloaded, set by downloadAttachment and read back in
	 * onDownloadFinished.
	 */
	private static String localFilePath;
	/**
	 * Clears the image and the stored bitmap, then shows the current query as text; a non-empty
	 * query also gets the fixed drawable, while an empty one leaves the image blank.
	 */
	public static void showMediaName() {
		String myCurrentQuery = AppConstants.getCurrentQuery();
		if (mediaName!=null) {
			mediaImage.setImageResource(0);
		}
		AppConstants.setLogoBitmap(null);
		boolean emptyQuery = myCurrentQuery.equals("");
		AppConstants.setCurrentQuery(myCurrentQuery);
		if(emptyQuery) {
			mediaName.setText(myCurrentQuery);
		}
		else if ( mediaName!=null) {
				mediaName.setText(myCurrentQuery);
				mediaImage.setImageResource(R.drawable.spajalica);
		}
	}
	public static void showMediaImage() {
		// Without a stored bitmap nothing changes, so callers that need the text fallback go
		// through refreshMedia.
		if(AppConstants.getLogoBitmap() == null) return;
		mediaImage.setImageBitmap(AppConstants.getLogoBitmap());
		mediaName.setText(AppConstants.getCurrentQuery());
	}
	
	public MediaFragment() {
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.fragment_media,null);
		mediaImage = rootView.findViewById(R.id.MediaImage);
		mediaName  = rootView.findViewById(R.id.MediaMediaName);
		mediaFragment = this;
		// requireNonNull throws here if getActivity() returns null.
		appContext = Objects.requireNonNull(getActivity()).getApplicationContext();
		// The views are assigned above, so the static refresh can now fill them from the stored
		// bitmap or query.
		refreshMedia();
		AppConstants.setSearching(true);
		
		mediaImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String myCurrentQuery = AppConstants.getCurrentQuery();
				// With an empty query there is nothing to open, so only a toast is shown.
				if (myCurrentQuery.equals("")) {
					messenger.showShortToast(getString(R.string.media_does_not), Objects.requireNonNull(getActivity()).getApplicationContext());
				} else {
					if(!isLoadAttempted()) { 
						openMediaLocally();
					} 	
					setLoadAttempted(false);
				}
			}
		});
		Button btnPrevMedia = rootView.findViewById(R.id.btnPrevMedia);
		btnPrevMedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!PageNavigator.previousPage()) {
					messenger.showShortToast(Objects.requireNonNull(getActivity()).getApplicationContext().getString(R.string.no_nodes_prev), getActivity().getApplicationContext());
				}
			}
		});
		Button btnNextMedia = rootView.findViewById(R.id.btnNextMedia);
		btnNextMedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!PageNavigator.nextPage()) {
					messenger.showShortToast(Objects.requireNonNull(getActivity()).getApplicationContext().getString(R.string.no_nodes_next), getActivity().getApplicationContext());
				}
			}
		});
		
		mediaImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
		    public boolean onTouch(View view, MotionEvent event) {
		    	TextActionHandler textAction = new TextActionHandler();
		    	textAction.handleTwoFingerGesture(event);
		    	// Returning false leaves the event unconsumed, so the click listener above still
		    	// receives the tap after the gesture handler has seen it.
		    	return false;
		    }
			
		});
		return rootView;
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MainActivityWMenus.refreshOptionsMenu();
	}
	@Override
	public void onCreateOptionsMenu(Menu menu,  MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MainActivityWMenus.refreshOptionsMenu();
        if (menu != null) {
        	// Menu group 0 is hidden while this fragment is shown.
        	menu.setGroupVisible(0, false);
        }
       
	}
	/**
	 * Picks the view mode from the stored bitmap: null shows the query text, anything else shows
	 * the image with the query as its caption.
	 */
	public static void refreshMedia() {
		if(AppConstants.getLogoBitmap() == null) {
			showMediaName();		
		} else {
			showMediaImage();
		}
	}
	/**
	 * Opens the media blob when it is longer than five bytes and its length differs from the blob2
	 * preview; equal lengths, or five bytes or fewer, lead to the download prompt. For example, a
	 * 4000-byte media blob against a 300-byte preview is saved to a file and opened, while 3 bytes
	 * against 300 asks to download.
	 */
	private void openMediaLocally() {
		byte[] mediaBytes = ArchiveStore.getBlob("media", "putic", AppConstants.keyPrefix + AppConstants.keySeparator + AppConstants.getLastPlace());
		byte[] blobBytes = ArchiveStore.getBlob("blob2", "putic", AppConstants.keyPrefix + AppConstants.keySeparator + AppConstants.getLastPlace());
		MediaLoaderFragment mediaLoader = new MediaLoaderFragment();
		if( mediaBytes.length > blobBytes.length && mediaBytes.length>5)
			mediaLoader.saveMediaFile(mediaBytes,AppConstants.getCurrentQuery());
		else if(mediaBytes.length < blobBytes.length && mediaBytes.length>5)
			mediaLoader.saveMediaFile(mediaBytes,AppConstants.getCurrentQuery());
		else {
			askDownloadAttachment();
		}
	}
	public static void setLoadAttempted(boolean beenTried) {
		loadAttempted = beenTried;
	}
	public boolean isLoadAttempted() {
		return loadAttempted;
	}
	private void askDownloadAttachment() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.no_attach_locally));
		builder.setMessage(R.string.download_attach);
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					downloadAttachment();
			}
		});
		builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}
	private void downloadAttachment() {
		// Without a network nothing is fetched, and only the no-internet text is shown.
		if(!NetworkUtils.isNetworkAvailable(appContext)) {
			messenger.showShortToast(Settings.getNoInternetText(), appContext);
		} else {
			String putic = AppConstants.keyPrefix.concat(AppConstants.keySeparator)+AppConstants.getLastPlace();
			String puticCloud = ArchiveDao.selectValueByPutic(putic, "puticcloud");
			// A record with no stored cloud key has nothing to download, so the method returns
			// without a message.
			if(puticCloud.equals("")) return;
			puticCloud = Base64Codec.decodeText(puticCloud);
			// A row pulled by CloudPuller holds "P/T/" (or "D/T/") and its cloud key; its file lies in the owner's folder under that key.
			if(!puticCloud.startsWith("/"))
				puticCloud = "/" + StringUtils.escapeEmail(Settings.getDataSource()) + "/" + puticCloud.split(AppConstants.keySeparator, 3)[2]
						+ StringUtils.encodeSpecialChars(ArchiveDao.selectValueByPutic(putic, "yr"));
			// putic now holds the full cloud path passed to the loader, and its last segment
			// becomes the local file name.
			putic = puticCloud;
			puticCloud = StringUtils.lastPart(puticCloud);
			localFilePath = ImageUtils.getCacheDirPath()+puticCloud;
			// An empty file name cancels the download instead of starting it with the bare cache
			// directory as the target.
			if(puticCloud.trim().equals("")) {
				AppRegistry.getSession().showLongToast("Download cancelled. No file name on local.", appContext);
			} else {
				startDownload(putic,localFilePath);
			}		
		}
	}
	/**
	 * Runs the LoadTask with the cloud path and local target, marks the loaded flag and arms a
	 * JobTimeout for the same task with the shared timeout.
	 */
	private void startDownload(String putic, String localPath) {
		ProgressDialog2 progressDialog = new ProgressDialog2(mediaFragment.getContext());
		progressDialog.setMessage(appContext.getString(R.string.pullingattachfromcloud));
		LoadTask downloader = new LoadTask(progressDialog);
		downloader.execute(putic,localPath);
		TimerFlags.setLoaded(true);
		new JobTimeout(downloader, TimerFlags.timeoutMillis);
	}
	public void onDownloadTimeout() {
		AppRegistry.getSession().showLongToast("Download cancelled. Took too much time.", appContext);
	}
	/**
	 * Element 0 equal to "1" marks success; otherwise element 1 carries the message shown to the
	 * user.
	 */
	public void onDownloadFinished(String [] downloadResult) {
		if (downloadResult[0].equals("1")) {
			AppRegistry.getSession().showLongToast("Download finished.", appContext);
			byte[] fileContents = ImageUtils.readFileBytes( localFilePath);
			// Up to 5 bytes counts as no media, in line with the over-5 check in openMediaLocally.
			if(fileContents.length<=5) {
				AppRegistry.getSession().showLongToast("No Media locally.", appContext);
				return;
			}
			// A return value of 1 is taken to mean the media column of this record was updated.
			if( ArchiveDao.updateBlobColumnInt("media", fileContents, AppConstants.keyPrefix+AppConstants.keySeparator.concat(AppConstants.getLastPlace())) == 1) {
				AppRegistry.getSession().showLongToast("Media saved locally.", appContext);
			} else {
				AppRegistry.getSession().showLongToast("Media has not saved locally.", appContext);
			}
			// The local open is retried with the stored bytes, so a media blob now over five bytes
			// and differing in length from the preview opens directly.
			openMediaLocally();
		} else {
			AppRegistry.getSession().showLongToast(downloadResult[1], appContext);
		}
	}
}
