/*
 * Presenter for the recent-visit screen. Its constructor registers it on the view through
 * setPresenter, so the view holds it before onResume calls start, which then delegates to
 * loadVisits.
 */
package my.com.evlador.qms.qmsapp.views.recentvisit;

import android.content.Context;

import my.com.evlador.qms.qmsapp.model.AppPreferences;

public class RecentVisitPresenterImpl implements RecentVisitPresenter {

    private final RecentVisitView view;

    public RecentVisitPresenterImpl(Context context, RecentVisitView recentVisitView) {
        this.view = recentVisitView;

        new AppPreferences(context);

        this.view.setPresenter(this);
    }

    public void loadVisits() {

    }

    @Override
    public void start() {
        this.loadVisits();
    }
}
