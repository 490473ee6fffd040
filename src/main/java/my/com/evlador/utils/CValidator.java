/*
 * Checks input values against fixed regular expressions or simple rules, and collects one message
 * per failing field in a table keyed by field id. Most check methods store the id and value in
 * instance fields and then call validate, which compiles the pattern, matches the whole value and
 * records the message on a mismatch. Errors accumulate across calls, and a later failure for the
 * same id replaces its earlier message. getErrInfo returns the live table, not a copy.
 */
package my.com.evlador.utils;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * <p>Title: CValidator</p>
 * <p>Description: The Entry Point Class for Regular Expression or Ad-hoc Validation. </p>
 */


public class CValidator {

	// Validation Pattern.
	private static final String VAL_EMAIL		=		"^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	/**
	 * Digits only, so a value of -5 fails while 0 passes.
	 */
	private static final String VAL_NUMBER		=		"^[0-9]+$";
	/**
	 * Exactly one character, which must be 0 or 1.
	 */
	private static final String VAL_YN			=		"^[0-1]$";
	/**
	 * A single uppercase A, E or D.
	 */
	private static final String VAL_ACTMODE		=		"^[AED]$";
	/**
	 * One or more characters with no angle bracket, double quote or pipe; the empty string fails.
	 */
	private static final String VAL_VALIDTEXT	=		"^[^<>\"|]+$";
	
	private Hashtable<String, String> m_errInfo = null;
	private String m_setInputID = null;
	private String m_setInputVal = null;

	public CValidator(){
		initErrHash();
	}
	
	private void initErrHash(){
		if(m_errInfo == null){
			m_errInfo = new Hashtable<String, String>();
		}
	}
	
	/**
	 * A null input value makes matcher throw, which is caught and recorded as Error Parsing Data
	 * instead of the given message.
	 */
	private boolean validate(String ptrn, String errMsg){

		boolean booResult = true;
		Pattern pattern;
		Matcher matcher;

		try{
			//Compile Regular Expression Pattern
			pattern = Pattern.compile(ptrn);
			//Get matcher
			matcher = pattern.matcher(m_setInputVal);

			if (matcher.matches() == false){
				m_errInfo.put(m_setInputID, errMsg);
				booResult = false;
			}
		}catch(PatternSyntaxException pse){
			CAppLogger.error(pse.getMessage());
			m_errInfo.put(m_setInputID, "Invalid Pattern.");
			booResult = false;
		}catch (Exception e) {
			CAppLogger.error(e.getMessage());
			m_errInfo.put(m_setInputID, "Error Parsing Data.");
			booResult = false;
		}
		return booResult;
	}

	/**
	 * For Action Mode Validation (Add/Edit/Delete)
	 * @param actMode
	 * @return boolean
	 */
	public boolean checkActionMode(String actMode){

		m_setInputID = "MntMode";
		m_setInputVal = actMode;

		return validate(VAL_ACTMODE, "Valid Format is A (Add), E (Edit) or D (Delete)");
	}

	public boolean checkEmailAddress(String id, String emailAddr){
		m_setInputID = id;
		m_setInputVal = emailAddr;

		return validate(VAL_EMAIL, "Valid Email Format is xxx@xxx.xxx");
	}

	public boolean checkLen(String fldCaption, String fldValue, Integer maxLen) {

		boolean isOk = true;
		// An empty value, or a maxLen of zero or less, always passes; for example, abcdef with
		// maxLen 5 fails and is recorded under fldCaption.
		if (fldValue.length() > 0 && maxLen > 0) {
			if (fldValue.length() > maxLen) {
				m_errInfo.put(fldCaption, fldCaption + " length is more than the max length of " + maxLen);
				isOk = false;
			}
		}
		return isOk;
	}
	
	public boolean checkMandatory(String id, CNValue<?> value){
		if (value.getValue() == null) {
			m_errInfo.put(id, id + " cannot be empty or NULL.");
			return false;
		} else if (value.getValue().toString().trim().length() <= 0) {
			m_errInfo.put(id, id + " cannot be empty or NULL.");
			return false;
		}
		return true;
	}
	
	public boolean checkPositveNumber(String id, Integer value){
		m_setInputID = id;
		// A negative value becomes text with a leading minus, which the digits-only pattern
		// rejects.
		m_setInputVal = value.toString();

		return validate(VAL_NUMBER, "Valid Character : 0 to 9, no negative number allowed.");
	}
	
	public boolean checkValidText(String id, String value) {
		m_setInputID = id;
		m_setInputVal = value;

		return validate(VAL_VALIDTEXT, "Valid Text Format : Anything exclusive '>', '<', ''");
	}

	public boolean checkYorN(String id, String mode){
		m_setInputID = id;
		m_setInputVal = mode;

		return validate(VAL_YN, "Valid Format is 0 or 1");
	}

	public Hashtable<String, String> getErrInfo() {
		return m_errInfo;
	}
}
