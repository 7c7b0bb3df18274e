package com.aldevia.pepint.codec;

import com.aldevia.pepint.Settings;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The attachments' FTP side. Server and login come from Settings. Each call answers {"1", ...}
 * on success, else {"0", message}.
 */
public class FtpFiles {
	private static final int TIMEOUT_MILLIS = 20000;

	private interface FtpJob {
		String[] run(FTPClient ftp) throws IOException;
	}

	private String[] session(FtpJob job) {
		FTPClient ftp = new FTPClient();
		ftp.setConnectTimeout(TIMEOUT_MILLIS);
		ftp.setDefaultTimeout(TIMEOUT_MILLIS);
		try {
			ftp.connect(Settings.getFtpHost(), Settings.getFtpPort());
			if (!ftp.login(Settings.getFtpUser(), Settings.getFtpPassword())) {
				return new String[]{"0", ftp.getReplyString().trim()};
			}
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			String[] result = job.run(ftp);
			ftp.logout();
			return result;
		} catch (IOException e) {
			return new String[]{"0", String.valueOf(e.getMessage())};
		} finally {
			try {
				if (ftp.isConnected()) ftp.disconnect();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/**
	 * Downloads remotePath into localPath.
	 */
	public String[] download(final String remotePath, final String localPath) {
		return session(new FtpJob() {
			public String[] run(FTPClient ftp) throws IOException {
				OutputStream out = new FileOutputStream(localPath);
				boolean done;
				try {
					done = ftp.retrieveFile(remotePath, out);
				} finally {
					out.close();
				}
				if (!done) {
					new File(localPath).delete();
					return new String[]{"0", ftp.getReplyString().trim()};
				}
				return new String[]{"1", localPath};
			}
		});
	}

	/**
	 * Uploads localPath to remotePath, which lies under "/" + userFolder, creating its folders,
	 * then sets its mode. A server without SITE CHMOD keeps its default mode.
	 */
	public String[] upload(final String localPath, final String userFolder, final String mode, final String remotePath) {
		return session(new FtpJob() {
			public String[] run(FTPClient ftp) throws IOException {
				String dir = "";
				String[] folders = remotePath.substring(0, remotePath.lastIndexOf('/') + 1).split("/");
				for (String folder : folders) {
					if (folder.length() > 0) {
						dir += "/" + folder;
						ftp.makeDirectory(dir);
					}
				}
				InputStream in = new FileInputStream(localPath);
				boolean stored;
				try {
					stored = ftp.storeFile(remotePath, in);
				} finally {
					in.close();
				}
				if (!stored) {
					return new String[]{"0", ftp.getReplyString().trim()};
				}
				ftp.sendSiteCommand("CHMOD " + mode + " " + remotePath);
				return new String[]{"1", remotePath};
			}
		});
	}

	/**
	 * Deletes the remote files in items (folders too, with their content, when recursive) and
	 * answers {"1", number of entries deleted}.
	 */
	public String[] deleteEntries(final String[] items, final boolean recursive) {
		return session(new FtpJob() {
			public String[] run(FTPClient ftp) throws IOException {
				int count = 0;
				for (String item : items) {
					if (item != null && item.length() > 0) {
						count += delete(ftp, item, recursive);
					}
				}
				return new String[]{"1", String.valueOf(count)};
			}
		});
	}

	private int delete(FTPClient ftp, String path, boolean recursive) throws IOException {
		if (ftp.deleteFile(path)) {
			return 1;
		}
		if (!recursive) {
			return 0;
		}
		int count = 0;
		for (FTPFile file : ftp.listFiles(path)) {
			if (!file.getName().equals(".") && !file.getName().equals("..")) {
				count += delete(ftp, path + "/" + file.getName(), true);
			}
		}
		return ftp.removeDirectory(path) ? count + 1 : count;
	}
}
