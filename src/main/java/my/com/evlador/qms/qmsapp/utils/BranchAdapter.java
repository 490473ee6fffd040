/*
 * Adapts a vector of Branch objects into list rows, each showing the branch name beside the logo
 * of the organisation last selected in preferences. The superclass receives an array of the same
 * length, so the list count follows the vector while each row's content is read straight from the
 * Branch at that position. Every getView call inflates a new row, applies the app font, re-parses
 * the saved organisation XML and then fills the row.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.xml.model.Branch;
import app.xml.model.Organisation;
import app.xml.model.XmlHelper;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.model.AppPreferences;

public class BranchAdapter extends ArrayAdapter<String> {

    /**
     * Shared by all instances and never changed, so every row is clickable.
     */
    private static boolean allItemsEnabled = true;
    private Vector<Branch> branches = null;

    private Context context;
    /**
     * Kept between getView calls, so when preferences hold no organisation, the code found on an
     * earlier call is reused.
     */
    private String logoKey = "";
    private AppPreferences prefs;


    public BranchAdapter(Context context, Vector<Branch> sl) {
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

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is never reused, so each call pays for a full inflate.
        View row = inflater.inflate(R.layout.branch_adapter, parent, false);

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

        TextView label = (TextView) row.findViewById(R.id.branchname);
        ImageView imageView = (ImageView) row.findViewById(R.id.ivLogo);
        // The name and logo are set only when the position is in range and the branch, its details
        // and its name are all non-null; otherwise the row keeps its layout defaults.
        if(branches !=null && branches.size()>0){
            if(branches.size()>pos) {
                if (branches.get(pos) != null && branches.get(pos).getIndBranch() != null  && branches.get(pos).getIndBranch().getBranchName()!=null) {
                    CompanyLogo.setLogo(logoKey, imageView);
                    label.setText(branches.get(pos).getIndBranch().getBranchName());
                }
            }
        }

        if(branches.get(pos) !=null && branches.get(pos).getOrganisation()!=null) {

            Organisation organisation = branches.get(pos).getOrganisation();
            if (organisation.getIndOrganisation() != null && organisation.getIndOrganisation().getOrganisationName() != null) {
                organisation.getIndOrganisation().getOrganisationName();
            }
        }

        return row;
    }
}
