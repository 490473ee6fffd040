/*
 * Wraps a WsCancelApptResp JDOM element that carries the echoed request, an integer status and an
 * error. Getters read each child from the element on first use through XmlHelper and cache it in a
 * CNValue holder. Setters store the holder and write the child back into the element. The embedded
 * request is exposed as a CXmlWsCancelApptReq built on the child element, so reading its fields
 * goes through that class's own caches. setElement clears every cache before switching elements.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Error;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsCancelApptResp implements XmlEntity
{
    final static String NODE_NAME = "WsCancelApptResp";
    
    
    private Element m_Element = null;
    
    /**
     * A holder is null until its child is first read or set. A holder with a null value marks the
     * child as known to be absent.
     */
    CNValue<CXmlWsCancelApptReq> m_NVWsCancelApptReq = null;
    CNValue<Integer> m_NVStatus = null;
    CNValue<Error> m_NVError = null;
    
    //==================================================================================
    public CXmlWsCancelApptResp()
    {
        // A fresh element with the response tag gives the setters a node to write into.
        setElement( new Element( NODE_NAME ) );
    }
    //==================================================================================
    public CXmlWsCancelApptResp( Element el )
    {
        // Keeps the caller's element by reference. With a null element, every getter returns null.
        setElement(  el );
    }
    //==================================================================================
    public Element getElement()
    {
        return m_Element;
    }
    //==================================================================================
    public Error getError()
    {
        if ( m_Element == null ) return null;
        // Cached holders are returned even when empty, so an absent Error child is searched for
        // only once until the caches are cleared.
        if ( m_NVError != null ) return m_NVError.getValue();
        
        Element el = XmlHelper.getChildValue( m_Element, "Error", Element.class );
        
        if ( el != null )
        {
            m_NVError = new CNValue<Error>( new Error( el) );
        }
        else
        {
            m_NVError = new CNValue<Error>( null );
        }        
        return m_NVError.getValue();
    }
    //==================================================================================
    public Integer getStatus()
    {
        if ( m_Element == null ) return null;
        if ( m_NVStatus != null ) return m_NVStatus.getValue();
        
        // Whatever XmlHelper returns here, null included, is cached, so later calls return it
        // without another lookup.
        Integer val = XmlHelper.getChildValue( m_Element, "Status", Integer.class );
        
        m_NVStatus = new CNValue<Integer>( val );
        
        return val;
    }
    //==================================================================================
    public CXmlWsCancelApptReq getWsCancelApptReq()
    {
        if ( m_Element == null ) return null;
        if ( m_NVWsCancelApptReq != null ) return m_NVWsCancelApptReq.getValue();
        
        // Looks the child up by the request class's node name, so the tag stays in step with
        // CXmlWsCancelApptReq.NODE_NAME.
        Element el = XmlHelper.getChildValue( m_Element, CXmlWsCancelApptReq.getNodeName(), Element.class );
        
        if ( el != null )
        {
            // The request constructor stores this child element by reference. Setters called on
            // the returned request therefore change this response's own tree.
            m_NVWsCancelApptReq = new CNValue<CXmlWsCancelApptReq>( new CXmlWsCancelApptReq( el) );
        }
        else
        {
            m_NVWsCancelApptReq = new CNValue<CXmlWsCancelApptReq>( null );
        }        
        return m_NVWsCancelApptReq.getValue();
    }
    //==================================================================================
    public void resetAllChildren()
    {
        // Only caches are cleared. For the embedded request this drops the wrapper object, and its
        // own field caches go with it.
        m_NVWsCancelApptReq = null;
        m_NVStatus = null;
        m_NVError = null;
    }
    //==================================================================================
    public static String getNodeName()
    {
        return NODE_NAME;
    }
    //==================================================================================
    public void setElement( Element el )
    {
        // Clearing caches first stops values read from the previous element from leaking into
        // reads of the new one.
        resetAllChildren();
        m_Element = el;
    }
    //==================================================================================
    public void setError( CNValue<Error> nv )
    {
        m_NVError = nv;
        // A null holder clears the cache only, and the element keeps its current Error child.
        if ( m_NVError == null ) return;
        
        // An empty holder passes null as the child element to XmlHelper.
        Element el = ( m_NVError.getValue() != null) ? m_NVError.getValue().getElement() : null;
        
        XmlHelper.setChildValue( m_Element, Error.getTagName(), el );
    }
    //==================================================================================
    public void setStatus( CNValue<Integer> nv )
    {
        m_NVStatus = nv;
        if ( m_NVStatus == null ) return;
        
        Integer val = m_NVStatus.getValue();
        XmlHelper.setChildValue( m_Element, "Status", val );
    }
    //==================================================================================
    public void setWsCancelApptReq( CNValue<CXmlWsCancelApptReq> nv )
    {
        m_NVWsCancelApptReq = nv;
        if ( m_NVWsCancelApptReq == null ) return;
        
        // When the holder has a request, that request's own element object is passed to XmlHelper.
        Element el = ( m_NVWsCancelApptReq.getValue() != null) ? m_NVWsCancelApptReq.getValue().getElement() : null;
        
        XmlHelper.setChildValue( m_Element, CXmlWsCancelApptReq.getNodeName(), el );
    }
    //==================================================================================
    public void setStatus( Integer val )
    {
        // Always builds a new holder, so a holder passed earlier to setStatus(CNValue) is left
        // unchanged.
        m_NVStatus  = new CNValue<Integer>( val );
        setStatus( m_NVStatus );
    }
    //==================================================================================
    public void setError( Error a )
    {
        // Reuses the existing holder, so a holder passed earlier to setError(CNValue), or one
        // created by getError, receives the new value too.
        if ( m_NVError == null ) m_NVError = new CNValue<Error>();
    
        m_NVError.setValue( a );
        setError( m_NVError );
    }
    //==================================================================================
    public void setWsCancelApptReq( CXmlWsCancelApptReq a )
    {
        // Same in-place reuse as setError(Error): any other reference to the current holder sees
        // the new request.
        if ( m_NVWsCancelApptReq == null ) m_NVWsCancelApptReq = new CNValue<CXmlWsCancelApptReq>();
    
        m_NVWsCancelApptReq.setValue( a );
        setWsCancelApptReq( m_NVWsCancelApptReq );
    }
    //==================================================================================
}
