/*
 * Lets the user pick a location near a point given by latitude and longitude arguments, and
 * returns the pick to the host activity. When the view is first created it asks the API for venues
 * near that point. Typing in the toolbar search swaps in a hint list, and submitting runs a search
 * for the text; clearing the search goes back to the near list. mListType records which list is
 * showing and decides how a tap is read. The instance is retained across configuration changes, so
 * fetched lists and the adapter outlive the view.
 */
package com.garverex.kewe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.VenuesAdapter;
import com.garverex.kewe.adapter.VenuesHintAdapter;
import com.garverex.kewe.data.entity.Venue;
import com.garverex.kewe.data.request.LocationBody;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.view.LoadingView;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VenuesFragment extends BaseFragment {
  /**
   * Keys read from the arguments bundle and also written into the result intent, so the caller
   * reads the chosen point back with the same keys.
   */
  public static final String ARG_LATITUDE = "latitude";
  public static final String ARG_LONGITUDE = "longitude";
  public static final String ARG_LOCATION_NAME = "location_name";
  public static final String ARG_SHORT_LOCATION_NAME = "short_location_name";

  private static final String TRACKING_NAME = "Location Picker";

  /**
   * Which list the ListView shows: venues near the point, hint rows for text being typed, or
   * venues returned by a search.
   */
  private enum ListType {
    NEAR,
    SEARCH_TYPING,
    SEARCH_RESULT
  }

  @Inject @Named("new") ApiService mApi;
  @BindView(R.id.list) ListView mListView;
  @BindView(R.id.loading) LoadingView mLoadingView;
  @BindView(R.id.empty) View mEmptyView;
  @BindView(R.id.empty_text) TextView mEmptyText;

  /**
   * The adapter currently on the list. It is kept across view recreation, and its class tells
   * onViewCreated which kind of list to rebuild.
   */
  private ListAdapter mAdapter;
  private List<Venue> mNearVenues;
  private List<Venue> mSearchVenues;
  /**
   * Null until fetchNearPlaces runs; the click handler switches on it.
   */
  private ListType mListType;
  /**
   * Latest search text, updated on every keystroke. The hint rows and both hint actions use it.
   */
  private String mSearchQuery;

  @Override protected void inject() {
    getAppComponent().inject(this);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Retaining the instance keeps mNearVenues, mSearchVenues and mListType when the activity is
    // recreated, so the near list is not fetched again.
    setRetainInstance(true);
    setHasOptionsMenu(true);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_list, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (mAdapter != null) {
      // The adapters hold the activity they were built with, so they are rebuilt for this one.
      if (mAdapter instanceof VenuesHintAdapter) {
        mAdapter = new VenuesHintAdapter(getActivity());
        ((VenuesHintAdapter) mAdapter).setQuery(mSearchQuery);
      } else {
        // The near and search lists both use VenuesAdapter, so mListType picks which cached list
        // to show.
        mAdapter = new VenuesAdapter(getActivity(),
            mListType == ListType.SEARCH_RESULT ? mSearchVenues : mNearVenues);
      }
      setAdapter();
    } else {
      // No adapter means no list has loaded yet in this instance.
      fetchNearPlaces();
    }

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String locationName;
        switch (mListType) {
          case NEAR:
          case SEARCH_RESULT: {
            // The position indexes straight into the cached list, which relies on the adapter
            // showing one row per venue in list order.
            List<Venue> venues = mListType == ListType.NEAR ? mNearVenues : mSearchVenues;
            Venue venue = venues.get(position);
            locationName = venue.locationName;
            String shortLocationName = locationName;
            // When isFsq is set, the full name gets the city appended, or the country when the
            // city is empty; the short name stays bare. For example, name "Cafe" with an empty
            // city and country "Peru" gives "Cafe, Peru" and short name "Cafe".
            if (venue.isFsq) {
              String adminLevelName = TextUtils.isEmpty(venue.city) ? venue.country : venue.city;
              locationName += ", " + adminLevelName;
            }

            setResult(locationName, shortLocationName, venue.latitude, venue.longitude);
          }
            break;
          case SEARCH_TYPING:
            // Hint row 0 searches for the typed text. Row 1 creates a venue with that name at the
            // argument coordinates and returns it at once, without waiting for the create call.
            // Other positions do nothing.
            switch (position) {
              case 0:
                searchVenues(mSearchQuery);
                break;
              case 1:
                createVenue(mSearchQuery, getArguments().getDouble(ARG_LATITUDE),
                    getArguments().getDouble(ARG_LONGITUDE));
                setResult(mSearchQuery, mSearchQuery, getArguments().getDouble(ARG_LATITUDE),
                    getArguments().getDouble(ARG_LONGITUDE));
                break;
            }
            break;
        }
      }
    });
    mEmptyText.setText("No locations found.");
  }

  /**
   * Sets the host activity's result and finishes it, so every pick ends the screen.
   */
  private void setResult(String locationName, String shortLocationName, double latitude,
                         double longitude) {
    Intent data = new Intent();
    data.putExtra(ARG_LATITUDE, latitude);
    data.putExtra(ARG_LONGITUDE, longitude);
    data.putExtra(ARG_LOCATION_NAME, locationName);
    data.putExtra(ARG_SHORT_LOCATION_NAME, shortLocationName);

    getActivity().setResult(Activity.RESULT_OK, data);
    getActivity().finish();
  }

  private void fetchNearPlaces() {
    // Set before the request, so taps read the near list. A coordinate missing from the arguments
    // reads as 0.0.
    mListType = ListType.NEAR;
    double latitude = getArguments().getDouble(ARG_LATITUDE);
    double longitude = getArguments().getDouble(ARG_LONGITUDE);
    mApi.getLocation(latitude, longitude, null, new Callback<List<Venue>>() {
      @Override public void success(List<Venue> venues, Response response) {
        // A response that arrives after the fragment is detached is dropped, since the activity
        // and views may be gone.
        if (!isAdded()) return;

        mNearVenues = venues;
        mAdapter = new VenuesAdapter(getActivity(), mNearVenues);

        setAdapter();
      }

      @Override public void failure(RetrofitError error) {
        if (!isAdded()) return;

        error.printStackTrace();
        // On failure the loading view shows its error state, and its retry repeats the same
        // request.
        mLoadingView.setState(LoadingView.State.ERROR);
        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
          @Override public void onRetry() {
            fetchNearPlaces();
          }
        });
      }
    });
  }

  private void showNearPlaces() {
    mListType = ListType.NEAR;

    // Reuses the cached near list when there is one; otherwise it fetches the list.
    if (mNearVenues == null) {
      fetchNearPlaces();
    } else {
      mAdapter = new VenuesAdapter(getActivity(), mNearVenues);
      setAdapter();
    }
  }

  private void searchVenues(final String query) {
    double latitude = getArguments().getDouble(ARG_LATITUDE);
    double longitude = getArguments().getDouble(ARG_LONGITUDE);
    mApi.getLocation(latitude, longitude, query, new Callback<List<Venue>>() {
      @Override public void success(List<Venue> venues, Response response) {
        if (!isAdded()) return;

        // The type becomes SEARCH_RESULT only on success, so while the search is pending or after
        // it fails, the previous type still governs taps.
        mListType = ListType.SEARCH_RESULT;
        mSearchVenues = venues;
        mAdapter = new VenuesAdapter(getActivity(), mSearchVenues);
        setAdapter();
      }

      @Override public void failure(RetrofitError error) {
        if (!isAdded()) return;

        error.printStackTrace();
        mLoadingView.setState(LoadingView.State.ERROR);
        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
          @Override public void onRetry() {
            // The retry uses the query captured when this search started, even if the search text
            // has changed since.
            searchVenues(query);
          }
        });
      }
    });
  }

  private void createVenue(final String name, final double latitude, final double longitude) {
    LocationBody body = new LocationBody();
    body.name = name;
    body.latitude = latitude;
    body.longitude = longitude;
    // The outcome is only logged. The tap that triggers this call also finishes the activity right
    // away.
    mApi.createLocation(body, new Callback<MessageResponse>() {
      @Override public void success(MessageResponse messageResponse, Response response) {
        Log.d("VenuesFragment", "Venue created");
      }

      @Override public void failure(RetrofitError error) {
        error.printStackTrace();
      }
    });
  }

  private void setAdapter() {
    // The empty view is attached before the adapter so an empty result shows the empty text. The
    // loading state is then hidden.
    mListView.setEmptyView(mEmptyView);
    mListView.setAdapter(mAdapter);
    mLoadingView.setState(LoadingView.State.LOADED);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.venues, menu);

    SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
    // Finds the platform search icon by its resource name so its image can be replaced.
    int magId = getResources().getIdentifier("android:id/search_button", null, null);
    ImageView magImage = (ImageView) search.findViewById(magId);
    magImage.setImageResource(R.drawable.ic_toolbar_search_add);

    search.setQueryHint("Find or create a location");

    search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override public boolean onQueryTextSubmit(String query) {
        // Empty submissions are ignored but still reported as handled.
        if (!TextUtils.isEmpty(query)) {
          searchVenues(query);
        }
        return true;
      }

      @Override public boolean onQueryTextChange(String newText) {
        mSearchQuery = newText;

        if (TextUtils.isEmpty(newText)) {
          showNearPlaces();
        } else {
          // The hint adapter is created only on entering typing mode. Later keystrokes reuse it
          // and just update its query, and the cast below holds because mListType is SEARCH_TYPING
          // here.
          if (mListType != ListType.SEARCH_TYPING) {
            mListType = ListType.SEARCH_TYPING;
            mAdapter = new VenuesHintAdapter(getActivity());
          }

          ((VenuesHintAdapter) mAdapter).setQuery(newText);
          setAdapter();
        }

        return true;
      }
    });
    search.setOnCloseListener(new SearchView.OnCloseListener() {
      @Override public boolean onClose() {
        if (mListType != ListType.NEAR) {
          showNearPlaces();
        }

        // Returns false so the SearchView still performs its own close.
        return false;
      }
    });
  }
}
