/*
 * Turns a list of GalleryFolder entries into ListView rows. getView reuses the recycled row when
 * the list offers one and inflates item_gallery_folder otherwise. It then writes the folder name
 * and has Glide load the thumbnail file into the image view, center-cropped.
 */
package com.garverex.kewe.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.GalleryFolder;

import java.io.File;
import java.util.List;

/**
 * Rows of image folders: the folder's name and a thumbnail loaded from its image path.
 */
public class GalleryFoldersAdapter extends ArrayAdapter<GalleryFolder> {

    public GalleryFoldersAdapter(FragmentActivity activity, List<GalleryFolder> data) {
        super(activity, R.layout.item_gallery_folder, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gallery_folder, parent, false);
        }
        GalleryFolder item = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.name);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        if (item.thumbnail != null) {
            Glide.with(getContext()).load(new File(item.thumbnail)).centerCrop().into(image);
        } else {
            Glide.clear(image);
            image.setImageDrawable(null);
        }
        return convertView;
    }
}
