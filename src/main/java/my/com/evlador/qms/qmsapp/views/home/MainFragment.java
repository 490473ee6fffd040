/*
 * Home screen that wires each tile of main_frag to an action: it either starts an activity (the QR
 * scanner after a camera permission check, NFC, or the about page) or runs a ProgressTask that
 * swaps a feature fragment into R.id.flContent and builds that fragment's presenter. The home
 * presenter is passed in through setPresenter, which at once asks it to sync config. onResume then
 * calls start, and the presenter reports back through showUpcomingCount, which drives the
 * appointment banner. The context, the no-network banner and the presenter sit in static fields so
 * that updateNoNetworkBanner can be called without an instance. appContext is set in onCreate,
 * which the fragment lifecycle runs before onCreateView and onResume read it.
 */
package my.com.evlador.qms.qmsapp.views.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.zbar.android.scanner.ZBarConstants;
import com.dm.zbar.android.scanner.ZBarScannerActivity;

import net.sourceforge.zbar.Symbol;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.datasource.CompositeDataSource;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.FragmentHelper;
import my.com.evlador.qms.qmsapp.utils.NetworkUtil;
import my.com.evlador.qms.qmsapp.views.CAAboutPage;
import my.com.evlador.qms.qmsapp.views.ProgressTask;
import my.com.evlador.qms.qmsapp.views.config.ConfigPresenter;
import my.com.evlador.qms.qmsapp.views.config.ServiceProviderFragment;
import my.com.evlador.qms.qmsapp.views.favourite.FavouriteFragment;
import my.com.evlador.qms.qmsapp.views.favourite.FavouritePresenterImpl;
import my.com.evlador.qms.qmsapp.views.history.HistoryFragment;
import my.com.evlador.qms.qmsapp.views.history.HistoryPresenterImpl;
import my.com.evlador.qms.qmsapp.views.nfc.CNfcActivity;
import my.com.evlador.qms.qmsapp.views.recentvisit.RecentVisitFragment;
import my.com.evlador.qms.qmsapp.views.recentvisit.RecentVisitPresenterImpl;
import my.com.evlador.qms.qmsapp.views.upcoming.UpcomingFragment;
import my.com.evlador.qms.qmsapp.views.upcoming.UpcomingPresenterImpl;

/**
 * Home screen fragment. Each tile opens a feature screen or activity. The presenter is not created
 * here; it arrives through setPresenter.
 */
public class MainFragment extends Fragment implements MainView {

	private LinearLayout scanQrLayout;
    private LinearLayout scanNfcLayout;
    private LinearLayout serviceProviderLayout;
    private LinearLayout recentVisitLayout;
    private LinearLayout favouriteLayout;
	private LinearLayout upcomingLayout;
	private LinearLayout historyLayout;
	private LinearLayout aboutLayout;
	private TextView apptBanner;

    /**
     * The application context taken in onCreate, shared by the inner tasks, the click handlers and
     * the static banner update.
     */
    private static Context appContext;

    /**
     * Static so that the static updateNoNetworkBanner can reach it; it is set in onCreateView and
     * cleared in onDestroyView, and it stays null while no view exists.
     */
    private static LinearLayout noNetworkBanner;
    /**
     * Assigned only by setPresenter and null before that, which is why onResume checks it.
     */
    private static MainPresenterApi presenter;
    
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * The ZBar scanner is limited to QR symbols and is started from the host activity with request
     * code 1, so the scan result goes to the activity's onActivityResult and not to this fragment.
     */
    private void openScanQrActivity() {
        try {
            Intent intent = new Intent(getActivity(), ZBarScannerActivity.class);
            intent.putExtra(ZBarConstants.SCAN_MODES, new int[]{Symbol.QRCODE});
            getActivity().startActivityForResult(intent, 1);

        } catch (Exception ex) {
            AppUtil.logEvent(appContext, "CMainFragment.openScanQrActivity(): " + ex.getMessage());
        }
    }

    private void startNfcFragment() {
        try {
            Intent intent = new Intent(getActivity(), CNfcActivity.class);
            // With CLEAR_TOP, an existing CNfcActivity in the task is brought forward and the
            // activities above it are finished, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);

        } catch (Exception ex) {
            AppUtil.logEvent(appContext, "CMainFragment.startNfcFragment(): " + ex.getMessage());
        }
    }


    /**
     * When camera permission is missing, this only asks for it (request code 1, answered in the
     * host activity) and returns without opening the scanner, so the scanner opens here only on a
     * later tap once permission is granted.
     */
    private void startScanQrFragment() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                openScanQrActivity();
            }
        } catch (Exception ex) {
            AppUtil.logEvent(appContext, "CMainFragment.startScanQrFragment(): " + ex.getMessage());
        }
    }

    @Override
    public void showUpcomingCount(int count) {
        try {
            String msg = "";
            // A count above 1 takes the plural string, exactly 1 the singular, and 0 or a negative
            // count hides the banner; for example, 3 shows "you_have 3 upcoming_events_today" with
            // the resource texts.
            if (count>1) {
                msg = getString(R.string.upcoming_events_today);
                apptBanner.setVisibility(View.VISIBLE);
            } else if (count==1) {
                msg = getString(R.string.upcoming_event_today);
                apptBanner.setVisibility(View.VISIBLE);
            } else {
                apptBanner.setVisibility(View.GONE);
            }
            // The text is set on every path, so a hidden banner for count 0 still holds "you_have
            // 0 " with an empty suffix.
            apptBanner.setText(getString(R.string.you_have) + " " + String.valueOf(count) + " " + msg );

        } catch (Exception ex) {
            AppUtil.logEvent(appContext,"CMainFragment.showTodaysUpcomingBanner(): " + ex.getMessage());
        }
    }

   /**
    * The banner tap passes true and the Upcoming tile passes false; the same flag goes to both the
    * fragment and its presenter.
    */
   public void showUpcoming(boolean todayOnly) {
	   
		new UpcomingTask(getActivity(), todayOnly).execute();
    }

    /**
     * Each task follows the same steps: create the feature fragment, put it into R.id.flContent
     * under a fixed tag, then build its presenter around it. This class does not keep the
     * presenter.
     */
    private class ServiceProviderTask extends ProgressTask {
        public ServiceProviderTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
        	ServiceProviderFragment frag = ServiceProviderFragment.newInstance();
            FragmentHelper.replaceFragment(MainFragment.this.getActivity().getSupportFragmentManager(), frag, R.id.flContent, false, "CServiceProviderFragment");
           // The repository layers the remote and local data source singletons, both built from
           // the application context.
           CompositeDataSource repository = CompositeDataSource.create(RemoteDataSource.getInstance(appContext), LocalDataSource.getInstance(appContext));
           new ConfigPresenter(frag, repository, appContext);
       	return null;
        }
    }
    
    private class FavouriteTask extends ProgressTask {
        public FavouriteTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
        	FavouriteFragment frag = FavouriteFragment.newInstance();
            FragmentHelper.replaceFragment(MainFragment.this.getActivity().getSupportFragmentManager(), frag, R.id.flContent, false, "CFavouriteFragment");
            CompositeDataSource repository = CompositeDataSource.create(RemoteDataSource.getInstance(appContext), LocalDataSource.getInstance(appContext));
            new FavouritePresenterImpl(frag, repository);
        	return null;
        }
    }

    private class RecentVisitTask extends ProgressTask {
        public RecentVisitTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
        	RecentVisitFragment frag = RecentVisitFragment.newInstance();
            FragmentHelper.replaceFragment(MainFragment.this.getActivity().getSupportFragmentManager(), frag, R.id.flContent, false, "CRecentVisitFragment");
            // This presenter gets only the context and the fragment, with no repository.
            new RecentVisitPresenterImpl(appContext, frag);
        	return null;
        }
    }

	private class UpcomingTask extends ProgressTask {
		/**
		 * The default is always overwritten by the constructor argument.
		 */
		private boolean todayOnly = false;
        public UpcomingTask(Activity activity, boolean todayOnly) {
            super(activity);
            this.todayOnly = todayOnly;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
        	UpcomingFragment frag = UpcomingFragment.newInstance(todayOnly);
            FragmentHelper.replaceFragment(MainFragment.this.getActivity().getSupportFragmentManager(), frag, R.id.flContent, false, "CUpcomingFragment");
            CompositeDataSource repository = CompositeDataSource.create(RemoteDataSource.getInstance(appContext), LocalDataSource.getInstance(appContext));
            new UpcomingPresenterImpl(todayOnly, frag, repository);
        	return null;
        }
    }

    private class HistoryTask extends ProgressTask {
        public HistoryTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
        	HistoryFragment frag = HistoryFragment.newInstance();
            FragmentHelper.replaceFragment(MainFragment.this.getActivity().getSupportFragmentManager(), frag, R.id.flContent, false, "CHistoryFragment");
            CompositeDataSource repository = CompositeDataSource.create(RemoteDataSource.getInstance(appContext), LocalDataSource.getInstance(appContext));
            new HistoryPresenterImpl(frag, repository);
        	return null;
        }
    }

    @Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);	
		// Keeping the application context, not the activity, means the static field does not
		// reference the activity.
		appContext=this.getActivity().getApplicationContext();
        new AppPreferences(appContext);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		View v = inflater.inflate(R.layout.main_frag, container, false);
		// Fonts are applied to the whole inflated tree before any view lookup.
		FontHelper.applyFontToViews(appContext, (ViewGroup)v);
		// A failure while binding is logged and the view is still returned, so tiles after the
		// failing step may have no click handler.
		try {

            aboutLayout=(LinearLayout)v.findViewById(R.id.llAbout);
			scanQrLayout=(LinearLayout)v.findViewById(R.id.llScanQr);
            scanNfcLayout=(LinearLayout)v.findViewById(R.id.llScanNfc);
            serviceProviderLayout=(LinearLayout)v.findViewById(R.id.llServiceProvider);
            recentVisitLayout=(LinearLayout)v.findViewById(R.id.llRecentVisit);
            favouriteLayout=(LinearLayout)v.findViewById(R.id.llMyFavourite);

			upcomingLayout=(LinearLayout)v.findViewById(R.id.llUpcoming);
			historyLayout=(LinearLayout)v.findViewById(R.id.llHistory);
			apptBanner=(TextView) v.findViewById(R.id.tvApptBanner);
            noNetworkBanner=(LinearLayout) v.findViewById(R.id.llNoNetworkBanner);

			// A tap on the banner opens the upcoming list filtered to today.
			apptBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showUpcoming(true);
				}
			});
			scanQrLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startScanQrFragment();
				}
			});
            scanNfcLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startNfcFragment();
                }
            });
            serviceProviderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ServiceProviderTask(getActivity()).execute();
                }
            });
            recentVisitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RecentVisitTask(getActivity()).execute();
                }
            });
            favouriteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new FavouriteTask(getActivity()).execute();
                }
            });
			// The Upcoming tile opens the full list, not only today's.
			upcomingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showUpcoming(false);
				}
			});
			historyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new HistoryTask(getActivity()).execute();	
				}
			});

			aboutLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), CAAboutPage.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
				}
			});

		} catch (Exception ex) {
            AppUtil.logEvent(appContext,"CMainFragment.onCreateView(): " + ex.getMessage());
    	}	
		return v;
	}
	
    // No state is saved for this fragment.
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        View v = getView();
        // The static banner is cleared only if it is still this view's banner. If another
        // instance's onCreateView has already replaced it, that newer reference is left alone.
        // After clearing, updateNoNetworkBanner does nothing until the next onCreateView.
        if (v != null && noNetworkBanner == v.findViewById(R.id.llNoNetworkBanner)) {
            noNetworkBanner = null;
        }
        super.onDestroyView();
    }

	@Override
	public void onResume() {
		super.onResume();

        // The action bar and the network banner are refreshed on each resume, because connectivity
        // may have changed while the screen was away.
        MainActivity.setHomeActionBar(appContext);
        updateNoNetworkBanner(appContext);
        // The presenter stays null until setPresenter, so start is skipped until a presenter has been
        // delivered.
        MainPresenterApi presenter = this.presenter;
        if (presenter != null) {
            presenter.start();
        }
	}

    @Override
     public void setPresenter(MainPresenterApi presenter) {
        this.presenter = presenter;
        // syncConfig runs the moment the presenter arrives. MainPresenter calls this from its own
        // constructor, so config sync starts as soon as it is built.
        this.presenter.syncConfig();
    }

    /**
     * Does nothing while no banner view exists; otherwise the banner is shown only when
     * NetworkUtil reports no network.
     */
    public static void updateNoNetworkBanner(Context context) {

        if (noNetworkBanner !=null) {

            if (!NetworkUtil.isNetworkAvailable(context)) {
               noNetworkBanner.setVisibility(View.VISIBLE);
            } else {
               noNetworkBanner.setVisibility(View.GONE);
            }
        }
    }

}
