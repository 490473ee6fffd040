package my.com.evlador.utils;

import java.util.Calendar;

public class CNValue<DATA_TYPE> implements INullable {    
     
    /**
     * the held value
     */
    private DATA_TYPE m_Value = null;
    
    /**
     * accessor to this value 
     */
    public DATA_TYPE getValue() {
        return m_Value;
    }
    
    /**
     * check whether the value is boolean
     */
    public boolean isBoolean() {
        if (m_Value == null) {
            return false;
        }
        return Boolean.class.isAssignableFrom(m_Value.getClass()) ? true : false;
    }
    
    /**
     * check whether the value is date
     */
    public boolean isDate() {
        if (m_Value == null) {
            return false;
        }        
        return Calendar.class.isAssignableFrom(m_Value.getClass()) ? true : false;
    }

    /**
     * check whether the value is null
     */
    @Override
    public boolean isNull() {
        return m_Value == null;
    }
    
    /**
     * check whether the value is number
     */
    public boolean isNumber() {
        if (m_Value == null) {
            return false;
        }
        return Number.class.isAssignableFrom(m_Value.getClass()) ? true : false;
    }
    
    /**
     * check whether the value is text
     */
    public boolean isText() {
        if (m_Value == null) {
            return false;
        }
        return String.class.isAssignableFrom(m_Value.getClass()) ? true : false;
    }

    /**
     * set the value to null
     */
    @Override
    public void setNull() {
        m_Value = null;
    }
    
    /**
     * mutator to this value 
     */
    public void setValue(DATA_TYPE value) {
        m_Value = value;
    } 
    
    /**
     * Constructor
     */
    public CNValue(DATA_TYPE value) {
        setValue(value);
    }
    
    /**
     * Constructor
     */
    public CNValue(){}
}
