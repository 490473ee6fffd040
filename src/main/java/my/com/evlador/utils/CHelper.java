/*
 * Static helpers for string joining and padding, null-to-empty mapping, file and folder copy,
 * move, delete and permission changes, zip creation and extraction, Calendar parsing, formatting
 * and comparison, second-to-time conversions, CSV output to byte arrays, and reading or rewriting
 * one element's text in an XML file. Many methods log a failure through CAppLogger and then either
 * rethrow or return an empty or default value, so callers must check which style each one uses.
 * The only shared state is the last timestamp handed out by getCurrentTimestamp, which is guarded
 * by the class lock. Folder methods recurse on themselves: copy picks copyDirectory or copyFile,
 * zipDir drives addDir, and makeDirectory calls emptyDirectory.
 */
package my.com.evlador.utils;

import au.com.bytecode.opencsv.CSVWriter;

import app.profile.ProfileLocator;

import org.apache.commons.lang3.StringUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CHelper {
	/**
	 * Last value returned by getCurrentTimestamp, read and written only inside that synchronized
	 * method; it starts as null, so the first call never waits.
	 */
	private static String m_timestamp;
	
	/**
	 * Joins two strings with the connector and trims both, unless one of them is empty, in which
	 * case the other is returned untrimmed: "a ", " b", "-" gives "a-b", but "", " b", "-" gives "
	 * b". A whitespace-only string is not empty, so it still takes the join path. A null first or
	 * second string throws NullPointerException.
	 */
	public static String appendTwoStr(String m_firstStr, String m_secondStr, String m_connectingStr)
	{
		if (m_secondStr.equalsIgnoreCase("")) return m_firstStr;				
		if (m_firstStr.equalsIgnoreCase("")) return m_secondStr;		
		return  m_firstStr.trim() + m_connectingStr + m_secondStr.trim();		
	}
	
	/**
	 * Chooses folder or file copy from src; a failure is logged and the same exception is
	 * rethrown, although copyDirectory itself logs and skips failing items without rethrowing.
	 */
	public static void copy(File src, File dst) throws Exception {
	    try {
	    	if (src.isDirectory()) {
	    		copyDirectory(src, dst);
	    	} else {
	    		copyFile(src, dst);
	    	}
	    } catch (Exception e) {
	    	CAppLogger.error("Error Found: "+e.getMessage());
	    	throw (e);
	    }
	}
	
	/**
	 * Returns name for every value except the empty string, so a null value also returns name.
	 */
	public static String checkValueExist(String valueTocheck,String name)
	{
		String returnStr = "";
		if ("".equals(valueTocheck)) returnStr = "";
		else returnStr = name;
		
		return returnStr;
	}
	
	public static String checkNULL(String val)
	{
		String returnStr = "";
		if (val==null) returnStr ="";
		else returnStr = val;
		
		return returnStr;
	}
	
	/**
	 * Only the exact text "NULL" becomes "". Null stays null here, unlike the String overload. A
	 * String-typed argument picks the String overload at compile time, so this version runs only
	 * when the static type is Object.
	 */
	public static String checkNULL(Object val)
	{
		if ("NULL".equals(val)) return "";		
		return val == null ? null : val.toString();
	}
	
	/**
	 * Passes an empty base path, so each entry is named by the file's full path as File.getPath
	 * gives it.
	 */
	public static final void zipDir(String dir2zip) throws Exception {
		try {
			zipDir(dir2zip, "");
		} catch (Exception e) {
			System.err.println("Unhandled exception:" + e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * If basePath contains "/", every separator is normalised and the path is cut to its last
	 * segment, so "/tmp/data" becomes "data". A basePath without any "/" is used as it is,
	 * including a path written only with backslashes.
	 */
	public static final void zipDir (String dir2zip, String basePath) throws Exception {
		try {
			if ("".equals(basePath)) {
				basePath = "";
			} else if (basePath.indexOf("/") != -1){
				basePath = basePath.replace("/", File.separator).replace("\\", File.separator);
				basePath = basePath.substring(basePath.lastIndexOf(File.separator) + 1);
			}
			// The archive is written beside the folder: "/tmp/data" gives "/tmp/data.zip". The stream
			// is closed also when adding a file fails.
			try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(dir2zip + ".zip"))) {
				//create a new File object based on the directory we have to zip.
				addDir(dir2zip, zos, basePath);
			}
		} catch (Exception e) {
			System.err.println("Unhandled exception:" + e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}
	
	public static final void addDir(String dir2Zip, ZipOutputStream zos) throws Exception {
		//create a new File object based on the directory we have to zip File
		try {
			addDir(dir2Zip, zos, "");
		} catch (Exception e) {
			System.err.println("Unhandled exception:" + e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Walks the folder depth first and writes one entry per regular file. Folders get no entries
	 * of their own, so an empty folder does not appear in the archive. dir2Zip must be an existing
	 * folder, because list() returns null otherwise and the loop then throws. Every failure is
	 * printed and rethrown.
	 */
	public static final void addDir (String dir2Zip, ZipOutputStream zos, String basePath) throws Exception {
		//create a new File object based on the directory we have to zip File
		try {
		    File zipDir = new File(dir2Zip);
		    //get a listing of the directory content
		    String[] dirList = zipDir.list();
		    byte[] readBuffer = new byte[2156];
		    int bytesIn = 0;
		    //loop through dirList, and zip the files
		    for (int i = 0; i < dirList.length; i++) {
		        File f = new File(zipDir, dirList[i]);
		        if (f.isDirectory()) {
		            //if the File object is a directory, we call this function again to add it's content recursively.
		            addDir(f.getPath(), zos, basePath);
		            //loop again
		            continue;
		        }
		        //if we reached here, the File object f was not a directory
		        //create a FileInputStream on top of f
		        FileInputStream fis = new FileInputStream(f);
		        //create a new zip entry
		        String entryName = f.getPath();
		        // The entry name is the text after the first occurrence of basePath plus one
		        // separator. With basePath "data" and file "/tmp/data/a/b.txt", "data" is found at
		        // 5, the cut starts at 5+4+1=10, and the entry is "a/b.txt". If basePath also
		        // appears earlier in the path, the cut is made at that earlier point.
		        if (!"".equals(basePath)) {
		        	entryName = f.getPath().substring(f.getPath().indexOf(basePath) + basePath.length() + 1);
		        }
		        ZipEntry anEntry = new ZipEntry(entryName);
		        //place the zip entry in the ZipOutputStream object
		        zos.putNextEntry(anEntry);
		        //now write the content of the file to the ZipOutputStream
		        while ((bytesIn = fis.read(readBuffer)) != -1) {
		            zos.write(readBuffer, 0, bytesIn);
		        }
		        //close the Stream
		        fis.close();
		    }
		} catch (Exception e) {
			System.err.println("Unhandled exception:" + e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Writes an archive at zipPath that holds a single entry, named by the file's bare name with
	 * no folder part. An IOException is printed and swallowed, so the caller is not told about the
	 * failure.
	 */
	public static void zipFile(File file, String zipPath) {
		try {
			FileOutputStream fos = new FileOutputStream(zipPath);
			ZipOutputStream zos = new ZipOutputStream(fos);
			zos.putNextEntry(new ZipEntry(file.getName()));
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) > 0) {
				zos.write(buffer, 0, len);
			}
			fis.close();
			zos.closeEntry();
			zos.close();
			fos.close();
			CAppLogger.debug("Regular file : " + file.getCanonicalPath() + " is zipped to archive :" + zipPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps each non-null item in strsuffix on both sides and puts glue between positions. A null
	 * item adds no text, but its glue is still written: ["a", null, "b"] with "," and "'" gives
	 * "'a',,'b'". A null list gives "".
	 */
	public static String joinArrayList(ArrayList<String> data, String glue,String strsuffix) {
		String stringResult = "";
		
		if(data!=null) {
			for (int i=0; i<data.size(); i++) {
				if(data.get(i)!=null) {
					stringResult+=strsuffix+data.get(i)+strsuffix;
				}
				
				if (i<data.size()-1 ) stringResult+=glue;
			}			
		}
		
		return stringResult;
	}
	
	/**
	 * Prepends the whole pad until the length is at least the target, so a multi-character pad can
	 * overshoot: padLeft("7","ab",4) goes from "7" to "ab7" and then to "abab7". pad must not be
	 * empty when str is shorter than length, because the loop only ends by growth.
	 */
	public static String padLeft(String str, String pad, int length) {
		if (str == null || pad == null) return "";
		while (str.length() < length) {
			str = pad + str;
		}
		return str;
	}
	
	/**
	 * Appends the pad in the same way: padRight("7","0",3) gives "700". A non-empty pad is needed
	 * when str is short.
	 */
	public static String padRight(String str, String pad, int length) {
		if (str == null || pad == null) return "";
		while (str.length() < length) {
			str = str + pad;
		}
		return str;
	}
	
	/**
	 * When the path exists, returns true and empties it first if pRecursive is set; the flag
	 * controls emptying, not parent creation. Otherwise it creates missing parents one level at a
	 * time by recursing with false, then makes the folder and returns mkdir's result. An existing
	 * regular file at pPath also returns true.
	 */
	public static boolean makeDirectory (String pPath, boolean pRecursive) throws IOException {
		boolean result = false;
		File file = new File(pPath);
		if(file.exists()){
			if (pRecursive) emptyDirectory(pPath);
			result=true;
		} else{
			String parent = file.getParent();
			if (parent != null) CHelper.makeDirectory(parent,false);
			file = new File(pPath);
			result = file.mkdir();			
		}
		
		return result;
		
	}
	
	/**
	 * Removes everything under pPath but keeps pPath itself. Sub-folders are emptied before they
	 * are deleted, because File.delete only removes empty folders. Delete results are ignored, so
	 * an item that cannot be removed stays without notice. A missing path or a regular file does
	 * nothing.
	 */
	public static void emptyDirectory(String pPath) throws IOException {
        File file = new File(pPath);
        if(file.exists() && file.isDirectory()){
            File[] files = file.listFiles();
            for(int i = 0; i < files.length; i++){
                if(files[i].isDirectory()){
                    emptyDirectory(pPath + "/" + files[i].getName());
                    files[i].delete();
                } else {
                    files[i].delete();
                }
            }
        }
    }
	

	/**
	 * Uses java.util.Random, so every character is a lowercase hex digit from 0-9a-f.
	 */
	public static String createRandomString(int pSize) {
		Random rand = new Random();
		StringBuilder sb = new StringBuilder();
		// Each step adds 1 to 8 hex digits, so the result is cut to pSize characters. A pSize of
		// zero or less gives "".
		while(sb.length() < pSize){
		    sb.append(Integer.toHexString(rand.nextInt()));
		}
		sb.setLength(Math.max(pSize, 0));
		return sb.toString();
	}
	
	/**
	 * Returns a decimal long as text. It logs and rethrows NoSuchAlgorithmException when the
	 * SHA1PRNG algorithm is not available.
	 */
	public static String createSecureRandomString() throws Exception {
		try {
			SecureRandom prng = SecureRandom.getInstance("SHA1PRNG");
			byte bytes[] = new byte[128];
			prng.nextBytes(bytes);
			Long random = 0L;
			SecureRandom secondnumberGenerator = SecureRandom.getInstance("SHA1PRNG");
			// The value returned comes from this second generator, seeded with the random bytes
			// drawn from prng.
			secondnumberGenerator.setSeed(bytes);
			random = secondnumberGenerator.nextLong();			
			// Negation makes every negative value positive except Long.MIN_VALUE, which stays
			// negative after negation.
			random = (random<0)?-random:random;
			return random.toString();
		} catch (NoSuchAlgorithmException e){
			CAppLogger.error("Error Found: "+e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Compares only the time of day, by hour, then minute, then second, and returns -1, 0 or 1.
	 * Date and milliseconds are ignored, so 23:00 on one day sorts after 01:00 on the next day.
	 */
	public static int compareTime(Calendar time1, Calendar time2){
		
		if(time1.get(Calendar.HOUR_OF_DAY)<time2.get(Calendar.HOUR_OF_DAY)){
			return -1;
		}
		else if(time1.get(Calendar.HOUR_OF_DAY)>time2.get(Calendar.HOUR_OF_DAY)){
			return 1;
		}
		else if(time1.get(Calendar.MINUTE)<time2.get(Calendar.MINUTE)){
			return -1;
		}
		else if(time1.get(Calendar.MINUTE)>time2.get(Calendar.MINUTE)){
			return 1;
		}
		else if(time1.get(Calendar.SECOND)<time2.get(Calendar.SECOND)){
			return -1;
		}
		else if(time1.get(Calendar.SECOND)>time2.get(Calendar.SECOND)){
			return 1;
		}		
		else{
			return 0;
		}
	}
	/**
	 * Compares year, month and day of month in that order and ignores the time, returning -1, 0 or
	 * 1. Each Calendar is read in its own time zone.
	 */
	public static int compareDate(Calendar time1, Calendar time2){
		if(time1.get(Calendar.YEAR)<time2.get(Calendar.YEAR)){
			return -1;
		}
		else if(time1.get(Calendar.YEAR)>time2.get(Calendar.YEAR)){
			return 1;
		}
		else if(time1.get(Calendar.MONTH)<time2.get(Calendar.MONTH)){
			return -1;
		}
		else if(time1.get(Calendar.MONTH)>time2.get(Calendar.MONTH)){
			return 1;
		}
		else if(time1.get(Calendar.DAY_OF_MONTH)<time2.get(Calendar.DAY_OF_MONTH)){
			return -1;
		}
		else if(time1.get(Calendar.DAY_OF_MONTH)>time2.get(Calendar.DAY_OF_MONTH)){
			return 1;
		}		
		else{
			return 0;
		}
	}
	
	/**
	 * Steps a clone of start forward one day at a time until it is no longer before end, so start
	 * is never changed and any part day counts as a whole day. From 10:00 to 09:00 the next day
	 * gives 1. To 11:00 the next day gives 2, because after one step the clone is at 10:00, which
	 * is still before 11:00. An end at or before start gives 0.
	 */
	public static long getDifferentInDay(Calendar start,Calendar end){
		Calendar s = (Calendar) start.clone();
		long days=0;
		
		while(s.before(end)) {
		  s.add(Calendar.DAY_OF_MONTH, 1);
		  days++;
		}
		
		return days;
	}
	
	/**
	 * Returns start minus end, so a start earlier than end gives a negative value. Null input
	 * gives -1, which matches a real difference of minus one second.
	 */
	public static float getDifferentInSeconds(Calendar start,Calendar end){
		float seconds=-1.0f;
		
		if (start == null || end == null) return -1.0f;
		
		// The millisecond gap is divided as a long, so the fraction is dropped toward zero before
		// rounding: 1999 ms gives 1 and -1999 ms gives -1.
		seconds = (float)Math.round((float)((start.getTimeInMillis() - end.getTimeInMillis())/1000));
		return  seconds;
	}
	
	/**
	 * Returns null for text that does not parse with the pattern, unlike the one-argument
	 * overload.
	 */
	public static Calendar formatCalendar(String datetime, String format) {
        Calendar cal = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            cal = Calendar.getInstance();
            cal.setTime(sdf.parse(datetime));            
        } catch(ParseException pe) {
        	CAppLogger.error(pe.getMessage());
            cal = null;
        }
        return cal;
    }


	/**
	 * Uses a fixed year-month-day hour:minute:second pattern. On a parse failure it logs and
	 * returns the current time instead of null.
	 */
	public static Calendar formatCalendar(String datetime) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            cal.setTime(sdf.parse(datetime));            
        } catch(ParseException pe) {
        	CAppLogger.error(pe.getMessage());
        }
        return cal;
    }
    
    /**
     * Any failure, such as an invalid pattern or a null date, is logged and gives "".
     */
    public static String formatDate(Date date, String format) {
        String datetime = "";
        
        try {
        	datetime = new SimpleDateFormat(format).format(date);
        }catch(Exception ex) {
        	CAppLogger.error(ex.getMessage());        	
        }
        
        return datetime;
    }

    /**
     * cal must not be null; only failures inside the Date overload are caught.
     */
    public static String formatDate(Calendar cal, String format) {
        return formatDate(cal.getTime(),format);
    }
    
    public static String getToday(String dateFormat) {
    	Date date = new Date();    	
    	return formatDate(date, dateFormat);
    }
    
    /**
     * Each call returns a new Calendar at the current moment in the default zone.
     */
    public static Calendar getToday() {
    	Calendar now = Calendar.getInstance();    	
    	return now;
    }
    
    /**
     * Uses the year-month-day pattern, so the time fields of the result are zero after a
     * successful parse.
     */
    public static Calendar getCalendarFromString(String strdate) {
    	return getCalendarFromString(strdate,"yyyy-MM-dd");
    }
    
    /**
     * On any failure, including null or unparsable text, it logs and returns the current time, so
     * callers cannot tell a failure from a parse that gives now.
     */
    public static Calendar getCalendarFromString(String strdate, String dateformat) {
    	Calendar result = Calendar.getInstance();
    	try {
        	SimpleDateFormat format = new SimpleDateFormat(dateformat);
        	Date dt = format.parse(strdate);
        	result.setTime(dt);		
    	} catch(Exception ex) {
    		CAppLogger.error(ex.getMessage());
    	}
    	return result;
    }
    
    /**
     * Adds dateinterval days, where a negative value goes back, and Calendar.add carries across
     * months and years. Text that does not parse starts from today.
     */
    public static String getDate(String strdate, int dateinterval) {
    	
    	Calendar result = getCalendarFromString(strdate);
    	result.add(Calendar.DATE, dateinterval);
    	
    	return formatDate(result,"yyyy-MM-dd");    	
    }
    
    
    /**
     * Fields the pattern leaves out are zero after parsing, so the result holds only what the
     * pattern can express.
     */
    public static String getFormatDate(String strdate, int dateinterval,String dateformat) {
    	
    	Calendar result = getCalendarFromString(strdate,dateformat);
    	result.add(Calendar.DATE, dateinterval);
    	
    	return formatDate(result,dateformat);    	
    }
    
    /**
     * Changes the caller's calendarTime in place, then round-trips it through text so that fields
     * missing from the pattern are reset. With "yyyy-MM-dd" the returned new Calendar is at
     * midnight.
     */
    public static Calendar getFormatDate(Calendar calendarTime, int dateinterval,String dateformat) {
    	String strdate;
    	Calendar result;
    	
    	calendarTime.add(Calendar.DATE, dateinterval);
    	strdate = formatDate(calendarTime,dateformat);
    	
    	result = getCalendarFromString(strdate,dateformat);
    	
    	return result;
    }
    
    
    /**
     * Same shift as getDate, but it returns the Calendar, which is at midnight when the text
     * parsed.
     */
    public static Calendar getCalendarDate(String strdate, int dateinterval) {
    	
    	Calendar result = getCalendarFromString(strdate);
    	result.add(Calendar.DATE, dateinterval);
    	
    	return result;    	
    }
    
    /**
     * Turns "H:M" or "H:M:S" text into total seconds as text. A null input has zero colons by
     * StringUtils.countMatches, so it is returned as null. A non-numeric part is logged and gives
     * "".
     */
    public static String convertStrTimeToSecond(String strTime) {
    	String result="";
    	try {
	    	// When countMatches gives 1, the text is split at the first colon. When it gives 2, it is
	    	// split at the first and last colons. Any other result returns the input unchanged.
	    	int pos = StringUtils.countMatches(strTime, ":");
	    	if (pos==1) {
	    		String hr="";
	    		String min="";
	    		
	    		hr = strTime.substring(0,strTime.indexOf(":"));
	    		min = strTime.substring(strTime.indexOf(":")+1);
	    		
	    		// An empty part, as in ":30", returns "" without parsing.
	    		if (hr.equalsIgnoreCase("")==true || min.equalsIgnoreCase("")==true) return result;
    			
    			// Two parts are hours and minutes: "01:30" becomes "5400".
    			result = Integer.valueOf((Integer.parseInt(hr)*3600)+(Integer.parseInt(min)*60)).toString();
	    	}
	    	else if (pos==2) {
	    		String hr="";
	    		String min="";
	    		String sec="";
	    		
	    		hr = strTime.substring(0,strTime.indexOf(":"));
	    		min = strTime.substring(strTime.indexOf(":")+1,strTime.lastIndexOf(":"));
	    		sec = strTime.substring(strTime.lastIndexOf(":")+1);
	    		
	    		if (hr.equalsIgnoreCase("")==true ||  min.equalsIgnoreCase("")==true || sec.equalsIgnoreCase("")==true) return result;
	    				
				// "01:02:03" gives 3600+120+3 = "3723". Parts are not range-checked, so "0:90:0"
				// gives "5400".
				result = Integer.valueOf((Integer.parseInt(hr)*3600)+(Integer.parseInt(min)*60)+Integer.parseInt(sec)).toString();
	    	} else {
	    		return strTime;
	    	}
    	} catch (Exception ex) {
    		CAppLogger.error(ex.getMessage());
    		result="";
    	}
		
		return result;
    }
    
    /**
     * The runtime type of the value picks the branch. A null value throws NullPointerException at
     * getClass, which is before the try block, so it is not logged.
     */
    public static CNValue<?> convertSecondToMinutes(CNValue<?> seconds) throws Exception {
    	Class cls = seconds.getValue().getClass();
    	try {
    		CNValue<?> result = null;    		
	    	
    		if (Integer.class.isAssignableFrom(cls)) {
    			// Rounded to whole minutes, so 119 seconds gives 2. Double and Float keep the
    			// fraction, so 90.0 gives 1.5. Any other type, such as Long, returns null.
    			int w = Math.round(((Integer)seconds.getValue()).intValue()/60f);
    			result = new CNValue<Integer>(w);
    		}
    		else if (Double.class.isAssignableFrom(cls)) { 
    			double w = ((Double)seconds.getValue()).doubleValue()/60;    			
    			result = new CNValue<Double>(w);
    		}
    		else if (Float.class.isAssignableFrom(cls)) { 
    			float w = ((Float)seconds.getValue()).floatValue()/60;    			
    			result = new CNValue<Float>(w);
    		}
	    	
	    	return result;    	
    	} catch (Exception ex) {
    		CAppLogger.error(ex.getMessage());
    		throw ex;
    	}
    }
    
    /**
     * Splits whole seconds into hours, minutes and seconds, each shown with at least two digits.
     * "3725.9" is cut to 3725, which is 1 h, 2 min and 5 s, giving "01:02:05" for HH:MM:SS,
     * "01:02" for HH:MM and "02:05" for MM:SS. Hours above 99 print all their digits because the
     * mask only sets a minimum. Non-numeric text throws NumberFormatException after logging.
     */
    public static CNValue<String> convertSecondToTimeFormat(CNValue<String> second,CNValue<String> outputFormat) throws Exception {
    	try {
	    	CNValue<String> result = new CNValue<String>(null);
	    	String   timeMask = "00";
	        DecimalFormat   timeFormat = new DecimalFormat(timeMask);
	        String   timeString = second.getValue();
	        String   hrTxt, minTxt, secTxt;
	        int      totSec = 0;	        
	        int      hr, min, sec;
	        
	        timeString = timeString.contains(".")?timeString.substring(0,timeString.indexOf(".")):timeString;
	        
	        
	        totSec = Integer.parseInt(timeString);
	        hr     = totSec / 3600;
	        min    = (totSec % 3600)/60;
	        sec    = (totSec % 3600) % 60;

	        hrTxt  = timeFormat.format(hr).toString();
	        minTxt = timeFormat.format(min).toString();
	        secTxt = timeFormat.format(sec).toString();
	        // Format names are matched ignoring case; any other name leaves the returned value
	        // null.
	        if (outputFormat.getValue().equalsIgnoreCase("HH:MM")) {
	        	result.setValue(hrTxt + ":" + minTxt); 
	        } else if (outputFormat.getValue().equalsIgnoreCase("HH:MM:SS")) {
	        	result.setValue(hrTxt + ":" + minTxt + ":" + secTxt);
	        } else if (outputFormat.getValue().equalsIgnoreCase("MM:SS")) {
	        	result.setValue(minTxt + ":" + secTxt);
	        }
	       	        
	        return result;
    	} catch (Exception ex) {
    		CAppLogger.error(ex.getMessage());
    		throw ex;
    	}    	
    }

    /**
     * Calendar.MONTH counts from 0 for January, so 0 to 2 is quarter 1, and so on; every value
     * above 8 falls through to quarter 4.
     */
    public static int getQuarterOfYear(Calendar cal) {
    	int month;
    	
    	month = cal.get(Calendar.MONTH);
    	
    	if (month >= 0 && month <= 2) {
    		return 1;
    	}
    	else if (month >= 3 && month <= 5) {
    		return 2;
    	}
    	else if (month >= 6 && month <= 8) {
    		return 3;
    	}
    	else {
    		return 4;
    	}
    	
    }
    
    /**
     * Compares only year, month and day, each read in its own calendar's time zone.
     */
    public static boolean isSameDate (Calendar first, Calendar second) {
    	if (first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
    		first.get(Calendar.MONTH) == second.get(Calendar.MONTH) &&
    		first.get(Calendar.DAY_OF_MONTH) == second.get(Calendar.DAY_OF_MONTH)){
    		return true;
    	} else {
    		return false;
    	}    	
    }
    
    /**
     * Prints the trace, including its causes, into memory and returns it decoded with the platform
     * default charset. Any failure gives "". Both streams are closed in the finally block.
     */
    public static String getStackTraceAsString(Throwable e) {
    	ByteArrayOutputStream output = null;
    	PrintWriter writer = null;
    	try {
    		output = new ByteArrayOutputStream();
    		writer = new PrintWriter(output, true);
    		e.printStackTrace(writer);
    		return output.toString();
    	} catch (Exception ex) {
    		CAppLogger.error(ex.getMessage());
    		return "";
    	} finally {
    		try {
    			if (writer != null) writer.close();
    			if (output != null) output.close();
    		} catch (Exception ex) {
    			CAppLogger.error(ex.getMessage());
    		}
    	}
    }
    
  //*********************************************************************************************************************
  // FUNCTION      	:  WriteToFile <String> <String>
  //
  // DESCRIPTION   	:  It would be responsible to write the file, replacing any existing one.
  //-------------------------
  //  Input Parameters:   1. <String>               File path including file name.
  //  					2. <String>               Content need to write into File
  //*********************************************************************************************************************
    public static void WriteToFile(String pFile, String pContent) throws Exception {
		File aFile;

		BufferedWriter bw = null;
		try {
			aFile = new File(pFile);

			if (aFile.exists()) {
				aFile.delete();
			}
			// The existing file was deleted just before, so the append flag starts from an empty
			// file and the file ends up holding only pContent in the platform default charset.
			bw = new BufferedWriter(new FileWriter(aFile,true));

			bw.write(pContent);
					
		} catch (Exception e) {
			CAppLogger.error(e.getMessage());
			throw e;
		} finally {
			if (bw != null) {
				bw.flush();
				bw.close();
			}
		}
    }
    
    // This method recursively copies the files and   
    // sub directories of a directory to another place,  
    // skipping "Voice" and "usb" folders and .jar files.
    // source is for src directory object and target for  
    // destination directory object. This method will    
    // automatically create destination directory if not   
    // present in the specified path.   
    
    public static void copyDirectoryFilter(File source, File target) throws Exception{ 
        try {
	        if(!source.exists()) {
	        	throw new IllegalArgumentException("Source directory (" + source.getPath() + ") doesn't exist.");
	        }       
	        //if target does not exist, create it.   	       
	        if(!target.exists()){    
	        	target.mkdirs();    
	        }    
	
	        // listFiles returns null when source is not a folder, and the loop then throws.
	        for(File item : source.listFiles()){

	        	try {
	        		if(item.isDirectory()) {
	        			if (!(item.getName().equalsIgnoreCase("Voice") || item.getName().equalsIgnoreCase("usb")) ){
	        				copyDirectoryFilter(item, new File(target, item.getName()));
	        			}
	        		}
	        		else{
	        			// The suffix check ignores case, and a name ending in ".jar?" is skipped
	        			// as well.
	        			if (!(item.getName().toLowerCase().endsWith(".jar") || item.getName().toLowerCase().endsWith(".jar?"))) {
	        				// Goes through copyFileUsingCmd, which skips zero-length files, so
	        				// empty files are not copied.
	        				copyFileUsingCmd(item, new File(target, item.getName()));	
	        			}	        			
	        		}
	        	} catch (Exception e) {
	        		// Unlike copyDirectory, the first failing item stops the whole copy because
	        		// the exception is rethrown.
	        		CAppLogger.error("Error Found 2: "+e.getMessage());
	        		throw e;
	        	}
	        }
        } catch (Exception e) {
        	System.out.println("Error Found: "+e.getMessage());
        	CAppLogger.error("Error Found: "+e.getMessage());
        	throw e;
        }
    }
    
    // This method recursively copies all the files and   
    // sub directories of a directory to another place.   
    // source is for src directory object and target for  
    // destination directory object. This method will    
    // automatically create destination directory if not   
    // present in the specified path.       
    public static void copyDirectory(File source, File target) throws Exception{ 
        try {
	        if(!source.exists()) {
	        	throw new IllegalArgumentException("Source directory (" + source.getPath() + ") doesn't exist.");
	        }       
	        //if target does not exist, create it.   	       
	        if(!target.exists()){    
	        	target.mkdirs();    
	        }    
	
	        for(File item : source.listFiles()){

	        	try {
	        		if(item.isDirectory()) {
	        				copyDirectory(item, new File(target, item.getName()));	        			
	        		}
	        		else{
	        				copyFile(item, new File(target, item.getName()));
	        			}	        			
	        	
	        	} catch (Exception e) {
	        		// A failing item is logged and skipped, and the loop goes on; the caller gets
	        		// no exception for it.
	        		CAppLogger.error("Error Found: "+e.getMessage());	        		
	        	}
	        }
        } catch (Exception e) {
        	CAppLogger.error("Error Found: "+e.getMessage());
        	throw e;
        }
    }
    
    /**
     * Runs cp under sudo as a separate process. The command is an argument array, so a path with
     * spaces is passed as one argument without a shell. A zero-length source returns at once and
     * dst is not created. waitFor blocks until the process ends, and a non-zero exit status throws
     * an Exception with no message after logging.
     */
    public static void copyFileUsingCmd(File src, File dst) throws Exception {
        try {
        	if (src.length() == 0 ) {
        		return;
        	}
        	String[] command = {"sudo","cp",src.getPath(),dst.getPath()};
        	
        	
        	Process process = Runtime.getRuntime().exec(command) ;
            
        	if (process.waitFor()!=0) {
        		process.destroy();
        		throw new Exception();
        	}
        	
        } catch (Exception e) {
    		CAppLogger.error("Error Found: "+e.getMessage());
    		throw e;
    	}
    }
    
    /**
     * Copies in 1024-byte blocks and overwrites dst. Unlike the File overload, it does not create
     * missing parent folders, and it does not log.
     */
    public static void copyFile(String src, String dst) throws FileNotFoundException, IOException {
    	InputStream in = null;
    	OutputStream out = null;
    	try{ 
    		File f1 = new File(src);
    		File f2 = new File(dst);
    		in = new FileInputStream(f1);

    		//For Overwrite the file.
    		out = new FileOutputStream(f2);

    		byte[] buf = new byte[1024];
    		int len;
    		while ((len = in.read(buf)) > 0){
    			out.write(buf, 0, len);
    		}
    	} finally {
    		if (in != null) in.close();
    		if (out != null) out.close();
    	}
    }
    
    /**
     * Deletes the children first and then the item itself, so it also works on a single file. A
     * missing path does nothing, and delete results are ignored.
     */
    public static void removeDirectory(File file) throws Exception {
		try {
			if (!file.exists()) return;
			
			if(file.isDirectory()){
				File[] files = file.listFiles();
				for(int i = 0; i < files.length; i++){					
					removeDirectory(files[i]);
				}
			}
			
			file.delete();		
			
		} catch (Exception ex) {
			CAppLogger.error(ex.getMessage());
			throw ex;
		}
	}
    
    
	
	/**
	 * Sets the owner's execute, read and write flags on the direct children only, not on the item
	 * itself and not on deeper levels. A failure on one child is logged and the loop continues. A
	 * path that is not a folder makes listFiles return null, and that error is logged and
	 * rethrown.
	 */
	public static void changeFileMode (File file, boolean pExe, boolean pRead, boolean pWrite) throws Exception {
		try {
			if (!file.exists()){
				throw new IllegalArgumentException("Source directory (" + file.getPath() + ") doesn't exist.");
			}
			
			File[] files = file.listFiles();
			for (int i=0; i<files.length; i++) {
				try {
					files[i].setExecutable(pExe);
					files[i].setReadable(pRead);
					files[i].setWritable(pWrite);
				} catch (Exception er) {
					CAppLogger.error("Error Found: "+er.getMessage());
				}
			}
		} catch (Exception e) {
			CAppLogger.error("Error Found: "+e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Manual run that collects the files under c:/test matched by one name criterion and the "txt"
	 * extension, then copies each one to the same relative place under test123 by replacing the
	 * folder name inside its path.
	 */
	public static void main(String [] args) throws Exception {
		try {
			System.out.println("Testing");
			File dir = new File("c:/test");
			CHelper helper = new CHelper();
			Vector<File> files = new Vector<File>();
			Vector<String> names = new Vector<String>();
			names.add("20150701");
			helper.getFileList(dir, files, names, "txt");
			int size = files.size();
			for (int i = 0; i < size; i++) {
				String path = files.get(i).getPath();
				copy(files.get(i), new File(path.replace("test" + File.separator, "test123" + File.separator)));
			}
		} catch (Exception ex) {
			ex.printStackTrace();										
		}
	}
	
	/**
	 * Checks that the source exists, is a folder and is readable, and whether the target already
	 * exists, before copying anything. With overwrite the target is emptied first; without it, an
	 * existing target is an error. A null overwrite throws NullPointerException only when the
	 * target exists. Hidden files and folders are skipped. mkdir creates only the last path
	 * element, so the target's parent must already exist.
	 */
	@Deprecated
    public static void copyDirectory(String src, String dst, Boolean overwrite) throws IOException{ 
    	
    	File srcDir = new File(src);
    	File dstDir = new File(dst);
        if(!srcDir.exists()) throw new IOException("CHelper.copyDirectory: No such source directory: " + src);    
        if(!srcDir.isDirectory()) throw new IOException("CHelper.copyDirectory: " + src + " is not a directory.");
        if(!srcDir.canRead()) throw new IOException("CHelper.copyDirectory: Source directory is not readable: " + src);
        if(dstDir.exists() && !overwrite) throw new IOException("CHelper.copyDirectory: Target already exists.");
        
        
        if(dstDir.exists() && overwrite) emptyDirectory(dst);
        
        if(!dstDir.exists())
        {    
        	dstDir.mkdir();    
        }  
              
    	File[] files = srcDir.listFiles();
        
    	FileInputStream fin = null;
    	
    	FileOutputStream fout = null;
        for (int i = 0; i < files.length; i++) {
        	if(!files[i].isHidden()) {
        	
	        	if(!files[i].isDirectory())
	        	{
	        		if(!files[i].canRead()) throw new IOException("CHelper.copyDirectory: Source file is unreadable: " + files[i].getName());
	        		File target = new File(dstDir, files[i].getName());
	        		fin = new FileInputStream(files[i]);
	        		fout = new FileOutputStream(target); 
	
	                byte[] buf = new byte[4096];
	                int len;
	                while((len = fin.read(buf)) != -1){
	                	fout.write(buf,0,len);
	                }
	                fin.close();
	                fout.close();
		        }
		        else
		        {
		        	copyDirectory(src+File.separator+files[i].getName(),dst+File.separator+files[i].getName(), overwrite);
		        }
        	}
        	            
        }
        
    }

	// Waits until the timestamp differs from the last one handed out.
	public static synchronized String getCurrentTimestamp() {
		// The five S letters give milliseconds padded to five digits, so the text is 19 characters
		// long. The loop spins until the clock moves to a new millisecond, so two consecutive
		// calls never return the same text.
		String timestamp = CHelper.getToday("yyyyMMddHHmmssSSSSS");
		while (timestamp.equals(m_timestamp))
			timestamp = CHelper.getToday("yyyyMMddHHmmssSSSSS");
		m_timestamp = timestamp; 
		return timestamp;
	}
	
	/**
	 * Writes every row with the opencsv default comma separator and double-quote quoting, encoded
	 * in UTF-8. The writers are closed before toByteArray so that buffered text is flushed into
	 * the array.
	 */
	public static byte[] getCSVByteArray(ArrayList<String[]> data) throws Exception{ 
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		Writer writer = new OutputStreamWriter(output, "UTF-8");		
		CSVWriter csvWriter = new CSVWriter(writer);
		try {
			csvWriter.writeAll(data);
			//Close Writer
			csvWriter.close();
			writer.close();
			byte[] barray = output.toByteArray();
			output.close();
			return barray;
		} catch (Exception e) {
			CAppLogger.error(e.getMessage());
			throw e;
		}
	}	
	
	/**
	 * Fields are written without quotes, so a field that contains a comma cannot be told apart
	 * from two fields when the output is read back.
	 */
	public static byte[] getCSVByteArrayWithNoQuote(ArrayList<String[]> data) throws Exception{ 
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		Writer writer = new OutputStreamWriter(output, "UTF-8");		
		CSVWriter csvWriter = new CSVWriter(writer,CSVWriter.DEFAULT_SEPARATOR,CSVWriter.NO_QUOTE_CHARACTER);
		try {
			csvWriter.writeAll(data);
			//Close Writer
			csvWriter.close();
			writer.close();
			byte[] barray = output.toByteArray();
			output.close();
			return barray;
		} catch (Exception e) {
			CAppLogger.error(e.getMessage());
			throw e;
		}
	}	
	
	/**
	 * An unsupported charset name throws from the OutputStreamWriter constructor, which is before
	 * the try block, so that error is not logged.
	 */
	public static byte[] getCSVByteArray(ArrayList<String[]> data,String charset) throws Exception{ 
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		Writer writer = new OutputStreamWriter(output, charset);		
		CSVWriter csvWriter = new CSVWriter(writer);
		try {
			csvWriter.writeAll(data);
			//Close Writer
			csvWriter.close();
			writer.close();
			byte[] barray = output.toByteArray();
			output.close();
			return barray;
		} catch (Exception e) {
			CAppLogger.error(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * A missing src throws IllegalArgumentException after logging.
	 */
	public static Boolean moveFile(File src, File dst) throws Exception {
		Boolean result = false;
		try {
			
			if (!src.exists()){
				throw new IllegalArgumentException("Source directory (" + src.getPath() + ") doesn't exist.");
			}
			
			String parent = dst.getPath();
    		if (parent!=null) {
    			File dirParent = new File(parent);    		
    			if(!dirParent.exists()) {
    				dirParent.mkdirs();
    			}
    		}			
			
			// The source is placed inside dst as a folder: "/a/x.txt" moved to "/b/out" becomes
			// "/b/out/x.txt". The dst folder is created above. A failed rename returns false
			// rather than throwing.
			result = src.renameTo(new File(dst.getAbsolutePath()+File.separator+src.getName()));
						
			return result;
		} catch (Exception e) {
			CAppLogger.error(e.getMessage());
			throw e;
		}
	}
	
	public static String processPath(String path) {
		try {
			// The path of the location ProfileLocator was loaded from is URL-decoded, so "%20" becomes a
			// space.
			String jarPath = URLDecoder.decode(ProfileLocator.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");
			File jarFile = new File(jarPath);
			if (path != null) {
				// relative paths are resolved against the folder holding the jar
				if (path.startsWith("/.")) {
					return jarFile.getParentFile().getPath() + path;
				}
				if (path.startsWith(".")) {
					path = jarFile.getParentFile().getPath() + File.separator + path;
				}
				return path;
			}
		} catch (Exception ex) {
			CAppLogger.error(ex.getMessage());
		}
		return null;
	}
	
	/**
	 * Extracts every file entry under dst and returns true, or false on any IOException. Entries
	 * processed before a failure stay on disk. A folder entry only creates its parent folders, so
	 * an empty folder in the archive is not recreated.
	 */
	public static final boolean unZip(File src, String dst) {
		ZipFile zipFile = null;
		try {
			// mkdir creates only the last path element, so dst's parent must already exist.
			new File(dst).mkdir();
			String dstPath = new File(dst).getCanonicalPath();
			zipFile = new ZipFile(src);
			Enumeration<? extends ZipEntry> zipEntrys = zipFile.entries();
			while(zipEntrys.hasMoreElements()) {
				ZipEntry zipEntry = zipEntrys.nextElement();
				String entryName = zipEntry.getName().replace("/", File.separator).replace("\\", File.separator);
				File target = new File(dst, entryName);
				String targetPath = target.getCanonicalPath();
				// Canonical paths resolve ".." and links before the comparison. With dst "/out",
				// the entry "../x" resolves to "/x" and is rejected. Adding the trailing separator
				// stops a sibling such as "/outside/f" from passing as a path inside "/out".
				if (!targetPath.equals(dstPath) && !targetPath.startsWith(dstPath.endsWith(File.separator) ? dstPath : dstPath + File.separator)) {
					zipFile.close();
					throw new IOException("Zip entry is outside of the target directory: " + zipEntry.getName());
				}
				target.getParentFile().mkdirs();
				if(!zipEntry.isDirectory()) {
					// copyInputStream closes both streams, including the file output stream opened
					// here.
					copyInputStream(zipFile.getInputStream(zipEntry), new BufferedOutputStream(new FileOutputStream(target)));
				}
				
			}
			zipFile.close();
			return true;
		} catch(IOException e) {
			System.err.println("Unhandled exception:");
			e.printStackTrace();
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ce) {
					ce.printStackTrace();
				}
			}
			return false;
		}
	}
	
	/**
	 * Copies until read returns -1 and closes both streams even when a read or write fails, so the
	 * caller gives up ownership of both streams.
	 */
	public static final void copyInputStream(InputStream in, OutputStream out) throws IOException {		
		byte[] buffer = new byte[1024];
		int len;
		try {
			while((len = in.read(buffer)) >= 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
	
	/**
	 * Creates missing parent folders, then copies through channels. An existing dst is truncated
	 * when FileOutputStream opens it. Both channels are closed in the finally block.
	 */
	public static void copyFile(File src, File dst) throws Exception {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
    	try {	    		
    		String parent = dst.getParent();
    		if (parent!=null) {
    			File dirParent = new File(parent);    		
    			if(!dirParent.exists()) {
    				dirParent.mkdirs();
    			}
    		}
    		
	    	inChannel = new FileInputStream(src).getChannel();	    	
	    	outChannel = new FileOutputStream(dst).getChannel();
            	    	    	    	
	    	inChannel.transferTo(0, inChannel.size(), outChannel);
	    	
	    	
        } catch (Exception e1) {
    		CAppLogger.error("Error Found: "+e1.getMessage());
    		throw e1;
    	}
	    finally {	    		
	    	if (inChannel != null) inChannel.close();
	    	if (outChannel != null) outChannel.close();	    		
    	}
	}
	
	/**
	 * Returns the bare names of the files the filter accepts. A missing folder makes listFiles
	 * return null; that error is logged and the result gathered so far, empty in that case, is
	 * returned.
	 */
	public static final Vector<String> getFilterFileByExt(String ext, File strDirectory) {
		Vector<String> result = new Vector<String>();
		File[] listFile = null;
		
		try {
			CFileExtFilter pFilter = new CFileExtFilter();
			pFilter.setFileExt(ext);
			listFile = strDirectory.listFiles(pFilter);
			for(File fileTemp:listFile) {
				result.add(fileTemp.getName());
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			CAppLogger.error("Error Found: "+ex.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Returns the absolute path, with a trailing separator, of the first sub-folder found in
	 * pBaseFolder/srcext. listFiles order is not sorted, so with several sub-folders the one
	 * chosen is not fixed. It returns "" when srcext is missing, is not a folder or has no
	 * sub-folder.
	 */
	public static String getCustomSrc(String pBaseFolder) {
		String path="";
		try {
			path = pBaseFolder+File.separator+"srcext";
			File file = new File(path);
			if (!file.exists()) return "";
			if (!file.isDirectory()) return "";
			for (File f : file.listFiles()) {
				if (f.isDirectory()) {
					return f.getAbsolutePath()+File.separator;
				}			
			}
			return "";
		} catch (Exception ex) {
			CAppLogger.error(ex.getMessage());
			return "";
		}
	}
	
	/**
	 * The test is whether ZipFile can open the file: true when it opens, false on ZipException or
	 * IOException. The archive is closed in the finally block.
	 */
	public static boolean isValidZipFile(File src) {
		ZipFile zipfile=null;
		try {
			zipfile = new ZipFile(src);
			CAppLogger.error("zipfile ==== "+zipfile);
			return true;			
		} catch (ZipException ex) {
			CAppLogger.error(ex.getMessage());
			return false;
		} catch (IOException ex) {
			CAppLogger.error(ex.getMessage());
			return false;
		} finally {
			try {
				if (zipfile!=null) zipfile.close();
			} catch (IOException ex) {
				CAppLogger.error(ex.getMessage());
			}
		}
	}
	
	/**
	 * Lists the direct sub-folder names, each preceded by "|", so folders a and b give "|a|b". A
	 * file, or a folder without sub-folders, gives "".
	 */
	public static String getListFolderName(File f) {
		String result="";
		if (f.isDirectory()){
			File[] x = f.listFiles();
			for (int i=0; i<x.length; i++) {
				if (x[i].isDirectory()) result=result+"|"+x[i].getName();
			}
		}
		return result;
	}
	
	// Get file Or Folder List By File name + Extension
	public void getFileList(File directory,  Vector<File> files, Vector<String> fileNameCriteria,String extension) throws Exception {
        try {
	        if (directory.isDirectory()) {
	            // get all the files from a directory
	            File[] fList = directory.listFiles();
	            for (File file : fList) {
	                if (!file.isDirectory()) {
	                	CFileFilterByNameAndExt fileFilter = new CFileFilterByNameAndExt();
	                	
	                	int intMax = fileNameCriteria.size();
	                	for(int i=0; i<intMax; i++) {
	                		fileFilter.setFileName((String)fileNameCriteria.get(i));
	                		fileFilter.setFileExt(extension);
	                		File[] tempFile = directory.listFiles(fileFilter);
	                		for(File temp:tempFile) {
	                			if(files!=null){
			                		if(!files.contains(temp)) {
			                			files.add(temp);
			                		}
	                			}
	                		}                	
	                	}
	                } else {
	                	getFileList(file,files,fileNameCriteria,extension);
	                }
	            }
	        }
        } catch (Exception e) {
        	throw e;
        }
	}
	
	// Moves the listed child elements up as attributes of their parent.
	public static void convertNodeToAttribute(Element element) {
		List children = element.getChildren();
		if (children == null) return;
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			convertNodeToAttribute(child);
			String name = child.getName();
			if (name.equals("Name") || name.equals("L1") || name.equals("L2") || name.equals("L3") || name.equals("L4")
					|| name.equals("L5") || name.equals("Index") || name.equals("CustInfoID")
					|| name.equals("ValueTypeID")) {
				String value = child.getValue();
				child.getParentElement().setAttribute(name, value);
			}
		}
	}
	
	// Removes the child elements that were turned into attributes.
	public static void convertNodeToAttribute2(Element element) {
		List children = element.getChildren();
		if (children == null) return;
		if (children.size() == 0) return;
		try {
			int size = children.size();
			for (int i = 0; i < size; i++) {
				Element child = (Element) children.get(i);
				String name = child.getName();
				convertNodeToAttribute2(child);
				if (name.equals("Name") || name.equals("L1") || name.equalsIgnoreCase("L2") || name.equals("L3")
						|| name.equals("L4") || name.equals("L5") || name.equals("Index") || name.equals("CustInfoID")
						|| name.equals("ValueTypeID")) {
					child.getParentElement().removeChildren(name);
					// removeChildren shrinks the live list, so the next child moves into slot i.
					// Stepping i back and lowering size keeps that child from being skipped: with
					// [Name, Other], Name is removed at 0 and Other, now at 0, is visited next.
					i--;
					size--;
				}
			}
		} catch (Exception ex) {
			System.err.println("Convert Node To Attribute 2: Error " + ex.getMessage());
		}
	}
	
	/**
	 * Returns the text of the first item element inside the last matching section element. It
	 * returns "" when the file is missing or on any error, including a section that has no item,
	 * because item(0) is then null.
	 */
	public static String readXmlInfo(String filepath, String section, String item) {
		String result = "";
		try {
			File file = new File(filepath);
			if(file.exists()) {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// With external general and parameter entities and external DTD loading turned
				// off, the parser does not fetch outside resources named in the document.
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(file);
				doc.getDocumentElement().normalize();
				NodeList nList = doc.getElementsByTagName(section);
				for (int temp=0; temp<nList.getLength(); temp++) {
					Node nNode = nList.item(temp);
					if (nNode.getNodeType()==Node.ELEMENT_NODE) {
						org.w3c.dom.Element el = (org.w3c.dom.Element)nNode;
						result = el.getElementsByTagName(item).item(0).getTextContent();
					}
				}
			}
		} catch (Exception ex ) {
			CAppLogger.error("Error Found: "+ex.getMessage());
		}
		
		return result;		
	}
	
	/**
	 * Sets the text of the first item element in every matching section, then rewrites the whole
	 * file through a default Transformer and returns 0. A section without item throws
	 * NullPointerException before the file is written; that error, like a parse error, is logged
	 * and rethrown.
	 */
	public static int updateXmlInfo (String filepath, String section, String item, String val) throws Exception{
		try {
			File file = new File(filepath);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(file);
			doc.getDocumentElement().normalize();
			NodeList nList = doc.getElementsByTagName(section);
			for (int temp=0; temp<nList.getLength(); temp++) {
				Node nNode = nList.item(temp);
				if(nNode.getNodeType()==Node.ELEMENT_NODE){
					org.w3c.dom.Element el = (org.w3c.dom.Element)nNode;
					Node az = el.getElementsByTagName(item).item(0);
					String value = az.getTextContent();
					String tmpitem = az.getNodeName();
					if(item.equals(tmpitem)) {
						az.setTextContent(val);
					}
				}
			}
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer trans = tf.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult sr = new StreamResult(new File(filepath));
			trans.transform(source, sr);
			return 0;
		} catch (Exception ex) {
			CAppLogger.error("Error Found: "+ex.getMessage());
			throw ex;
		}
	}
	
}
