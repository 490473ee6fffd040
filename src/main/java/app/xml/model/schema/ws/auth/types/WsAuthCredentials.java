package app.xml.model.schema.ws.auth.types;

import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

/**
 * Wraps the WsAuth element that every request carries. The setters write the SyncId and
 * DeviceKey children, which RemoteDataSource.applyCredentials fills from what the app holds.
 */
public class WsAuthCredentials implements XmlEntity {

	private Element element = null;

	private CNValue<String> syncId = null;
	private CNValue<String> deviceKey = null;

	public WsAuthCredentials() {
		setElement(new Element(getTagName()));
	}

	public WsAuthCredentials(Element element) {
		setElement(element);
	}

	public static String getTagName() {
		return "WsAuth";
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		clearCache();
		this.element = element;
	}

	public void clearCache() {
		this.syncId = null;
		this.deviceKey = null;
	}

	public void setSyncId(String syncId) {
		this.syncId = new CNValue<String>(syncId);
		XmlHelper.setChildValue(element, "SyncId", this.syncId.getValue());
	}

	public void setDeviceKey(String deviceKey) {
		this.deviceKey = new CNValue<String>(deviceKey);
		XmlHelper.setChildValue(element, "DeviceKey", this.deviceKey.getValue());
	}
}
