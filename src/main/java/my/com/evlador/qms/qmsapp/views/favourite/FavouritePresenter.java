/*
 * Presenter for the favourites screen; start() loads the favourites.
 */
package my.com.evlador.qms.qmsapp.views.favourite;

import my.com.evlador.qms.qmsapp.callback.Startable;

public interface FavouritePresenter extends Startable {
}
