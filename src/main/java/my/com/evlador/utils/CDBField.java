package my.com.evlador.utils;

/**
 * A basic database field type class
 */
public class CDBField {
	
	private String	m_FieldName = "";
	private CNValue<?> m_FieldValue = null;
	
	/**
	 * Construct a new database field object with input parameters
	 * @param		pFieldName	database field name
	 * @param		pFieldValue	database field value (of type CNValue)
	 */
	public CDBField(String pFieldName, CNValue<?> pFieldValue)
	{
		m_FieldName = pFieldName;
		m_FieldValue = pFieldValue;
	}
	
	/**
	 * return the field name
	 * @return string
	 */
	public String getFieldName() {
		return m_FieldName;
	}
	
	/**
	 * return the database field value
	 * @return	CNValue - the generic CNValue field value
	 */
	public CNValue<?> getFieldValue() {
		return m_FieldValue;
	}

}
