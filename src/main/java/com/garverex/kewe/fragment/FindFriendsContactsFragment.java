/*
 * Finds friends by reading e-mail addresses from the device contacts and sending them to the
 * server's find-friends call. The returned users go to the shared list shown by the parent
 * fragment. Contacts are read only once READ_CONTACTS is granted. The parent's view setup calls
 * fetchFriendsFromProvider, which reads right away if the permission exists; otherwise the
 * permission is requested when the page becomes visible, and reading starts from the permission
 * result. Reading runs in a background task whose completion posts the collected addresses in
 * mEmails to the server, and a server failure puts the loading view into an error state with a
 * retry.
 */
package com.garverex.kewe.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.garverex.kewe.R;
import com.garverex.kewe.data.request.FindFriendsBody;
import com.garverex.kewe.data.response.UsersResponse;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FindFriendsContactsFragment extends FindFriendsListFragment {

    /**
     * Ties the permission dialog to onRequestPermissionsResult; results with any other code are
     * only forwarded to the parent implementation.
     */
    private static final int REQUEST_CODE_PERMISSION_CONTACTS = 10;
    /**
     * E-mail addresses gathered by the background task and sent as the request's contact list;
     * each read starts a new list, so it holds only the latest read.
     */
    private List<String> mEmails;

    @Override protected void inject() {
        getAppComponent().inject(this);
    }

    /**
     * Always true, so the parent never shows the connect placeholder and goes straight to
     * fetching; the permission is handled separately.
     */
    @Override boolean isConnected() {
        return true;
    }

    /**
     * Without the permission nothing starts here; the request raised in setUserVisibleHint leads
     * to findContacts through the permission result instead.
     */
    @Override void fetchFriendsFromProvider() {
        if (Utils.checkPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
            findContacts();
        }
    }

    /**
     * Can be called before the fragment is attached, hence the null context check; the dialog is
     * raised only when the page becomes visible and the permission is still missing.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("FindFriendsContacts", "setUserVisibleHint:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getContext() != null &&
                !Utils.checkPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{ Manifest.permission.READ_CONTACTS },
                    REQUEST_CODE_PERMISSION_CONTACTS);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                     int[] grantResults) {
        Log.d("FindFriendsContacts", "onRequestPermissionsResult:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_CONTACTS) {
            // An interrupted request delivers an empty result array
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                findContacts();
            } else {
                // Denied: the loading view is marked loaded so the page does not wait forever, and
                // no request is sent to the server.
                mLoadingView.setLoaded();
            }
        }
    }

    /**
     * Runs the contact queries off the main thread, then sends the result to the server from
     * onPostExecute back on the main thread.
     */
    private void findContacts() {
        new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... voids) {
                mEmails = new ArrayList<>();
                // If the fragment is detached by the time the task runs, mEmails stays empty, and
                // that empty list is still sent.
                if (getActivity() != null) {
                    ContentResolver cr = getActivity().getContentResolver();
                    // One query over all contacts, then one e-mail query per contact keyed by its
                    // _ID; a contact with three addresses adds three entries, and one with none
                    // adds nothing.
                    Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                            null, null, null, null);
                    if (cur.getCount() > 0) {
                        while (cur.moveToNext()) {
                            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                            Cursor cur1 = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                    new String[]{ id }, null);

                            while (cur1.moveToNext()) {
                                String email = cur1.getString(
                                        cur1.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                if (email != null) {
                                    mEmails.add(email);
                                }
                            }
                            // Each per-contact cursor is closed inside the loop, so at most one of
                            // them is open at a time.
                            cur1.close();
                        }
                    }
                    cur.close();
                }
                return null;
            }

            // Runs after doInBackground even when no addresses were found, so the server is always
            // asked.
            @Override protected void onPostExecute(Void aVoid) {
                findFriendsOnKewe();
            }
        }.execute();
    }

    /**
     * Retry resends the current mEmails without reading the contacts again; a failure changes the
     * loading view only while it is still bound.
     */
    @Override void findFriendsOnKewe() {
        FindFriendsBody body = new FindFriendsBody();
        body.contacts = mEmails;
        mApi.findFriends(body, new Callback<UsersResponse>() {
            @Override public void success(UsersResponse usersResponse, Response response) {
                setUsersList(usersResponse.records);
            }

            @Override public void failure(RetrofitError error) {
                if (mLoadingView != null) {
                    mLoadingView.setState(LoadingView.State.ERROR);
                    mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
                        @Override public void onRetry() {
                            findFriendsOnKewe();
                        }
                    });
                }
            }
        });
    }

    /**
     * The placeholder resources are set by the parent but stay hidden here, because isConnected is
     * always true.
     */
    @Override protected int getPlaceholderIcon() {
        return R.drawable.find_connect_phonebook;
    }

    @Override protected int getPlaceholderText() {
        return R.string.connect_contacts_placeholder;
    }
}
