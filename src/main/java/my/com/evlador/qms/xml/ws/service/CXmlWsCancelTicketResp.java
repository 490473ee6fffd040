/*
 * Wraps a WsCancelTicketResp JDOM element carrying the echoed cancel-ticket request, an integer
 * status, an error list and ticket information. Getters read each child on first use through
 * XmlHelper and cache it in a CNValue holder. Setters replace the holder and write the child back
 * into the element. The embedded request is found by CXmlWsCancelTicketReq.getNodeName and wrapped
 * with that class's element constructor, which keeps the child element by reference. setElement
 * clears every cache before switching elements.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.ErrorList;
import app.xml.model.TicketInfo;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsCancelTicketResp implements XmlEntity
{
    final static String NODE_NAME = "WsCancelTicketResp";
        
    private Element m_Element = null;
    
    /**
     * A holder is null until first read or set. A holder whose value is null marks the child as
     * known to be absent.
     */
    private CNValue<CXmlWsCancelTicketReq> m_NVWsCancelTicketReq = null;
    private CNValue<Integer> m_NVStatus = null;
    private CNValue<ErrorList> m_NVErrorList = null;
    private CNValue<TicketInfo> m_NVTicketInfo = null;
    
    //==================================================================================
    public CXmlWsCancelTicketResp()
    {
        // Starts from an empty element with the response tag so the setters have a parent to write
        // into.
        setElement( new Element( NODE_NAME ) );
    }
    //==================================================================================
    public CXmlWsCancelTicketResp( Element el )
    {
        // Keeps the given element by reference. With a null element, every getter returns null.
        setElement(  el );
    }
    //==================================================================================
    public Element getElement()
    {
        return m_Element;
    }
    //==================================================================================
    public ErrorList getErrorList()
    {
        if ( m_Element == null ) return null;
        // An existing holder is returned even when empty, so a missing ErrorList child is searched
        // for only once.
        if ( m_NVErrorList != null ) return m_NVErrorList.getValue();
        
        Element el = XmlHelper.getChildValue( m_Element, "ErrorList", Element.class );
        
        if ( el != null )
        {
            m_NVErrorList = new CNValue<ErrorList>( new ErrorList( el) );
        }
        else
        {
            m_NVErrorList = new CNValue<ErrorList>( null );
        }        
        return m_NVErrorList.getValue();
    }
    //==================================================================================
    public Integer getStatus()
    {
        if ( m_Element == null ) return null;
        if ( m_NVStatus != null ) return m_NVStatus.getValue();
        
        // XmlHelper converts the Status child to Integer, and its result, null included, is
        // cached.
        Integer val = XmlHelper.getChildValue( m_Element, "Status", Integer.class );
        
        m_NVStatus = new CNValue<Integer>( val );
        
        return val;
    }
    //==================================================================================
    public TicketInfo getTicketInfo()
    {
        if ( m_Element == null ) return null;
        if ( m_NVTicketInfo != null ) return m_NVTicketInfo.getValue();
        
        // The child is wrapped in TicketInfo only when found. Otherwise the cache records a null
        // value.
        Element el = XmlHelper.getChildValue( m_Element, "TicketInfo", Element.class );
        
        if ( el != null )
        {
            m_NVTicketInfo = new CNValue<TicketInfo>( new TicketInfo( el) );
        }
        else
        {
            m_NVTicketInfo = new CNValue<TicketInfo>( null );
        }        
        return m_NVTicketInfo.getValue();
    }
    //==================================================================================
    public CXmlWsCancelTicketReq getWsCancelTicketReq()
    {
        if ( m_Element == null ) return null;
        if ( m_NVWsCancelTicketReq != null ) return m_NVWsCancelTicketReq.getValue();
        
        // The lookup reuses the request class's node name, so both classes agree on the tag.
        Element el = XmlHelper.getChildValue( m_Element, CXmlWsCancelTicketReq.getNodeName(), Element.class );
        
        if ( el != null )
        {
            // The wrapped request keeps this child element by reference. Changing it through its
            // setters edits this response's tree directly.
            m_NVWsCancelTicketReq = new CNValue<CXmlWsCancelTicketReq>( new CXmlWsCancelTicketReq( el) );
        }
        else
        {
            m_NVWsCancelTicketReq = new CNValue<CXmlWsCancelTicketReq>( null );
        }        
        return m_NVWsCancelTicketReq.getValue();
    }
    //==================================================================================
    public void resetAllChildren()
    {
       // Only the caches are dropped, including the request wrapper with its own caches. The XML
       // is not touched.
       m_NVWsCancelTicketReq = null;
       m_NVStatus = null;
       m_NVErrorList = null;
       m_NVTicketInfo = null;
    }
    //==================================================================================
    public static String getNodeName()
    {
        return NODE_NAME;
    }
    //==================================================================================
    public void setElement( Element el )
    {
        // Clearing first keeps values cached from the old element from being returned for the new
        // one.
        resetAllChildren();
        m_Element = el;
    }
    //==================================================================================
    public void setErrorList( CNValue<ErrorList> nv )
    {
        m_NVErrorList = nv;
        // A null holder only clears the cache, and the existing ErrorList child stays in the
        // element.
        if ( m_NVErrorList == null ) return;
        
        // An empty holder passes null as the child element to XmlHelper.
        Element el = ( m_NVErrorList.getValue() != null) ? m_NVErrorList.getValue().getElement() : null;
        
        XmlHelper.setChildValue( m_Element, ErrorList.getTagName(), el );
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
    public void setTicketInfo( CNValue<TicketInfo> nv )
    {
        m_NVTicketInfo = nv;
        if ( m_NVTicketInfo == null ) return;
        
        Element el = ( m_NVTicketInfo.getValue() != null) ? m_NVTicketInfo.getValue().getElement() : null;
        
        XmlHelper.setChildValue( m_Element, TicketInfo.tagName(), el );
    }
    //==================================================================================
    public void setWsCancelTicketReq( CNValue<CXmlWsCancelTicketReq> nv )
    {
        m_NVWsCancelTicketReq = nv;
        if ( m_NVWsCancelTicketReq == null ) return;
        
        // When the holder has a request, that request's own element object is passed to XmlHelper.
        Element el = ( m_NVWsCancelTicketReq.getValue() != null) ? m_NVWsCancelTicketReq.getValue().getElement() : null;
        
        XmlHelper.setChildValue( m_Element, CXmlWsCancelTicketReq.getNodeName(), el );
    }
    //==================================================================================
    public void setStatus( Integer val )
    {
        // Always creates a new holder, so a holder passed earlier to setStatus(CNValue) is not
        // changed.
        m_NVStatus  = new CNValue<Integer>( val );
        setStatus( m_NVStatus );
    }
    //==================================================================================
    public void setErrorList( ErrorList a )
    {
        // Reuses the current holder in place, so a holder handed to setErrorList(CNValue) or
        // filled by getErrorList gets the new list too.
        if ( m_NVErrorList == null ) m_NVErrorList = new CNValue<ErrorList>();
    
        m_NVErrorList.setValue( a );
        setErrorList( m_NVErrorList );
    }
    //==================================================================================
    public void setTicketInfo( TicketInfo a )
    {
        // Same in-place reuse for the TicketInfo holder: other references to it see the new value.
        if ( m_NVTicketInfo == null ) m_NVTicketInfo = new CNValue<TicketInfo>();
    
        m_NVTicketInfo.setValue( a );
        setTicketInfo( m_NVTicketInfo );
    }
    //==================================================================================
    public void setWsCancelTicketReq( CXmlWsCancelTicketReq a )
    {
        // Updates the existing request holder in place before writing the request's element back.
        if ( m_NVWsCancelTicketReq == null ) m_NVWsCancelTicketReq = new CNValue<CXmlWsCancelTicketReq>();
    
        m_NVWsCancelTicketReq.setValue( a );
        setWsCancelTicketReq( m_NVWsCancelTicketReq );
    }
    //==================================================================================
}
