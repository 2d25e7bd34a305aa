/*
 * Lists the device's image folders, one per media-store bucket, and starts GalleryPhotosActivity
 * for the folder the user taps. The list is queried once in onCreate, held in mData and shown
 * through the adapter once the view exists. A tap maps the list position back into mData and
 * passes that folder's bucket id and name to the next activity.
 */
package com.garverex.kewe.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.GalleryPhotosActivity;
import com.garverex.kewe.adapter.GalleryFoldersAdapter;
import com.garverex.kewe.data.entity.GalleryFolder;

import java.util.ArrayList;
import java.util.List;

public class GalleryFoldersFragment extends BaseFragment {

    @BindView(R.id.list)
    ListView mList;

    /**
     * Filled in onCreate and read by position in the click handler, so its order must match the
     * rows the list shows.
     */
    private List<GalleryFolder> mData = new ArrayList<>();
    private GalleryFoldersAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new GalleryFoldersAdapter(getActivity(), mData);

        // Runs the media-store query on the calling main thread, after the adapter has been
        // created over this same list.
        mData.addAll(getFoldersList());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_folders, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startGalleryPhotosActivity(mData.get(i));
            }
        });


    }


    /**
     * Reads the bucket id, bucket name and one file path per bucket from external images, sorted
     * by bucket name ascending, and turns each row into a GalleryFolder with that path as its
     * thumbnail; an empty result gives an empty list.
     */
    private List<GalleryFolder> getFoldersList() {
        String[] projection = new String[]{
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA
        };
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The selection closes the WHERE clause early to inject a GROUP BY, giving one row per bucket
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, "1) GROUP BY 1,(2", null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC");

        List<GalleryFolder> items = new ArrayList<>();
        if (cursor.moveToFirst()) {
            // Column indices are looked up once, and only when at least one row exists.
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            do {
                String bucketId = cursor.getString(bucketIdIndex);
                String bucketName = cursor.getString(bucketNameIndex);
                String data = cursor.getString(dataIndex);

                GalleryFolder item = new GalleryFolder();
                item.id = bucketId;
                item.name = bucketName;
                item.thumbnail = data;
                items.add(item);
            } while (cursor.moveToNext());
        }
        // Closed after reading, so the cursor is released whether or not any row was found.
        cursor.close();
        return items;
    }

    /**
     * Passes the bucket id and name under the keys GalleryPhotosFragment reads in its onCreate.
     */
    private void startGalleryPhotosActivity(GalleryFolder item) {
        Intent intent = new Intent(getActivity(), GalleryPhotosActivity.class);
        intent.putExtra(GalleryPhotosFragment.ARG_BUCKET_ID, item.id);
        intent.putExtra(GalleryPhotosFragment.ARG_BUCKET_NAME, item.name);
        startActivity(intent);
    }


}
