/*
 * Holds one service's id, title, description and icon through plain getters and setters.
 */
package my.com.evlador.qms.qmsapp.model;

import android.graphics.Bitmap;

public class Service {
    /**
     * Reads 0 until setServiceId runs.
     */
    private int serviceId;
    private String serviceTitle;
    private String serviceDescription;
    /**
     * Held as the given Android Bitmap reference with no copy, and null until setIcon is called.
     */
    private Bitmap icon;

    public int getServiceId() {
        return serviceId;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceDescription(String description) {
        this.serviceDescription = description;
    }

    public void setServiceTitle(String title) {
        this.serviceTitle = title;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
