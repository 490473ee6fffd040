/*
 * Wraps a JDOM request element for the current-ticket call, carrying authentication credentials, a
 * branch code and a customer. Each getter reads its child once and caches it in a CNValue holder.
 * Each CNValue setter stores the holder and writes the child into the element, and the value
 * setters route through them. setElement empties the cache so the getters read the new element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Cust;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetCurrentTicketReq implements XmlEntity
{
   static final String NODE_NAME = "WsGetCurrentTicketReq";

   public static String getNodeName()
   {
      return "WsGetCurrentTicketReq";
   }
   
   /// The XML element.
   private Element m_Element = null;
   
   /**
    * Cache holders; null means not yet read, and a holder containing null means the child was read
    * and was absent.
    */
   CNValue<WsAuthCredentials> m_NVWsAuth = null;
   CNValue<String> m_NVBranchCode = null;
   CNValue<Cust> m_NVCust = null;

   public String getBranchCode()
   {
      if (m_Element == null)
      {
         return (null);
      }
      if (m_NVBranchCode != null)
      {
         return (m_NVBranchCode.getValue());
      }
      // The BranchCode text is cached even when null, so a missing child is looked up once per
      // cache reset.
      m_NVBranchCode = new CNValue<String>(XmlHelper.getChildValue(m_Element, "BranchCode", String.class));
      return (m_NVBranchCode.getValue());
   }

   public Cust getCust()
   {
      if (m_Element == null)
      {
         return (null);
      }
      if (m_NVCust != null)
      {
         return (m_NVCust.getValue());
      }
      // A found Cust child is wrapped in a new Cust; an absent one becomes an empty holder.
      Element eCust = XmlHelper.getChildValue(m_Element, "Cust", Element.class);
      if (eCust != null)
      {
         m_NVCust = new CNValue<Cust>(new Cust(eCust));
      }
      else
      {
         m_NVCust = new CNValue<Cust>(null);
      }
      return (m_NVCust.getValue());
   }

   public Element getElement()
   {
      return (m_Element);
   }

   public WsAuthCredentials getWsAuth()
   {
      if (m_Element == null)
      {
         return (null);
      }
      if (m_NVWsAuth != null)
      {
         return (m_NVWsAuth.getValue());
      }
      Element eWsAuth = XmlHelper.getChildValue(m_Element, "WsAuth", Element.class);
      if (eWsAuth != null)
      {
         m_NVWsAuth = new CNValue<WsAuthCredentials>(new WsAuthCredentials(eWsAuth));
      }
      else
      {
         m_NVWsAuth = new CNValue<WsAuthCredentials>(null);
      }
      return (m_NVWsAuth.getValue());
   }

   public void resetAllChildren()
   {
      m_NVWsAuth = null;
      m_NVBranchCode = null;
      m_NVCust = null;
   }

   public void setBranchCode(CNValue<String> pBranchCode)
   {
      // Passing null only clears the cached code; the XML keeps whatever BranchCode child it had.
      m_NVBranchCode = pBranchCode;
      if (m_NVBranchCode == null)
      {
         return;
      }
      String oBranchCode = m_NVBranchCode.getValue();
      XmlHelper.setChildValue(m_Element, "BranchCode", oBranchCode);
   }

   public void setCust(CNValue<Cust> pCust)
   {
      m_NVCust = pCust;
      if (m_NVCust == null)
      {
         return;
      }
      Element eCust = null;
      if (m_NVCust.getValue() != null)
      {
         eCust = m_NVCust.getValue().getElement();
      }
      // A holder with a null value hands null to XmlHelper; otherwise the customer's own element
      // is passed.
      XmlHelper.setChildValue(m_Element, Cust.getTagName(), eCust);
   }

   public void setElement(Element element)
   {
      resetAllChildren();
      m_Element = element;
   }

   public void setWsAuth(CNValue<WsAuthCredentials> pWsAuth)
   {
      m_NVWsAuth = pWsAuth;
      if (m_NVWsAuth == null)
      {
         return;
      }
      Element eWsAuth = null;
      if (m_NVWsAuth.getValue() != null)
      {
         eWsAuth = m_NVWsAuth.getValue().getElement();
      }
      XmlHelper.setChildValue(m_Element, WsAuthCredentials.getTagName(), eWsAuth);
   }

   public void setBranchCode(String value)
   {
      // A fresh holder is made on each call, so a holder passed earlier to setBranchCode(CNValue)
      // keeps its value.
      m_NVBranchCode = new CNValue<String>(value);
      setBranchCode(m_NVBranchCode);
   }
   
   public void setCust(Cust Cust)
   {
      // An existing holder is reused and its value changed in place, so a caller still holding it
      // sees the new customer.
      if (m_NVCust == null)
      {
         m_NVCust = new CNValue<Cust>();
      }
      m_NVCust.setValue(Cust);
      setCust(m_NVCust);
   }
   
   public void setWsAuth(WsAuthCredentials WsAuth)
   {
      if (m_NVWsAuth == null)
      {
         m_NVWsAuth = new CNValue<WsAuthCredentials>();
      }
      m_NVWsAuth.setValue(WsAuth);
      setWsAuth(m_NVWsAuth);
   }

   /**
    * Constructor.
    */
   public CXmlWsGetCurrentTicketReq()
   {
      setElement(new Element(getNodeName()));
   }


   /**
    * Constructor.
    * 
    * @param element
    *          The XML element instance that this instance wraps.
    */
   public CXmlWsGetCurrentTicketReq(Element element)
   {
      // The element is wrapped as given; if it is null, every getter returns null.
      setElement(element);
   }
}
