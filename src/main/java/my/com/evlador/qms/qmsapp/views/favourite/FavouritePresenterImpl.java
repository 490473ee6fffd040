/*
 * Loads favourite branches from a DataSource and drives a FavouriteView through the loading, list
 * and empty states. The constructor registers the presenter on the view. Each start() shows
 * loading and asks the repository for favourites. It then clears loading and shows either the
 * branches or the empty message.
 */
package my.com.evlador.qms.qmsapp.views.favourite;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.datasource.DataSource;

public class FavouritePresenterImpl implements FavouritePresenter {
    private final DataSource repository;
    private final FavouriteView view;

    public FavouritePresenterImpl(FavouriteView view, DataSource repository) {
        this.view = view;
        this.repository = repository;

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadFavourites();
    }

    public void loadFavourites() {
        view.setLoading(true);

        repository.loadFavourites(new DataSource.QueryListCallback() {
            @Override
            public void onLoaded(Vector<Branch> branches) {
                view.setLoading(false);
                view.showFavourites(branches);
            }

            @Override
            public void onDataNotAvailable() {
                view.setLoading(false);
                view.showEmpty();
            }
        });
    }
}
