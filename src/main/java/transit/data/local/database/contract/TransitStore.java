/*
 * Declares, with no behaviour of its own, every read and write the app makes on the user's store,
 * with Stop, Route or address values going in and lists of CommonModel coming out. Favorites,
 * saved routes and scheduled arrivals each have an update...Order method that takes the whole list
 * in its new order.
 */
package transit.data.local.database.contract;

import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Stop;

import java.util.List;

/** The user's own store: favorites, saved and recent routes, recent stops, arrivals, addresses. */
public interface TransitStore {
    void migrateSchema();

    void createTables();

    /**
     * Takes the same Stop-and-route pair as isFavorite and removeFavorite, while
     * removeFavoriteById needs only an id.
     */
    boolean addFavorite(Stop stop, String route);

    /**
     * One method writes both saved and recent routes; isRecent tells which.
     */
    boolean addRoute(Route route, boolean isRecent);

    boolean addSavedAddress(String address, double lat, double lon, int type);

    boolean addScheduledArrival(Stop stop);

    boolean updateFavoriteTitle(Stop stop, String agency);

    boolean deleteRoute(int routeId);

    boolean removeFavorite(Stop stop, String route);

    /**
     * Scheduled arrivals can be deleted by their Stop or by a numeric id, two ways to reach the
     * same kind of entry.
     */
    boolean deleteScheduledArrival(Stop stop);

    boolean deleteScheduledArrivalById(int id);

    void insertRecentStop(Stop stop);

    List<CommonModel> getRecentRoutes(String title);

    List<CommonModel> getSavedAddresses(int type, int modelType);

    boolean isFavorite(Stop stop, String route);

    boolean hasScheduledArrival(Stop stop);

    void updateFavoritesOrder(List<CommonModel> models);

    void updateScheduledArrivalOrder(List<CommonModel> models);

    void updateRouteOrder(List<CommonModel> models);

    List<CommonModel> getFavoritesList(String title);

    List<CommonModel> getRecentStops();

    boolean removeFavoriteById(int id);
}
