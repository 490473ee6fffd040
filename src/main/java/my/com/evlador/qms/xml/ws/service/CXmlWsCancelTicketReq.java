/*
 * Wraps a WsCancelTicketReq JDOM element holding five children: ticket number, auth credentials,
 * branch code, date and customer. Each getter reads its child once through XmlHelper, either
 * converting it to Integer, String or Calendar or wrapping a child element in Cust or
 * WsAuthCredentials. The getter then caches the result in a CNValue holder. Setters record the
 * holder and write the value back into the same element. The response class embeds this request
 * using getNodeName and the element constructor. setElement and resetAllChildren discard every
 * cache, so the next read goes back to the element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Cust;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import java.util.Calendar;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsCancelTicketReq implements XmlEntity
{
    final static String NODE_NAME = "WsCancelTicketReq";
    
    private Element m_Element = null;
        
    /**
     * These are per-child caches. Null means not yet read, and a holder with a null value means
     * the child was read or set as absent.
     */
    private CNValue<Integer> m_NVTicketNo = null;
    private CNValue<WsAuthCredentials> m_NVWsAuth = null;
    private CNValue<String> m_NVBranchCode = null;
    private CNValue<Calendar> m_NVDate = null;
    private CNValue<Cust> m_NVCust = null;
    
    //==================================================================================
    public CXmlWsCancelTicketReq()
    {
        // Creates an empty root element so the setters have somewhere to write children.
        setElement( new Element( NODE_NAME ) );
    }
    //==================================================================================
    public CXmlWsCancelTicketReq( Element el )
    {
        // The element is kept by reference, not copied, so setter writes land in the caller's
        // tree. With a null element, every getter returns null.
        setElement(  el );
    }
    //==================================================================================
    public String getBranchCode()
    {
        if ( m_Element == null ) return null;
        // A cached holder wins even if the element was edited directly after the first read.
        if ( m_NVBranchCode != null ) return m_NVBranchCode.getValue();
        
        String val = XmlHelper.getChildValue( m_Element, "BranchCode", String.class );
        
        m_NVBranchCode = new CNValue<String>( val );
        
        return val;
    }
    //==================================================================================
    public Cust getCust()
    {
        if ( m_Element == null ) return null;
        if ( m_NVCust != null ) return m_NVCust.getValue();
        
        // The child is fetched as a raw element and wrapped in Cust only when present. An absent
        // child caches a holder with a null value.
        Element el = XmlHelper.getChildValue( m_Element, "Cust", Element.class );
        
        if ( el != null )
        {
            m_NVCust = new CNValue<Cust>( new Cust( el) );
        }
        else
        {
            m_NVCust = new CNValue<Cust>( null );
        }        
        return m_NVCust.getValue();
    }
    //==================================================================================
    public Calendar getDate()
    {
        if ( m_Element == null ) return null;
        if ( m_NVDate != null ) return m_NVDate.getValue();
        
        // XmlHelper converts the Date child to Calendar, and its result, null included, is cached
        // as returned.
        Calendar val = XmlHelper.getChildValue( m_Element, "Date", Calendar.class );
        
        m_NVDate = new CNValue<Calendar>( val );
        
        return val;
    }
    //==================================================================================
    public Element getElement()
    {
        return m_Element;
    }
    //==================================================================================
    public Integer getTicketNo()
    {
        if ( m_Element == null ) return null;
        if ( m_NVTicketNo != null ) return m_NVTicketNo.getValue();
        
        // Example: a TicketNo child of 42 returns 42 and caches it. A later setTicketNo(7)
        // replaces the holder, so the next call returns 7 without reading the element.
        Integer val = XmlHelper.getChildValue( m_Element, "TicketNo", Integer.class );
        
        m_NVTicketNo = new CNValue<Integer>( val );
        
        return val;
    }
    //==================================================================================
    public WsAuthCredentials getWsAuth()
    {
        if ( m_Element == null ) return null;
        if ( m_NVWsAuth != null ) return m_NVWsAuth.getValue();
        
        // Credentials are looked up under the literal WsAuth tag and wrapped only when the child
        // exists.
        Element el = XmlHelper.getChildValue( m_Element, "WsAuth", Element.class );
        
        if ( el != null )
        {
            m_NVWsAuth = new CNValue<WsAuthCredentials>( new WsAuthCredentials( el) );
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
        // Clears the caches only; the XML children stay in the element and are read again on the
        // next getter call.
        m_NVTicketNo = null;
        m_NVWsAuth = null;    
        m_NVBranchCode = null;
        m_NVDate = null;
        m_NVCust = null;
    }
    //==================================================================================
    public static String getNodeName()
    {
        return NODE_NAME;
    }
    //==================================================================================
    public void setBranchCode( CNValue<String> nv )
    {
        m_NVBranchCode = nv;
        // A null holder just empties the cache. The element keeps its BranchCode child, and
        // getBranchCode will read it again.
        if ( m_NVBranchCode == null ) return;
        
        String val = m_NVBranchCode.getValue();
        XmlHelper.setChildValue( m_Element, "BranchCode", val );
    }
    //==================================================================================
    public void setCust( CNValue<Cust> nv )
    {
        m_NVCust = nv;
        if ( m_NVCust == null ) return;
        
        // An empty holder passes null as the child element to XmlHelper; otherwise the Cust's own
        // element object is passed.
        Element el = ( m_NVCust.getValue() != null) ? m_NVCust.getValue().getElement() : null;
        
        XmlHelper.setChildValue( m_Element, Cust.getTagName(), el );
    }
    //==================================================================================
    public void setDate( CNValue<Calendar> nv )
    {
        m_NVDate = nv;
        if ( m_NVDate == null ) return;
        
        Calendar val = m_NVDate.getValue();
        XmlHelper.setChildValue( m_Element, "Date", val );
    }
    //==================================================================================
    public void setElement( Element el )
    {
        // Caches must be cleared before swapping elements, or getters would keep returning values
        // from the previous element.
        resetAllChildren();
        m_Element = el;
    }
    //==================================================================================
    public void setTicketNo( CNValue<Integer> nv )
    {
        m_NVTicketNo = nv;
        // As with the other holder setters, null resets the cache without touching the XML.
        if ( m_NVTicketNo == null ) return;
        
        Integer val = m_NVTicketNo.getValue();
        XmlHelper.setChildValue( m_Element, "TicketNo", val );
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
        // The scalar overloads always build a fresh holder, so any holder passed earlier stays
        // unchanged.
        m_NVBranchCode  = new CNValue<String>( val );
        setBranchCode( m_NVBranchCode );
    }
    //==================================================================================
    public void setDate( Calendar val )
    {
        m_NVDate  = new CNValue<Calendar>( val );
        setDate( m_NVDate );
    }
    //==================================================================================
    public void setTicketNo( Integer val )
    {
        m_NVTicketNo  = new CNValue<Integer>( val );
        setTicketNo( m_NVTicketNo );
    }
    //==================================================================================
    public void setCust( Cust a )
    {
        // The object overloads reuse the current holder, so a holder handed to setCust(CNValue) or
        // filled by getCust receives the new Cust as well.
        if ( m_NVCust == null ) m_NVCust = new CNValue<Cust>();
    
        m_NVCust.setValue( a );
        setCust( m_NVCust );
    }
    //==================================================================================
    public void setWsAuth( WsAuthCredentials a )
    {
        // Same in-place reuse as setCust(Cust), applied to the credentials holder.
        if ( m_NVWsAuth == null ) m_NVWsAuth = new CNValue<WsAuthCredentials>();
    
        m_NVWsAuth.setValue( a );
        setWsAuth( m_NVWsAuth );
    }
    //==================================================================================
}
