/*
 * Wraps a JDOM response element for the branch-status-list call and exposes four children: the
 * echoed request, a status code, an error and the branch status list. Each getter reads its child
 * once and caches it in a CNValue holder. Each CNValue setter stores the holder and writes the
 * child back into the element. A null holder field means the child has not been read yet, while a
 * holder with a null value means it was read and found absent. resetAllChildren empties the cache
 * so the getters go back to the element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Error;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.qms.xml.base.CXmlBranchStatusList;
import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetBranchStatusListResp implements XmlEntity
{
   static final String NODE_NAME = "WsGetBranchStatusListResp";

   /**
    * Returns the same text as NODE_NAME; the no-argument constructor uses it to name its new root
    * element.
    */
   public static String getNodeName()
   {
      return "WsGetBranchStatusListResp";
   }
   
   /// The XML element.
   private Element m_Element = null;
   
   /**
    * Cache holders, one per child; each stays null until its getter or setter first runs, and
    * resetAllChildren sets it back to null.
    */
   CNValue<CXmlWsGetBranchStatusListReq> m_NVWsGetBranchStatusListReq = null;
   CNValue<Integer> m_NVStatus = null;
   CNValue<Error> m_NVError = null;
   CNValue<CXmlBranchStatusList> m_NVBranchStatusList = null;

   public CXmlBranchStatusList getBranchStatusList()
   {
      // With no wrapped element there is nothing to read, so null is returned and the cache is
      // left as it is.
      if (m_Element == null)
      {
         return (null);
      }
      if (m_NVBranchStatusList != null)
      {
         return (m_NVBranchStatusList.getValue());
      }
      // On first read, a found child is wrapped in a new CXmlBranchStatusList, and an absent one
      // is recorded as an empty holder so later calls do not search the element again.
      Element eBranchStatusList = XmlHelper.getChildValue(m_Element, "BranchStatusList", Element.class);
      if (eBranchStatusList != null)
      {
         m_NVBranchStatusList = new CNValue<CXmlBranchStatusList>(new CXmlBranchStatusList(eBranchStatusList));
      }
      else
      {
         m_NVBranchStatusList = new CNValue<CXmlBranchStatusList>(null);
      }
      return (m_NVBranchStatusList.getValue());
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
      // The converted Status value is cached even when it is null, so the lookup runs once per
      // cache reset.
      m_NVStatus = new CNValue<Integer>(XmlHelper.getChildValue(m_Element, "Status", Integer.class));
      return (m_NVStatus.getValue());
   }

   public CXmlWsGetBranchStatusListReq getWsGetBranchStatusListReq()
   {
      if (m_Element == null)
      {
         return (null);
      }
      if (m_NVWsGetBranchStatusListReq != null)
      {
         return (m_NVWsGetBranchStatusListReq.getValue());
      }
      Element eWsGetBranchStatusListReq = XmlHelper.getChildValue(m_Element, "WsGetBranchStatusListReq", Element.class);
      if (eWsGetBranchStatusListReq != null)
      {
         m_NVWsGetBranchStatusListReq = new CNValue<CXmlWsGetBranchStatusListReq>(new CXmlWsGetBranchStatusListReq(eWsGetBranchStatusListReq));
      }
      else
      {
         m_NVWsGetBranchStatusListReq = new CNValue<CXmlWsGetBranchStatusListReq>(null);
      }
      return (m_NVWsGetBranchStatusListReq.getValue());
   }

   /**
    * Only the cache is cleared; the element keeps its children, and the next call to each getter
    * reads them again.
    */
   public void resetAllChildren()
   {
      m_NVWsGetBranchStatusListReq = null;
      m_NVStatus = null;
      m_NVError = null;
      m_NVBranchStatusList = null;
   }

   public void setBranchStatusList(CNValue<CXmlBranchStatusList> pBranchStatusList)
   {
      // The holder is stored before the null check, so passing null just clears the cached list
      // and leaves the XML as it is.
      m_NVBranchStatusList = pBranchStatusList;
      if (m_NVBranchStatusList == null)
      {
         return;
      }
      Element eBranchStatusList = null;
      if (m_NVBranchStatusList.getValue() != null)
      {
         eBranchStatusList = m_NVBranchStatusList.getValue().getElement();
      }
      // A holder with a null value hands null to XmlHelper; otherwise the list's own element is
      // passed.
      XmlHelper.setChildValue(m_Element, CXmlBranchStatusList.getNodeName(), eBranchStatusList);
   }

   public void setElement(Element element)
   {
      // Clearing the cache first stops values read from an earlier element from being returned for
      // this one.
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

   public void setWsGetBranchStatusListReq(CNValue<CXmlWsGetBranchStatusListReq> pWsGetBranchStatusListReq)
   {
      m_NVWsGetBranchStatusListReq = pWsGetBranchStatusListReq;
      if (m_NVWsGetBranchStatusListReq == null)
      {
         return;
      }
      Element eWsGetBranchStatusListReq = null;
      if (m_NVWsGetBranchStatusListReq.getValue() != null)
      {
         eWsGetBranchStatusListReq = m_NVWsGetBranchStatusListReq.getValue().getElement();
      }
      XmlHelper.setChildValue(m_Element, CXmlWsGetBranchStatusListReq.getNodeName(), eWsGetBranchStatusListReq);
   }

   public void setStatus(Integer value)
   {
      // A fresh holder is made on each call, so a holder passed earlier to setStatus(CNValue)
      // keeps its old value.
      m_NVStatus = new CNValue<Integer>(value);
      setStatus(m_NVStatus);
   }
   
   public void setBranchStatusList(CXmlBranchStatusList BranchStatusList)
   {
      // Unlike setStatus, this reuses an existing holder and changes its value in place, so a
      // holder that a caller passed to setBranchStatusList(CNValue) sees the new list as well.
      if (m_NVBranchStatusList == null)
      {
         m_NVBranchStatusList = new CNValue<CXmlBranchStatusList>();
      }
      m_NVBranchStatusList.setValue(BranchStatusList);
      setBranchStatusList(m_NVBranchStatusList);
   }
   
   public void setError(Error Error)
   {
      if (m_NVError == null)
      {
         m_NVError = new CNValue<Error>();
      }
      m_NVError.setValue(Error);
      setError(m_NVError);
   }
   
   public void setWsGetBranchStatusListReq(CXmlWsGetBranchStatusListReq WsGetBranchStatusListReq)
   {
      if (m_NVWsGetBranchStatusListReq == null)
      {
         m_NVWsGetBranchStatusListReq = new CNValue<CXmlWsGetBranchStatusListReq>();
      }
      m_NVWsGetBranchStatusListReq.setValue(WsGetBranchStatusListReq);
      setWsGetBranchStatusListReq(m_NVWsGetBranchStatusListReq);
   }

   /**
    * Constructor.
    */
   public CXmlWsGetBranchStatusListResp()
   {
      // Starts from an empty root named by getNodeName, giving the setters an element to write
      // into.
      setElement(new Element(getNodeName()));
   }


   /**
    * Constructor.
    * 
    * @param element
    *          The XML element instance that this instance wraps.
    */
   public CXmlWsGetBranchStatusListResp(Element element)
   {
      // The given element is wrapped as it is; if it is null, every getter returns null.
      setElement(element);
   }
}
