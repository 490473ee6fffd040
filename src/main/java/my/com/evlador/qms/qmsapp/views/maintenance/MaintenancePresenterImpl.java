/*
 * Holds the three maintenance strings passed in at construction and registers itself with the view
 * from the constructor, so creating it is enough to wire it up; start() and updateView() hand the
 * strings to showInfo.
 */
package my.com.evlador.qms.qmsapp.views.maintenance;

public class MaintenancePresenterImpl implements MaintenancePresenter {

    private final MaintenanceView view;

    private String message;
    private String startTime;
    private String endTime;

    public MaintenancePresenterImpl(MaintenanceView view, String message, String startTime, String endTime) {
        this.view = view;

        this.message = message;
        this.startTime = startTime;
        this.endTime = endTime;

        this.view.setPresenter(this);
    }

    public void updateView() {
        view.showInfo(message, startTime, endTime);
    }

    @Override
    public void start() {
        updateView();
    }
}
