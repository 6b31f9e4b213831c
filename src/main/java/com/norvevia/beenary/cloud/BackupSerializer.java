/*
 * Packs the files directly under the hives root folder into a zip archive, and unpacks such an
 * archive back into that folder. serialize lists the folder, collects absolute paths and hands
 * them to zip, which stores each file under its bare name. deserialize resolves the same folder
 * through HiveDAO and passes it to unzip. Because both ends use that one root folder, an archive
 * made by serialize restores into the place it came from.
 */
package com.norvevia.beenary.cloud;

import android.content.Context;
import android.util.Log;

import com.norvevia.beenary.persistence.HiveDAO;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class BackupSerializer {

	private static int BUFFER = 1024;
	
	public static void serialize(Context context,String backupDirName) throws IOException {

		// listFiles returns only the immediate children, so nested folders are not walked; the
		// array length sizes the path array exactly.
		File[] fileList = HiveDAO.getHivesRootFolder(context).listFiles();
		String[] filesToBeZipped = new String[fileList.length];
		int count = 0;
		for (File file : fileList) {
			Log.e("caca", file.getAbsolutePath());
			filesToBeZipped[count] = file.getAbsolutePath();
			count++;
		}
		zip(filesToBeZipped,backupDirName);
	}

	private static void zip(String[] _files,String zipFileName) throws IOException {
		// A file that fails to open or read ends the backup with its exception; the streams close
		try (FileOutputStream dest = new FileOutputStream(zipFileName);
			 ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					dest))) {
			byte data[] = new byte[BUFFER];

			for (int i = 0; i < _files.length; i++) {
				Log.e("Compress", "Adding: " + _files[i]);
				try (BufferedInputStream origin = new BufferedInputStream(new FileInputStream(_files[i]), BUFFER)) {

					// The entry name is the text after the last '/', e.g. /data/hives/h1.json
					// becomes h1.json, so the archive is flat.
					ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
					out.putNextEntry(entry);
					int count;

					// read returns -1 at end of file, and count bounds each write, so a short
					// final read writes only the bytes it got.
					while ((count = origin.read(data, 0, BUFFER)) != -1) {
						out.write(data, 0, count);
					}
				}
			}
		}

	}

	public static void deserialize(Context context, String zipFile) throws IOException {
		unzip(zipFile,HiveDAO.getHivesRootFolder(context).getAbsolutePath());
	}

	/**
	 * Writes each file entry to location joined with the entry's stored name; the parent folder of
	 * that path must already exist, since nothing here creates it.
	 */
	private static void unzip(String zipFile, String location) throws IOException {
		int size;
		int BUFFER_SIZE = 1024;

		// A corrupt archive or a failed write ends the restore with its exception; the streams close
		try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
			ZipEntry ze = null;

			// getNextEntry positions the stream at the next entry's data and returns null after
			// the last entry.
			while ((ze = zin.getNextEntry()) != null) {
				Log.e("caca", "Unzipping:" + ze.getName());

				if (ze.isDirectory()) {
					dirChecker(ze.getName());
				} else {
					// Skip entries that would be written outside the target folder
					String targetPath = new File(location + File.separator + ze.getName()).getCanonicalPath();
					// Appending the separator stops a sibling such as /data/hives2 from passing
					// the prefix test for /data/hives; an entry named ../x.json canonicalizes into
					// the parent folder and is skipped.
					if (!targetPath.startsWith(new File(location).getCanonicalPath() + File.separator)) {
						continue;
					}
					try (FileOutputStream fout = new FileOutputStream(location + File.separator + ze.getName())) {
						byte[] buffer = new byte[BUFFER_SIZE];

						// zin.read returns -1 at the end of the current entry, not the whole
						// archive, so this loop copies one entry; closeEntry then readies the
						// stream for getNextEntry.
						while ((size = zin.read(buffer)) > -1) {
							fout.write(buffer, 0, size);
						}
						zin.closeEntry();
					}
				}
			}
		}

	}

	private static void dirChecker(String dir) {
	}
}
