/*
 * Display contract the favourites presenter drives: the loading state, a list of branches, or an
 * empty message.
 */
package my.com.evlador.qms.qmsapp.views.favourite;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;
import my.com.evlador.qms.qmsapp.model.Branch;

public interface FavouriteView extends ResultCallback<FavouritePresenter> {
    void showFavourites(Vector<Branch> favourites);

    void setLoading(boolean active);

    void showEmpty();
}
