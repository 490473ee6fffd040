/*
 * Wraps a JDOM request element for the configuration call, carrying authentication credentials and
 * a white-label flag. Getters read each child once and cache it in a CNValue holder, and setters
 * store a holder and write the child back. setElement clears the cache so reads go back to the
 * element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetConfigReq implements XmlEntity
{
   static final String NODE_NAME = "WsGetConfigReq";

   public static String getNodeName()
   {
      return "WsGetConfigReq";
   }
   
   /// The XML element.
   private Element m_Element = null;
   /**
    * Null until first read or set; a holder containing null records that the child was looked up
    * and was absent.
    */
   private CNValue<WsAuthCredentials> m_NVWsAuth = null;
   private CNValue<Boolean> m_NVIsWhiteLabel = null;

   public Element getElement()
   {
      return (m_Element);
   }

   public Boolean getIsWhiteLabel()
   {
      if (m_Element == null)
      {
         return (null);
      }
      if (m_NVIsWhiteLabel != null)
      {
         return (m_NVIsWhiteLabel.getValue());
      }
      // The converted flag is cached even when null, so a missing IsWhiteLabel child is looked up
      // only once.
      m_NVIsWhiteLabel = new CNValue<Boolean>(XmlHelper.getChildValue(m_Element, "IsWhiteLabel", Boolean.class));
      return (m_NVIsWhiteLabel.getValue());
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
      m_NVIsWhiteLabel = null;
   }

   public void setElement(Element element)
   {
      resetAllChildren();
      m_Element = element;
   }

   public void setIsWhiteLabel(CNValue<Boolean> pIsWhiteLabel)
   {
      // Passing null clears the cached flag without changing the XML, so the next getIsWhiteLabel
      // reads the element again.
      m_NVIsWhiteLabel = pIsWhiteLabel;
      if (m_NVIsWhiteLabel == null)
      {
         return;
      }
      Boolean oIsWhiteLabel = m_NVIsWhiteLabel.getValue();
      XmlHelper.setChildValue(m_Element, "IsWhiteLabel", oIsWhiteLabel);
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

   public void setIsWhiteLabel(Boolean value)
   {
      // Always builds a new holder, so one passed earlier to setIsWhiteLabel(CNValue) keeps its
      // old value.
      m_NVIsWhiteLabel = new CNValue<Boolean>(value);
      setIsWhiteLabel(m_NVIsWhiteLabel);
   }
   
   public void setWsAuth(WsAuthCredentials WsAuth)
   {
      // An existing holder is reused and its value replaced in place, so a caller still holding it
      // sees the new credentials.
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
   public CXmlWsGetConfigReq()
   {
      setElement(new Element(getNodeName()));
   }


   /**
    * Constructor.
    * 
    * @param element
    *          The XML element instance that this instance wraps.
    */
   public CXmlWsGetConfigReq(Element element)
   {
      setElement(element);
   }
}
