/*
 * Opens the system chooser to send a hive's stored file as an email attachment. The path comes
 * from HiveDAO.getHiveFileName and is passed as a file Uri in EXTRA_STREAM.
 */
package com.norvevia.beenary.export;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.persistence.HiveDAO;

import java.io.File;

public class ShareManager {
	
	public static void sendHiveAsEmailAttachment(Activity activity, Hive hive){
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.setType("vnd.android.cursor.dir/email");
		String fileName = HiveDAO.getHiveFileName(activity, hive);
		
		email.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
		activity.startActivity(Intent.createChooser(email, "Send email..."));
	}
}
