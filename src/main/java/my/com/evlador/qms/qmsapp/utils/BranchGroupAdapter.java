/*
 * Adapts a vector of BranchGrp objects into list rows, each showing a group name with the logo of
 * the organisation last saved in preferences. It hands the superclass an array of the same size,
 * so the count follows the vector. Each getView call inflates a fresh row, applies the app font,
 * parses the stored organisation XML and fills in the name and logo.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.xml.model.BranchGrp;
import app.xml.model.Organisation;
import app.xml.model.XmlHelper;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.model.AppPreferences;

public class BranchGroupAdapter extends ArrayAdapter<String> {

    private static boolean allItemsEnabled = true;

    private Vector<BranchGrp> branches = null;

    private Context context;
    /**
     * Static, so the organisation code is shared by every instance of this adapter; a code read by
     * one adapter is used by the next when preferences are empty.
     */
    private static String logoKey = "";
    private AppPreferences prefs;

    public BranchGroupAdapter(Context context, Vector<BranchGrp> sl) {
        super(context, R.layout.branch_adapter, new String[sl.size()]);
        this.branches = sl;
        this.context = context;
        prefs = new AppPreferences(context);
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

        // The row is built from branch_grp_adapter while the superclass was given branch_adapter;
        // only this layout is shown because getView never defers to the superclass.
        View row = inflater.inflate(R.layout.branch_grp_adapter, parent, false);
        ViewGroup vg = (ViewGroup) row;
        FontHelper.applyFontToViews(context, vg);

        String selectedOrganisationXml = prefs.getLastSelectedOrganisation("");
        if(selectedOrganisationXml.length() > 0 ) {
            Organisation selectedOrganisation = new Organisation(XmlHelper.parseElement(selectedOrganisationXml));
            if (selectedOrganisation.getIndOrganisation() != null && selectedOrganisation.getIndOrganisation().getOrganisationName() != null) {
                selectedOrganisation.getIndOrganisation().getOrganisationName();
                logoKey = selectedOrganisation.getIndOrganisation().getOrganisationCode();
            }
        }

        TextView label = (TextView)row.findViewById(R.id.branchgrpname);

        ImageView imageView = (ImageView) row.findViewById(R.id.branchgrplogo);

        // The name and logo are written only for an in-range position whose group details and name
        // are non-null.
        if(branches !=null && branches.size()>0){
            if(branches.size()>pos) {
                if (branches.get(pos) != null && branches.get(pos).getIndBranchGrp() != null  && branches.get(pos).getIndBranchGrp().getBranchGroupName()!=null) {
                    CompanyLogo.setLogo(logoKey, imageView);
                    label.setText(branches.get(pos).getIndBranchGrp().getBranchGroupName());
                }
            }
        }

        return row;
    }

}
