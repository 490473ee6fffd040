/*
 * Holds one queued service status entry with a label and a time, and converts it to and from a
 * comma-joined string of the entry's XML, the label and the time in epoch milliseconds.
 */
package my.com.evlador.qms.qmsapp.utils;

import app.xml.model.ServiceStatusList;
import app.xml.model.XmlHelper;

import java.util.Calendar;

public class QueueItem  {

    ServiceStatusList item;

    String label;
    Calendar time;

    public QueueItem(ServiceStatusList item, String label, Calendar time) {
        this.item = item;
        this.time = time;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public ServiceStatusList getItem() {
        return item;
    }

    public Calendar getTime() {
        return time;
    }

    @Override
    public String toString() {
        String val = "";
        val = XmlHelper.toXmlString(item.getElement()) + "," + label + "," + time.getTimeInMillis() ;
        return val;
    }

    /**
     * Reverses toString. A null string or fewer than three parts leaves every field null, a parse
     * failure is printed and leaves the fields set so far, and parts beyond the third are ignored.
     */
    public QueueItem(String str) {
        if(str !=null){
            String[] parts = str.split(",");
            if(parts !=null && parts.length >=3) {
                try {
                    item = new ServiceStatusList(XmlHelper.parseElement(parts[0]));
                    label = parts[1];
                    time = Calendar.getInstance();
                    time.setTimeInMillis(Long.parseLong(parts[2]));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
