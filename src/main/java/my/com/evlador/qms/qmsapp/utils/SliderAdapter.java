/*
 * A list adapter whose rows all use the slider_adapter layout with the app font applied. The item
 * strings only set how many rows there are and are not written into the views, and the resource id
 * passed to the constructor is used only by the superclass.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import my.com.evlador.qms.qmsapp.R;

public class SliderAdapter extends ArrayAdapter<String> {

    private Context context;

    public SliderAdapter(Context context, int resourceId, List<String> items) {
        super(context, resourceId, items);

        this.context = context;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = inflater.inflate(R.layout.slider_adapter, parent, false);
        ViewGroup vg = (ViewGroup) row;
        FontHelper.applyFontToViews(context, vg);

        return row;
    }

}
