/*
 * Wraps a JDOM response element for the configuration call, holding the echoed request, a status
 * code, an error and the configuration itself as a text child. Getters read each child once and
 * cache it in a CNValue holder, where a holder with a null value marks a child found absent.
 * Setters store a holder and write the child into the element. setElement and resetAllChildren
 * drop the cache, so the next getters read the element again.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Error;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetConfigResp implements XmlEntity
{
   static final String NODE_NAME = "WsGetConfigResp";

   public static String getNodeName()
   {
      return "WsGetConfigResp";
   }
   
   /// The XML element.
   private Element m_Element = null;
   /**
    * Null means not yet read; after a read or set, each holds the child's value, which may itself
    * be null.
    */
   private CNValue<CXmlWsGetConfigReq> m_NVWsGetConfigReq = null;
   private CNValue<Integer> m_NVStatus = null;
   private CNValue<Error> m_NVError = null;
   private CNValue<String> m_NVConfigXml = null;

   public String getConfigXml()
   {
      // No wrapped element means nothing to read; null is returned and nothing is cached.
      if (m_Element == null)
      {
         return (null);
      }
      if (m_NVConfigXml != null)
      {
         return (m_NVConfigXml.getValue());
      }
      // The configuration is read as the plain text of the ConfigXml child and cached even when
      // null.
      m_NVConfigXml = new CNValue<String>(XmlHelper.getChildValue(m_Element, "ConfigXml", String.class));
      return (m_NVConfigXml.getValue());
   }

   public Element getElement()
   {
      return (m_Element);
   }

   public Error getError()
   {
      if (m_Element == null)
      {
         return (null);
      }
      if (m_NVError != null)
      {
         return (m_NVError.getValue());
      }
      Element eError = XmlHelper.getChildValue(m_Element, "Error", Element.class);
      if (eError != null)
      {
         m_NVError = new CNValue<Error>(new Error(eError));
      }
      else
      {
         m_NVError = new CNValue<Error>(null);
      }
      return (m_NVError.getValue());
   }

   public Integer getStatus()
   {
      if (m_Element == null)
      {
         return (null);
      }
      if (m_NVStatus != null)
      {
         return (m_NVStatus.getValue());
      }
      m_NVStatus = new CNValue<Integer>(XmlHelper.getChildValue(m_Element, "Status", Integer.class));
      return (m_NVStatus.getValue());
   }

   public CXmlWsGetConfigReq getWsGetConfigReq()
   {
      if (m_Element == null)
      {
         return (null);
      }
      if (m_NVWsGetConfigReq != null)
      {
         return (m_NVWsGetConfigReq.getValue());
      }
      // The child is found by CXmlWsGetConfigReq.getNodeName(), the same name setWsGetConfigReq
      // writes under.
      Element eWsGetConfigReq = XmlHelper.getChildValue(m_Element, CXmlWsGetConfigReq.getNodeName(), Element.class);
      if (eWsGetConfigReq != null)
      {
         m_NVWsGetConfigReq = new CNValue<CXmlWsGetConfigReq>(new CXmlWsGetConfigReq(eWsGetConfigReq));
      }
      else
      {
         // An absent request is recorded as an empty holder so the element is not searched again.
         m_NVWsGetConfigReq = new CNValue<CXmlWsGetConfigReq>(null);
      }
      return (m_NVWsGetConfigReq.getValue());
   }

   public void resetAllChildren()
   {
      m_NVWsGetConfigReq = null;
      m_NVStatus = null;
      m_NVError = null;
      m_NVConfigXml = null;
   }

   public void setConfigXml(CNValue<String> pConfigXml)
   {
      // The holder is stored before the null check, so passing null clears the cached text and
      // leaves the XML unchanged.
      m_NVConfigXml = pConfigXml;
      if (m_NVConfigXml == null)
      {
         return;
      }
      String oConfigXml = m_NVConfigXml.getValue();
      XmlHelper.setChildValue(m_Element, "ConfigXml", oConfigXml);
   }

   public void setElement(Element element)
   {
      // The cache is cleared before the element is set, so no value read from the previous element
      // survives the swap.
      resetAllChildren();
      m_Element = element;
   }

   public void setError(CNValue<Error> pError)
   {
      m_NVError = pError;
      if (m_NVError == null)
      {
         return;
      }
      Element eError = null;
      if (m_NVError.getValue() != null)
      {
         eError = m_NVError.getValue().getElement();
      }
      XmlHelper.setChildValue(m_Element, Error.getTagName(), eError);
   }

   public void setStatus(CNValue<Integer> pStatus)
   {
      m_NVStatus = pStatus;
      if (m_NVStatus == null)
      {
         return;
      }
      Integer oStatus = m_NVStatus.getValue();
      XmlHelper.setChildValue(m_Element, "Status", oStatus);
   }

   public void setWsGetConfigReq(CNValue<CXmlWsGetConfigReq> pWsGetConfigReq)
   {
      m_NVWsGetConfigReq = pWsGetConfigReq;
      if (m_NVWsGetConfigReq == null)
      {
         return;
      }
      Element eWsGetConfigReq = null;
      if (m_NVWsGetConfigReq.getValue() != null)
      {
         eWsGetConfigReq = m_NVWsGetConfigReq.getValue().getElement();
      }
      XmlHelper.setChildValue(m_Element, CXmlWsGetConfigReq.getNodeName(), eWsGetConfigReq);
   }

   public void setConfigXml(String value)
   {
      // A new holder is made on each call, so one passed earlier to setConfigXml(CNValue) is not
      // changed.
      m_NVConfigXml = new CNValue<String>(value);
      setConfigXml(m_NVConfigXml);
   }
   
   public void setStatus(Integer value)
   {
      m_NVStatus = new CNValue<Integer>(value);
      setStatus(m_NVStatus);
   }
   
   public void setError(Error Error)
   {
      // Unlike setStatus and setConfigXml, this reuses an existing holder and changes its value in
      // place, so a holder passed earlier to setError(CNValue) sees the new error.
      if (m_NVError == null)
      {
         m_NVError = new CNValue<Error>();
      }
      m_NVError.setValue(Error);
      setError(m_NVError);
   }
   
   public void setWsGetConfigReq(CXmlWsGetConfigReq WsGetConfigReq)
   {
      if (m_NVWsGetConfigReq == null)
      {
         m_NVWsGetConfigReq = new CNValue<CXmlWsGetConfigReq>();
      }
      m_NVWsGetConfigReq.setValue(WsGetConfigReq);
      setWsGetConfigReq(m_NVWsGetConfigReq);
   }

   /**
    * Constructor.
    */
   public CXmlWsGetConfigResp()
   {
      // Starts from an empty root named WsGetConfigResp for the setters to write into.
      setElement(new Element(getNodeName()));
   }


   /**
    * Constructor.
    * 
    * @param element
    *          The XML element instance that this instance wraps.
    */
   public CXmlWsGetConfigResp(Element element)
   {
      setElement(element);
   }
}
