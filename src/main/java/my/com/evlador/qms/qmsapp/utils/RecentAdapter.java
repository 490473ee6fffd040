/*
 * Adapts a vector of Branch objects into rows showing an organisation name, a branch name and a
 * logo. Each getView call inflates a fresh row with the app font and first takes the name and code
 * from the organisation saved in preferences. It then overrides them with the branch's own
 * organisation when that has a name. The superclass gets an array of the same size, so the list
 * count follows the vector.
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

public class RecentAdapter extends ArrayAdapter<String> {

    private static boolean allItemsEnabled = true;
    /**
     * Static, so the last organisation name written by any row or instance carries over; a row
     * whose branch has no organisation shows whatever name was set before.
     */
    private static String corpName = "Qms";
    private Vector<Branch> branches = null;
    private Context context;
    private AppPreferences prefs;
    /**
     * Per instance, unlike corpName, and also carried from row to row.
     */
    private String logoKey = "";


    public RecentAdapter(Context context, Vector<Branch> sl) {
        super(context, R.layout.recent_adapter, new String[sl.size()]);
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

        View row = inflater.inflate(R.layout.recent_adapter, parent, false);
        ViewGroup vg = (ViewGroup) row;
        FontHelper.applyFontToViews(context, vg);

        String selectedOrganisationXml = prefs.getLastSelectedOrganisation("");
        if(selectedOrganisationXml.length() > 0 ) {
            Organisation selectedOrganisation = new Organisation(XmlHelper.parseElement(selectedOrganisationXml));
            if (selectedOrganisation.getIndOrganisation() != null && selectedOrganisation.getIndOrganisation().getOrganisationName() != null) {
                corpName = selectedOrganisation.getIndOrganisation().getOrganisationName();
                logoKey = selectedOrganisation.getIndOrganisation().getOrganisationCode();
            }
        }

        ImageView imageView = (ImageView) row.findViewById(R.id.ivLogo);
        // text fields
        TextView title = (TextView)row.findViewById(R.id.corpname);
        TextView label = (TextView)row.findViewById(R.id.branchname);

        // The branch name is written only for an in-range position whose branch details and name
        // are non-null.
        if(branches !=null && branches.size()>0){
            if(branches.size()>pos) {
                if (branches.get(pos) != null && branches.get(pos).getIndBranch() != null  && branches.get(pos).getIndBranch().getBranchName()!=null) {
                    label.setText(branches.get(pos).getIndBranch().getBranchName());
                }
            }
        }

        // Set first from the preferences value, so a branch without its own organisation still
        // shows a title.
        title.setText(corpName);

        // The logo is applied only in this branch-specific step, so rows whose branch lacks an
        // organisation name keep the layout's image.
        if(branches.get(pos) !=null && branches.get(pos).getOrganisation()!=null) {

            Organisation organisation = branches.get(pos).getOrganisation();
            if (organisation.getIndOrganisation() != null && organisation.getIndOrganisation().getOrganisationName() != null) {
                if (organisation.getIndOrganisation() != null && organisation.getIndOrganisation().getOrganisationName() != null) {
                    corpName = organisation.getIndOrganisation().getOrganisationName();
                    logoKey = organisation.getIndOrganisation().getOrganisationCode();

                    title.setText(corpName);
                    CompanyLogo.setLogo(logoKey,imageView);
                }
            }
        }

        return row;
    }

}
