/*
 * Display contract the history presenter drives: the loading state, a list of bookings, or an
 * empty message.
 */
package my.com.evlador.qms.qmsapp.views.history;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;
import my.com.evlador.qms.qmsapp.model.Booking;

public interface HistoryView extends ResultCallback<HistoryPresenter> {
    void setLoading(boolean active);

    void showHistory(Vector<Booking> history);

    void showEmpty();
}
