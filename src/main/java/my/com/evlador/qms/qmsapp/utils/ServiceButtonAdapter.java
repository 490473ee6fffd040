/*
 * Adapts a vector of ServiceStatus entries into rows showing each service name and, when enabled,
 * the number of tickets waiting; the superclass's array of the same size only sets the row count.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.xml.model.ServiceStatus;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.R;

public class ServiceButtonAdapter extends ArrayAdapter<String> {

    private static boolean allItemsEnabled = true;
    /**
     * Static and overwritten by each constructor, so the flag from the most recently built adapter
     * governs every instance.
     */
    private static boolean showStatus = false;
    private Vector<ServiceStatus> buttons = null;
    private Context context;

    public ServiceButtonAdapter(Context context, Vector<ServiceStatus> sl, Boolean showStatus) {
        super(context, R.layout.service_button_adapter, new String[sl.size()]);
        this.buttons = sl;
        this.context = context;
        // The Boolean argument is unboxed here, so it must not be null.
        ServiceButtonAdapter.showStatus = showStatus;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return allItemsEnabled;
    }

    @Override
    public boolean isEnabled(int position) {
        return allItemsEnabled;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = inflater.inflate(R.layout.service_button_adapter, parent, false);
        ViewGroup vg = (ViewGroup) row;
        FontHelper.applyFontToViews(context, vg);

        TextView label = (TextView)row.findViewById(R.id.label);
        // Expects the service and its details at this position to be non-null; any null in the
        // chain throws.
        label.setText(buttons.get(pos).getService().getIndService().getServiceName());

        TextView statusLabel = (TextView)row.findViewById(R.id.statusLabel);
        // With no waiting count, the status label is left as the layout defines it; with a count,
        // it shows the number or is cleared, depending on showStatus.
        if(buttons.get(pos).getTotalTicketWaiting() != null){
            if(showStatus)
                statusLabel.setText(String.valueOf(buttons.get(pos).getTotalTicketWaiting()));
            else
                statusLabel.setText("");
        }

        return row;
    }
}
