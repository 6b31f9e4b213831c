/*
 * Writes each hive's serialized text, gzip-compressed, into a bbexport folder on external storage.
 * Each hive is written twice: once into a combined all.hive file and once into its own
 * hive<id>.hive file. The folder is created first if it is missing. The combined stream stays open
 * across the loop and is closed only after the last hive.
 */
package com.norvevia.beenary.export;

import android.os.Environment;
import android.util.Log;

import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.serializer.HiveSerializer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class HiveExporter {

	public static void exportGroupToZip(List<Hive> hives) throws IOException {
		String path =  Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "bbexport" + File.separator;
		
		File dir = new File(path);
		if(!dir.exists()){
			dir.mkdirs();
		}

		String fileName = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "bbexport" + File.separator + "all" + ".hive";

		GZIPOutputStream out = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
		
		for (Hive hive : hives){

		String hiveFileName = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "bbexport" + File.separator + "hive"+ hive.id + ".hive";

		GZIPOutputStream hiveOut = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(hiveFileName)));
			
		Log.e("caca", "exporting " + hive.id);
		String serialized = HiveSerializer.serialize(hive);
		// The same bytes go to both streams, so all.hive holds every hive's serialization back to
		// back with nothing written between them.
		out.write(serialized.getBytes());
		hiveOut.write(serialized.getBytes());
		hiveOut.close();
		}
		out.close();
	}
}
