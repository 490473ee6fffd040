/*
 * Shows a two-level picker: first branch groups, then the branches of a chosen group.
 * MainActivity.userMode decides which level onResume builds, and moving between levels is done by
 * relaunching this same activity. Static fields carry the branch list, group list and chosen group
 * name from one instance to the next. Picking a branch stores it and its organisation in
 * preferences and opens service selection. Back and Up either leave the screen or return to group
 * level, following a stored per-agency flag or, without one, a fixed list of agency codes.
 */
package my.com.evlador.qms.qmsapp.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.xml.model.Branch;
import app.xml.model.BranchGrp;
import app.xml.model.BranchGrpList;
import app.xml.model.BranchGroup;
import app.xml.model.BranchList;
import app.xml.model.Organisation;
import app.xml.model.XmlHelper;

import java.util.Collections;
import java.util.Vector;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.QmsDatabase;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.BranchAdapter;
import my.com.evlador.qms.qmsapp.utils.BranchGroupAdapter;
import my.com.evlador.qms.qmsapp.utils.BranchViewType;
import my.com.evlador.qms.qmsapp.utils.CompanyLogo;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.NaturalOrderComparator;

public class CASelectBranch extends AppCompatActivity {

	private static Integer SPEED = 10000;
	private AppPreferences prefs;
	/**
	 * Static, so the view, adapters and lists outlive the relaunches this activity makes of itself
	 * between group and branch level.
	 */
	static ListView branchListView = null;
	static BranchAdapter branchAdapter = null;
	static BranchGroupAdapter branchGroupAdapter = null;
	/**
	 * Branches shown at branch level. onCreate replaces it from the BranchListXmlStr extra, and at
	 * group level it is the input that groupBranches regroups.
	 */
	static Vector<Branch> branchList = new Vector<Branch>();
	/**
	 * Groups shown at group level; only groupBranches rebuilds it.
	 */
	static Vector<BranchGrp> branchGroupList = new Vector<BranchGrp>();
	private static RelativeLayout branchLayout = null ;
	private String agencyCode ;
	/**
	 * Name of the group picked at group level. It is static so the next instance can show it as
	 * the action bar subtitle.
	 */
	private static String selectedBranchName ;

	// Collects the branches into groups keyed by branch group name
	private void groupBranches(Vector<Branch> vBranch) {

		BranchGrpList branchGrpList = new BranchGrpList();
		if (vBranch != null && vBranch.size() > 0) {

			for (int i = 0; i < vBranch.size(); i++) {
				if (vBranch.get(i) != null && vBranch.get(i).getBranchGrpList() != null
						&& vBranch.get(i).getBranchGrpList().getBranchGrps() != null
						&& vBranch.get(i).getBranchGrpList().getBranchGrps().size() > 0) {

					// A branch that lists several groups is added to each of them. For example,
					// branch A in group X and branch B in groups X and Y give X holding A and B,
					// and Y holding only B.
					Vector<BranchGrp> bList = vBranch.get(i).getBranchGrpList().getBranchGrps();
					for (int k = 0; k < bList.size(); k++) {
						if (bList.get(k) != null && bList.get(k).getIndBranchGrp() != null
								&& bList.get(k).getIndBranchGrp().getBranchGroupName() != null) {

							String m_sBranchGroupName = bList.get(k).getIndBranchGrp().getBranchGroupName();
							Vector<BranchGrp> vBranchGrp = branchGrpList.getBranchGrps();
							boolean isAdd = true;
							// While the group list is still empty, the else branch below starts
							// the first group.
							if (vBranchGrp != null && branchGrpList.getBranchGrps().size() > 0) {

								// The scan does not stop at a match, so the branch goes into every
								// existing group with that name.
								for (int j = 0; j < branchGrpList.getBranchGrps().size(); j++) {
									if (branchGrpList.getBranchGrps().get(j) != null
											&& branchGrpList.getBranchGrps().get(j).getIndBranchGrp() != null
											&& branchGrpList.getBranchGrps().get(j).getIndBranchGrp()
													.getBranchGroupName() != null
											&& branchGrpList.getBranchGrps().get(j).getIndBranchGrp()
													.getBranchGroupName().equals(m_sBranchGroupName)) {
										branchGrpList.getBranchGrps().get(j).getBranchList().addBranch(vBranch.get(i));
										isAdd = false;
									}
								}
								if (isAdd) {

									BranchGrp branchGrp = new BranchGrp();
									BranchGroup branchGroup = new BranchGroup();
									BranchList branchList = new BranchList();
									branchList.addBranch(vBranch.get(i));
									branchGroup.setBranchGroupName(m_sBranchGroupName);
									branchGrp.setIndBranchGrp(branchGroup);
									branchGrp.setBranchList(branchList);
									branchGrpList.addBranchGrp(branchGrp);
								}

							} else {

								BranchGrp branchGrp = new BranchGrp();
								BranchGroup branchGroup = new BranchGroup();
								BranchList branchList = new BranchList();
								branchList.addBranch(vBranch.get(i));
								branchGroup.setBranchGroupName(m_sBranchGroupName);
								branchGrp.setIndBranchGrp(branchGroup);
								branchGrp.setBranchList(branchList);
								branchGrpList.addBranchGrp(branchGrp);
							}
						}
					}
				}
			}

		}
		// The sorted result replaces the shared list that onResume hands to the group adapter.
		branchGroupList = branchGrpList.getBranchGrps();
		// sort branch group list
		branchGroupList = sortBranchGroups(branchGroupList);

		System.out.println("vBranch.size : " + vBranch.size());
		System.out.println("branchGrpList : " + XmlHelper.toXmlString(branchGrpList.getElement()));
	}
	
	// Returns the branches sorted by branch name in natural order
	public Vector<Branch> sortBranchList(final Vector<Branch> branchList1){
		Vector<String> sortNames = new Vector<String>(); 
		Vector<Branch> sortBranch = new Vector<Branch>();
		int i,j;
		String name;
		
		// A branch whose name lookup throws is skipped here and is therefore left out of the
		// result.
		for (i=0;i<branchList1.size();i++){
			try{
				 sortNames.add(branchList1.get(i).getIndBranch().getBranchName());
			}catch(Exception e){}
		}
		
		Collections.sort(sortNames, new NaturalOrderComparator());
		
		if(sortNames.size() >= 1){
			for(i=0;i<sortNames.size();i++){
				name = sortNames.get(i);
				// Takes the first remaining branch with this name and removes it from the input,
				// so two branches sharing a name are each placed once. The caller's vector loses
				// every matched branch.
				for(j=0;j<branchList1.size();j++){
					try{
						if(name.equals(branchList1.get(j).getIndBranch().getBranchName())){
							sortBranch.add(branchList1.get(j));
							branchList1.remove(j);
							break;
						}
					}catch(Exception ee){}
				}
			}
		}
		return sortBranch;
	}

	/**
	 * At group level, back leaves as usual. At branch level, a per-agency preference decides:
	 * "true" in any case leaves, and any other non-empty value returns to group level. With no
	 * stored value, five fixed agency codes leave and every other code returns to group level.
	 */
	@Override
	public void onBackPressed() {
		if ( MainActivity.userMode == BranchViewType.BRANCH_GROUP )
		{
			super.onBackPressed();
		}
		else  {				
			String isBranchGroupDisabled = prefs.getIsBranchGroupDisabled(agencyCode, "") ;
			
			if ( ( isBranchGroupDisabled != null ) && (  isBranchGroupDisabled.length() > 0 ) ){
				if ( isBranchGroupDisabled.equalsIgnoreCase("true") ){
					super.onBackPressed();
				}
				else{
					// The static mode is switched before the relaunch so that the new instance
					// builds the group view in onResume. CLEAR_TOP makes it replace the running
					// instance instead of stacking on top of it.
					MainActivity.userMode = BranchViewType.BRANCH_GROUP ;
					Intent intent = new Intent(getApplicationContext(),
							CASelectBranch.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} 
			}
			else {
				// agencyCode is read here, and it is only assigned in onCreate when an action bar
				// exists.
				if ( ( agencyCode.equals("ASNB") ) || ( agencyCode.equals("JPJ001") ) || ( agencyCode.equals("JPJ002") ) || ( agencyCode.equals("SEACARE") ) || ( agencyCode.equals("C004") ) ){
					super.onBackPressed();
				}
				else{		
					MainActivity.userMode = BranchViewType.BRANCH_GROUP ;
					Intent intent = new Intent(getApplicationContext(),
							CASelectBranch.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Sets up the action bar from the last selected organisation, then inflates the layout and
	 * loads the branch list passed in the extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Mark the window secure unless the primary package runs in a flagged environment or emulator
		if ( ( !AppUtil.isPrimaryPackage(getApplicationContext()) ) || (  ( !MainActivity.isEnvironmentFlagged ) && ( !MainActivity.isEmulatorFlagged )  ) )
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		} 

		// Must come before setContentView, as Android enforces for window features.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		prefs = new AppPreferences(getApplicationContext());
		Handler handler = new Handler();
		QmsDatabase database = new QmsDatabase(this);
		if (getSupportActionBar() != null)
		{
			
			// Starts empty so the code comparisons made later still work when no organisation is
			// stored.
			agencyCode = "" ;
			// The last chosen organisation is stored as XML; with the empty default, the whole
			// header setup is skipped.
			String lastOrgXML = prefs.getLastSelectedOrganisation("");
			if(lastOrgXML.length() > 0){				
				Organisation lastOrg = new Organisation(XmlHelper.parseElement(lastOrgXML));
				if (lastOrg.getIndOrganisation() != null
						&& lastOrg.getIndOrganisation()
								.getOrganisationName() != null) {
					final String bizName = lastOrg
							.getIndOrganisation()
							.getOrganisationName();
					
					agencyCode = lastOrg .getIndOrganisation() .getOrganisationCode() ;
					getSupportActionBar().setCustomView(R.layout.actionbar_custom_view);
					getSupportActionBar().setDisplayShowCustomEnabled(true);
					LinearLayout llMain = (LinearLayout) findViewById(R.id.llActionBar);
					ImageView imgLogo = (ImageView) findViewById(R.id.ivLogo);		
					TextView txtTitle = (TextView) findViewById(R.id.tvTitle) ;
					TextView txtSubTitle = (TextView) findViewById(R.id.tvSubTitle) ;
					FontHelper.applyFontToViews(CASelectBranch.this, llMain) ;
					 
					// Group level shows the organisation name alone, on up to two lines at 20sp.
					// Branch level uses one line at 18sp so the chosen group name can sit
					// underneath.
					if ( MainActivity.userMode == BranchViewType.BRANCH_GROUP){
						txtTitle.setMaxLines(2);
						txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
						
						txtSubTitle.setVisibility(View.GONE);
					}
					else {				
						// The subtitle is made visible only when a group name is stored and the
						// agency uses group level, decided by the same preference-then-code-list
						// rule as onBackPressed.
						if ( ( selectedBranchName != null ) && (selectedBranchName.length() > 0) ){
							txtTitle.setMaxLines(1);
							txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

							 String isBranchGroupDisabled = prefs.getIsBranchGroupDisabled(agencyCode, "") ;
							 
							if ( ( isBranchGroupDisabled != null ) && (  isBranchGroupDisabled.length() > 0 ) ){
								if ( !isBranchGroupDisabled.equalsIgnoreCase("true") ){
									txtSubTitle.setVisibility(View.VISIBLE);
									txtSubTitle.setText(selectedBranchName);
								}
							}
							else{							
								if(!(agencyCode.equals("ASNB")||agencyCode.equals("JPJ001")||agencyCode.equals("JPJ002")||agencyCode.equals("SEACARE")||agencyCode.equals("C004"))){
									txtSubTitle.setVisibility(View.VISIBLE);
									txtSubTitle.setText(selectedBranchName);
								}
							}
						}
					}				 
					CompanyLogo.setLogo(agencyCode, imgLogo) ;	
					txtTitle.setText(bizName);		
				}
			}
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		setContentView(R.layout.select_branch);
		branchLayout = (RelativeLayout)findViewById(R.id.branch_relativelayout);
		QmsDatabase dbhelper = new QmsDatabase(getApplicationContext());
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// The extra holds a serialized BranchList. An empty string clears the shared list, so
			// branches left by an earlier instance are not shown.
			String lastBranchListXML = (String) extras.getString("BranchListXmlStr") ;	
			if(!lastBranchListXML.equalsIgnoreCase("")) {
				BranchList branchListX = new BranchList(XmlHelper.parseElement(lastBranchListXML)); 
				branchList = branchListX.getBranches();
				// sortBranchList removes matched entries from the parsed vector, so only its
				// returned vector is kept.
				branchList = sortBranchList(branchList);
			}else{
				branchList.clear();
			}
			
			branchLayout = (RelativeLayout)findViewById(R.id.branch_relativelayout);
		
		}		
	}

	/**
	 * Makes the same decision as onBackPressed, but the relaunch to group level also slides in
	 * from the left. super is still called and its result returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ( MainActivity.userMode == BranchViewType.BRANCH_GROUP ){
			onBackPressed() ; 
		}
		else{				
			String isBranchGroupDisabled = prefs.getIsBranchGroupDisabled(agencyCode, "") ;
			
			if ( ( isBranchGroupDisabled != null ) && (  isBranchGroupDisabled.length() > 0 ) ){
				if ( isBranchGroupDisabled.equalsIgnoreCase("true") ){
					onBackPressed() ;
				}
				else{
					MainActivity.userMode = BranchViewType.BRANCH_GROUP ;
					Intent intent = new Intent(getApplicationContext(),
							CASelectBranch.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} 
			}
			else {
				if ( ( agencyCode.equals("ASNB") ) || ( agencyCode.equals("JPJ001") ) || ( agencyCode.equals("JPJ002") ) || ( agencyCode.equals("SEACARE") ) || ( agencyCode.equals("C004") ) ){
					onBackPressed() ;
				}
				else{		
					MainActivity.userMode = BranchViewType.BRANCH_GROUP ;
					Intent intent = new Intent(getApplicationContext(),
							CASelectBranch.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Clears any previously chosen service each time branch selection is shown.
		prefs.setLastSelectedService(null) ;	

		// The list, adapter and click handling are rebuilt on every resume for whichever level the
		// static mode names.
		if(MainActivity.userMode == BranchViewType.BRANCH_GROUP ) {

			Bundle extras = getIntent().getExtras();			

			if(extras!=null)
			{
				// Groups are rebuilt only when the caller extra names CAMainPage. Otherwise the
				// static group list from an earlier grouping is shown again.
				if (( extras.getString("caller") != null ) && ( extras.getString("caller").equalsIgnoreCase("CAMainPage"))){
					groupBranches(branchList);
				}
			}
			
			System.out.println("m_CurrentBranchGrpList : " + branchGroupList.size());

			branchGroupAdapter = new BranchGroupAdapter(getApplicationContext(), branchGroupList);
			branchListView = (ListView) findViewById(R.id.branch_list);
			branchListView.setAdapter(branchGroupAdapter);

			/*
			 * Opens the branch list of the selected branch group
			 */
			branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					String m_sLatestBranchXML = "" ;
					Vector<BranchGrp> tempVBranchGrp = new Vector<BranchGrp>() ;

					try {
						// Works on a copy of the shared list. If cloning throws, the empty vector
						// above is used and the position check below fails.
						tempVBranchGrp = (Vector<BranchGrp>) branchGroupList.clone() ;
					} catch (Exception e) {
					}
					System.out.println("m_CurrentBranchGrpList : " + position);
					System.out.println("tempVBranchGrp : " + tempVBranchGrp.size()) ;

					// When the position is out of range or the group has no branch list, an empty
					// XML string is sent and the new instance clears its branch list.
					if ( ( tempVBranchGrp != null ) && ( tempVBranchGrp.size() > position ) ){
						if ( (tempVBranchGrp != null) && ( tempVBranchGrp.size() > 0 ) && ( tempVBranchGrp.get(position) != null ) && ( tempVBranchGrp.get(position).getBranchList() != null ) ) {
							System.out.println("tempVBranchGrp.get(position).getBranchList() : " + XmlHelper.toXmlString(tempVBranchGrp.get(position).getBranchList().getElement())) ;
							selectedBranchName = tempVBranchGrp.get(position).getIndBranchGrp().getBranchGroupName() ;
							m_sLatestBranchXML = XmlHelper.toXmlString(tempVBranchGrp.get(position).getBranchList().getElement()) ;
						}
					}
					
					// Branch level is set before the relaunch, so the new instance's onCreate
					// parses the extra and its onResume shows branches.
					MainActivity.userMode = BranchViewType.BRANCH_LIST  ;
					
					/*
					 * Creates an intent and sets the current activity context
					 * and the class to call.
					 */
					Intent intent = new Intent(getApplicationContext(), CASelectBranch.class);

					intent.putExtra("BranchListXmlStr", m_sLatestBranchXML);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					/* Start the intent */
					startActivity(intent);
				}
			});
			branchLayout.setVisibility(View.VISIBLE);
		}
		else if(MainActivity.userMode == BranchViewType.BRANCH_LIST  ){
		
			 branchAdapter = new BranchAdapter(getApplicationContext(), branchList);			
			 branchListView = (ListView) findViewById(R.id.branch_list);
			 branchListView.setAdapter(branchAdapter);
						
			 branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view,
			 int position, long id) {
			
				// Reads the same shared list the adapter was given, so click positions line up
				// with rows.
				final Branch clickedBranch = branchList.get(position);
				final String branchXMLStr = XmlHelper.toXmlString(clickedBranch.getElement()) ;
				// Saved once as clicked, then overwritten below if an organisation is stored.
				prefs.setLastSelectedBranch(branchXMLStr) ;
				
				if ( clickedBranch.getOrganisation() != null ){
					final Organisation clickedOrg = clickedBranch.getOrganisation() ;
					String clickedOrgXMLStr = XmlHelper.toXmlString(clickedOrg.getNode()) ;
					prefs.setLastSelectedOrganisation(clickedOrgXMLStr) ;
					if ( clickedOrg.getOrganisationIp() != null ){
						prefs.setLastSelectedOrganisationIp(clickedOrg.getOrganisationIp()) ;						
					}
				}
				
				// Reads back the organisation just saved, or an earlier one if the branch had
				// none. It is attached to the branch so the stored branch carries the current
				// organisation whenever one exists.
				String lastOrgXML = prefs.getLastSelectedOrganisation(""); 
				
				if(lastOrgXML.length() > 0){
					Organisation lastOrg = new Organisation(XmlHelper.parseElement(lastOrgXML));
					clickedBranch.setOrganisation(lastOrg) ;
					String branchXML = XmlHelper.toXmlString(clickedBranch.getElement()) ;
					prefs.setLastSelectedBranch(branchXML) ;
				}
				
				String branchCode = null ;
				String branchName = null ;
				
				// Code and name stay null when missing and are passed to CASelectService as null
				// extras.
				if ( ( clickedBranch != null ) && ( clickedBranch.getIndBranch() != null ) ){
					if ( clickedBranch.getIndBranch().getBranchCode() != null ){
						branchCode = clickedBranch.getIndBranch().getBranchCode() ;
					}
					if ( clickedBranch.getIndBranch().getBranchName() != null ){
						branchName = clickedBranch.getIndBranch().getBranchName();						
					}
				}			 
			
				Intent intent = new Intent(getApplicationContext()	, CASelectService.class);
				
				intent.putExtra("EXTRA_BRANCH_CODE", branchCode);
				intent.putExtra("EXTRA_BRANCH_NAME", branchName);			
				
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				/* Start the intent */
				startActivity(intent);	
			 }
			 });
			branchLayout.setVisibility(View.VISIBLE);
		 }
	}

	// Returns the branch groups sorted by group name
	public Vector<BranchGrp> sortBranchGroups(final Vector<BranchGrp> branchList1){
		Vector<String> sortNames = new Vector<String>(); 
		Vector<BranchGrp> sortBranch = new Vector<BranchGrp>();
		int i,j;
		String name;
		
		for (i=0;i<branchList1.size();i++){
			try{
				 sortNames.add(branchList1.get(i).getIndBranchGrp().getBranchGroupName());
			}catch(Exception e){}
		}
		
		// Plain String ordering compares character codes, so it is case-sensitive: "Zone" sorts
		// before "east" because Z (90) is below e (101).
		Collections.sort(sortNames);
		if(sortNames.size() > 0){

			for(i=0;i<sortNames.size();i++){
				name = sortNames.get(i);

				// Same pattern as sortBranchList: the first remaining group with the name is moved
				// out of the input, which is left without the matched groups.
				for(j=0;j<branchList1.size();j++){
					try{
						if(name.equals(branchList1.get(j).getIndBranchGrp().getBranchGroupName())){
							sortBranch.add(branchList1.get(j));
							branchList1.remove(j);
							break;

						}
					}catch(Exception ee){}
				}
			}
		}
		return sortBranch;
	}
}
