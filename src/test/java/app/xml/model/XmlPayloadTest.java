/*
 * Checks that the XML model classes survive a trip through text and read back their fields. A
 * request built through setters is written out with XmlHelper.toXmlString and parsed back with
 * XmlHelper.parseElement, while a response is read straight from literal XML. Other cases cover
 * malformed text, swapping a wrapper's element, and finding the profile file when not on Android.
 */
package app.xml.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import app.profile.ProfileLocator;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetBranchListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsIssueTicketReq;

public class XmlPayloadTest {

	@Test
	public void requestWrittenIsReadBackWithItsFields() {
		// Every part of the request is filled through setters, nested wrappers included, so the
		// read-back below exercises each of them.
		CXmlWsIssueTicketReq req = new CXmlWsIssueTicketReq();
		WsAuthCredentials auth = new WsAuthCredentials();
		auth.setSyncId("sync-1");
		req.setWsAuth(auth);
		req.setBranchCode("07");
		req.setIssueType(1);
		Cust cust = new Cust();
		cust.setName("Ali");
		IndCust indCust = new IndCust();
		indCust.setSyncId("sync-1");
		cust.setIndCust(indCust);
		req.setCust(cust);
		CustSession session = new CustSession();
		session.setCustActivityInfo("session-9");
		req.setCustSession(session);

		String xml = XmlHelper.toXmlString(req.getElement());
		// The parsed element is wrapped anew, so every getter below reads only what survived the
		// text form.
		CXmlWsIssueTicketReq back = new CXmlWsIssueTicketReq(XmlHelper.parseElement(xml));

		assertEquals("WsIssueTicketReq", back.getElement().getName());
		assertEquals("07", back.getBranchCode());
		// getIssueType gives an Integer, so the expected value is boxed to match.
		assertEquals(Integer.valueOf(1), back.getIssueType());
		assertEquals("session-9", back.getCustSession().getCustActivityInfo());
		assertEquals("sync-1", back.getWsAuth().getElement().getChildText("SyncId"));
		assertEquals("Ali", back.getCust().getElement().getChildText("Name"));
	}

	@Test
	public void responseGivesTheListStatusAndErrorItHolds() {
		String xml = "<WsGetBranchListResp><Status>1</Status>"
				+ "<Error><ErrorCode>-1006</ErrorCode><Reason>Closed</Reason></Error>"
				+ "<BranchList>"
				+ "<Branch><IndBranch><BranchCode>01</BranchCode><BranchName>Main</BranchName></IndBranch></Branch>"
				+ "<Branch><IndBranch><BranchCode>02</BranchCode><BranchName>North</BranchName></IndBranch></Branch>"
				+ "</BranchList></WsGetBranchListResp>";
		CXmlWsGetBranchListResp resp = new CXmlWsGetBranchListResp(XmlHelper.parseElement(xml));

		assertEquals(Integer.valueOf(1), resp.getStatus());
		// The error code is read as a signed number: "-1006" in the text gives -1006.
		assertEquals(Integer.valueOf(-1006), resp.getError().getErrorCode());
		assertEquals("Closed", resp.getError().getReason());
		Vector<Branch> branches = resp.getBranchList().getBranches();
		assertEquals(2, branches.size());
		// Index 1 is the second Branch, so this also checks that getBranches keeps document order.
		assertEquals("02", branches.get(1).getIndBranch().getBranchCode());
		assertEquals("North", branches.get(1).getIndBranch().getBranchName());
	}

	@Test
	public void malformedXmlParsesToNull() {
		// The closing tags are missing, so the parse fails and parseElement gives null.
		assertNull(XmlHelper.parseElement("<WsGetBranchListResp><Status>"));
	}

	@Test
	public void custSessionForgetsTheOldElementsValue() {
		CustSession session = new CustSession(XmlHelper.parseElement(
				"<CustSession><CustActivityInfo>old</CustActivityInfo></CustSession>"));
		assertEquals("old", session.getCustActivityInfo());
		// Replacing the element must change what the getter reports, so no value read from the
		// first element may linger.
		session.setElement(XmlHelper.parseElement(
				"<CustSession><CustActivityInfo>new</CustActivityInfo></CustSession>"));
		assertEquals("new", session.getCustActivityInfo());
	}

	@Test
	public void profilePathIsFoundOutsideAndroid() {
		assertTrue(ProfileLocator.getProfilePath().endsWith("profile.xml"));
	}
}
