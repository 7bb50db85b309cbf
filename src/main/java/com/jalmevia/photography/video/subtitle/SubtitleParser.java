/*
 * Turns a subtitle file of numbered blocks into a list of SubtitleCue objects in file order. A
 * first pass guesses the text encoding with the chardet detector, which reports through
 * CharsetCallback into the static charset. A second pass decodes the file with that charset and
 * reads each block as a label line, a time line and text lines, with parseTimestamp turning times
 * into milliseconds.
 */
package com.jalmevia.photography.video.subtitle;

import android.text.TextUtils;
import android.util.Log;

import org.mozilla.intl.chardet.nsDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

final class SubtitleParser {

	/**
	 * Starts as UTF-8 and is changed only through CharsetCallback, so a value set while parsing
	 * one file stays in place for later files unless the detector reports again.
	 */
	static String charset = "UTF-8";
	
	/**
	 * Reads the file twice. The first pass feeds the detector, whose registered CharsetCallback may
	 * replace charset; the second decodes cues with charset. Returns null on a malformed cue,
	 * dropping cues already read.
	 */
	public static List parse(File file) throws IOException {
		boolean isAscii = true;
		boolean done = false;
		InputStream input = new FileInputStream(file);
		try {
			nsDetector detector = new nsDetector(nsDetector.ALL);
			detector.Init(new CharsetCallback());
			byte[] buffer = new byte[4096];
			while (true) {
				int read = input.read(buffer);
				// The loop ends at end of stream, once the detector says it is sure, or, below, as
				// soon as a buffer is pure ASCII.
				if (read <= 0 || done)
					break;
				// Once isAscii turns false it stays false, since the check runs only while it is
				// true.
				if (isAscii)
					isAscii = detector.isAscii(buffer, read);
				// plain ASCII content needs no further detection
				if (isAscii)
					break;
				if (!done && !isAscii)
					done = detector.DoIt(buffer, read, false);
			}
			detector.DataEnd();
			detector.Done();
		} catch (Exception e) {
			// Errors during detection are only printed, and decoding still goes ahead with the
			// current charset.
			e.printStackTrace();
		} finally {
			input.close();
		}
		input = new FileInputStream(file);
        // The file is reopened so decoding starts again from the first byte.
        LineNumberReader reader = new LineNumberReader(new InputStreamReader(input, charset));
        try
        {
        	ArrayList list = new ArrayList();
        	
        	String indexLine;
        	String timeLine;
        	String textLine;
        	
            while (( indexLine = reader.readLine()) != null){
            	if(!TextUtils.isEmpty(indexLine)){
	            	while (( timeLine = reader.readLine()) != null && TextUtils.isEmpty(timeLine));
	            	// Blank lines after the label are skipped; if the file ends first, the label
	            	// is logged and no cue is added.
	            	if(TextUtils.isEmpty(timeLine)){
	            		Log.e("Caption", "number " + indexLine + ", timeString " + timeLine);
	            	}else{
	            		// A time line without "-->" or with a bad timestamp throws here, which
	            		// makes the whole parse return null.
	            		String startText = timeLine.split("-->")[0];
	            		long startTime = parseTimestamp(startText);
	            		String endText = timeLine.split("-->")[1];
	            		long endTime = parseTimestamp(endText);
	            		String text = "";
				        // Text runs until a blank or whitespace-only line or the end of file, and
				        // each line keeps a newline, so "Hi" then "there" becomes "Hi\nthere\n".
				        while (( textLine = reader.readLine()) != null && !textLine.trim().equals("")){
				            text += (textLine + "\n");
				        }
	            		list.add(new SubtitleCue(indexLine, startTime, endTime, text));
	            	}
            	}
            }
            return list;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            reader.close();
        }
		return null;
	}
	
	// parses "hh:mm:ss,mmm" into milliseconds
	private static long parseTimestamp(String timestamp) {
		// Example: " 00:01:02,500" gives 0 h, 1 min, 2 s and 500 ms, which is 60000 + 2000 + 500 =
		// 62500; the spaces left by splitting on "-->" are trimmed.
		String[] s = timestamp.split(":");
		long hours = Long.parseLong(s[0].trim());
		long mins = Long.parseLong(s[1].trim());
		long secs = Long.parseLong((s[2].split(","))[0].trim());
		long millis = Long.parseLong((s[2].split(","))[1].trim());

		return hours * 60 * 60 * 1000 + mins * 60 * 1000 + secs * 1000 + millis;
	}
}
