/*
 * Appends timestamped lines to a log file in the app's internal files directory and also prints
 * each line to standard output. A lazily created shared instance keeps the first Context passed to
 * getInstance for all later calls. When a new log file is created, its first line records the
 * creation time in epoch milliseconds.
 */
package com.telrinia.sdk.ixbeto.logs;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
	
	public static boolean enabled = true;
	
	
	
	private static FileLogger instance;

	private Context context;

	private long retentionMillis = 604800000;				//1 week in milliseconds
	
	
	public static FileLogger getInstance(Context context){

		if (instance == null) {
			instance = new FileLogger();
			instance.context = context;
		}
		
		return instance;
	}
	

	public void log(String message){
		
		
		// Drops a null or empty message, and also any message containing the text "null" anywhere,
		// even as part of a longer word.
		if (message == null || message.length() <= 0 || message.indexOf("null") >= 0)
			return;
		
		Date d = new Date();
		
		
		File internalDir = context.getFilesDir();

		// I/O failures are discarded, so logging never throws to the caller; the file is closed either way.
		FileWriter writer = null;
		try {
			
			
			
			File dir = new File(internalDir, "eztokensdklogs");
			if (!dir.exists()) {
				dir.mkdir();
			}

			File logFile = new File(dir, "IxbeToSDK_logs.txt");

			// Both branches open the file in append mode; only a newly created file gets the
			// timestamp header line.
			if (logFile.exists()){
				
				writer = new FileWriter(logFile, true);
			}
			else {
				
				writer = new FileWriter(logFile, true);
				long now = d.getTime();
				writer.write(Long.toString(now) + "\n"); //first line of a new log file holds its creation timestamp
			}
			
			
			
			// Produces the short day name, then day/short month name/four-digit year, then the
			// 24-hour time.
			SimpleDateFormat df = new SimpleDateFormat(
					"EEE dd/MMM/yyyy-HH:mm:ss");
			
			StringBuffer b = new StringBuffer();
			b.append("[").append("IxbeToSDK").append("]")
			.append(":\t")
			.append(df.format(d))
			.append(": ").append(message);
			
			writer.write(b.toString()+"\n");
			
			writer.flush();
			
			
			// The same formatted line also goes to standard output, after the file write has been
			// flushed.
			System.out.println(b.toString());
			
			
			
		} catch (IOException e) {
			
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
			}
		}
	}
	
}
