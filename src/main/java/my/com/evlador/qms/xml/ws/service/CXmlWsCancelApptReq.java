/*
 * Wraps a JDOM element named WsCancelApptReq as a typed view over three children: auth
 * credentials, a branch code string and an appointment. Each getter reads its child from the
 * element once through XmlHelper and caches the result in a CNValue holder. Each setter stores the
 * holder and writes the child back into the same element. A null holder field means the child has
 * not been read yet, while a holder whose value is null records the child as read or set as
 * absent. setElement and resetAllChildren drop all holders, so the next getter reads the element
 * again.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Appt;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

/**
 * getElement hands out the live backing element rather than a copy, so a caller can embed this
 * request in a larger tree.
 */
public class CXmlWsCancelApptReq implements XmlEntity
{
    /**
     * This is the root tag the no-argument constructor uses. getNodeName exposes it, and the
     * response class uses that to find this request inside its own element.
     */
    final static String NODE_NAME = "WsCancelApptReq";
        
    private Element m_Element = null;
    
    /**
     * Each cache holder is null until its getter or setter fills it, and resetAllChildren clears
     * it again.
     */
    CNValue<WsAuthCredentials> m_NVWsAuth = null;
    CNValue<String> m_NVBranchCode = null;
    CNValue<Appt> m_NVAppt = null;
        
    //==================================================================================
    public CXmlWsCancelApptReq()
    {
        // Starts from an empty element with the root tag, so the setters have a node to write
        // children into.
        setElement( new Element( NODE_NAME ) );
    }
    public CXmlWsCancelApptReq( Element el )
    {
        // Keeps the given element by reference, so writes made through the setters change the
        // caller's tree. With a null element every getter returns null.
        setElement(  el );
    }
    //==================================================================================
    public Appt getAppt()
    {
        if ( m_Element == null ) return null;
        // A cached holder short-circuits the lookup even when its value is null, so a missing
        // child is looked up only once. Edits made straight to the element after that are not seen
        // until setElement or resetAllChildren.
        if ( m_NVAppt != null ) return m_NVAppt.getValue();
        
        Element el = XmlHelper.getChildValue( m_Element, "Appt", Element.class );
        
        if ( el != null )
        {
            m_NVAppt = new CNValue<Appt>( new Appt( el ) );
        }
        else
        {
            // The holder is stored on the absent branch too, so the miss is cached like a hit.
            m_NVAppt = new CNValue<Appt>( null );
        }        
        return m_NVAppt.getValue();
    }
    //==================================================================================
    public String getBranchCode()
    {
        if ( m_Element == null ) return null;
        if ( m_NVBranchCode != null ) return m_NVBranchCode.getValue();
        
        // Example: with a BranchCode child holding KL01, the first call reads KL01 and caches it.
        // A second call returns KL01 from the holder without touching the element.
        String val = XmlHelper.getChildValue( m_Element, "BranchCode", String.class );
        
        m_NVBranchCode = new CNValue<String>( val );
        
        return val;
    }
    //==================================================================================
    public Element getElement()
    {
        return m_Element;
    }
    //==================================================================================
    public WsAuthCredentials getWsAuth()
    {
        if ( m_Element == null ) return null;
        if ( m_NVWsAuth != null ) return m_NVWsAuth.getValue();
        
        Element el = XmlHelper.getChildValue( m_Element, "WsAuth", Element.class );
        
        if ( el != null )
        {
            m_NVWsAuth = new CNValue<WsAuthCredentials>( new WsAuthCredentials( el ) );
        }
        else
        {
            m_NVWsAuth = new CNValue<WsAuthCredentials>( null );
        }        
        return m_NVWsAuth.getValue();
    }
    //==================================================================================
    public void resetAllChildren()
    {
        // Only the caches are cleared and the element's children are left as they are, so each
        // getter reads its child afresh on its next call.
        m_NVWsAuth = null;    
        m_NVBranchCode = null;
        m_NVAppt = null;
    }
    //==================================================================================
    public static String getNodeName()
    {
        return NODE_NAME;
    }
    //==================================================================================
    public void setAppt( CNValue<Appt> nv )
    {
        m_NVAppt = nv;
        // A null holder only clears the cache and leaves the XML untouched, so the next getAppt
        // reads whatever the element already holds.
        if ( m_NVAppt == null ) return;
        
        // An empty holder passes null as the child element to XmlHelper.
        Element el = ( m_NVAppt.getValue() != null) ? m_NVAppt.getValue().getElement() : null;
        
        XmlHelper.setChildValue( m_Element, Appt.tagName(), el );
    }
    //==================================================================================
    public void setBranchCode( CNValue<String> nv )
    {
        m_NVBranchCode = nv;
        if ( m_NVBranchCode == null ) return;
        
        String val = m_NVBranchCode.getValue();
        XmlHelper.setChildValue( m_Element, "BranchCode", val );
    }
    //==================================================================================
    public void setElement( Element el )
    {
        // Caches are cleared before the swap so that no value read from the old element is
        // returned for the new one.
        resetAllChildren();
        m_Element = el;
    }
    //==================================================================================
    public void setWsAuth( CNValue<WsAuthCredentials> nv )
    {
        m_NVWsAuth = nv;
        if ( m_NVWsAuth == null ) return;
        
        Element el = ( m_NVWsAuth.getValue() != null) ? m_NVWsAuth.getValue().getElement() : null;
        
        XmlHelper.setChildValue( m_Element, WsAuthCredentials.getTagName(), el );
    }
    //==================================================================================
    public void setBranchCode( String val )
    {
        // Always builds a fresh holder, so a holder passed earlier to setBranchCode(CNValue) is
        // not modified.
        m_NVBranchCode  = new CNValue<String>( val );
        setBranchCode( m_NVBranchCode );
    }
    //==================================================================================
    public void setAppt( Appt a )
    {
        // Reuses the current holder, which may be one a caller passed to setAppt(CNValue) or one
        // built by getAppt. Setting its value here is visible through every other reference to
        // that holder.
        if ( m_NVAppt == null ) m_NVAppt = new CNValue<Appt>();
    
        m_NVAppt.setValue( a );
        setAppt( m_NVAppt );
    }
    //==================================================================================
    public void setWsAuth( WsAuthCredentials a )
    {
        // Like setAppt(Appt), this updates the existing holder in place rather than replacing it.
        if ( m_NVWsAuth == null ) m_NVWsAuth = new CNValue<WsAuthCredentials>();
    
        m_NVWsAuth.setValue( a );
        setWsAuth( m_NVWsAuth );
    }
    //==================================================================================
}
