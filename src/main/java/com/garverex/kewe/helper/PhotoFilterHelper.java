/*
 * Supplies the app's named photo filters and turns them into GPUImage filter chains, either for
 * full-size rendering or for preview thumbnails. getPhotoFilters builds a fixed, ordered list with
 * an entry for the unfiltered original first, followed by entries that each reference a raw
 * tone-curve resource. initFilters gives each entry a filter group, optionally using the mask
 * variants. initFiltersThumbnails scales one bitmap down, gives the original entries that bitmap
 * unchanged, and renders the rest through the filters. The rendered thumbnails are written back
 * into the list by position using the shared mInitializedFilters counter.
 */
package com.garverex.kewe.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.PhotoFilter;
import com.garverex.kewe.other.gpuimage.GPUImageMaskGrayscaleFilter;
import com.garverex.kewe.other.gpuimage.GPUImageMaskToneCurveFilter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class PhotoFilterHelper {

    private Context mContext;
    /**
     * Index of the next entry to receive a thumbnail; shared by the loop and the asynchronous
     * response callback in initFiltersThumbnails.
     */
    private int mInitializedFilters = 0;

    public PhotoFilterHelper(Context context) {
        mContext = context;
    }

    public List<PhotoFilter> getPhotoFilters() {
        List<PhotoFilter> photoFilters = new ArrayList<>();
        Resources resources = mContext.getResources();
        // The original entry passes 0 where the others pass a raw curve resource; the init methods
        // test resourceId against 0 to spot it.
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_original),
                R.color.text_bold, R.color.text_inverse, 0));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_murakami),
                R.color.filter_murakami, R.raw.filter_1));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_austen),
                R.color.filter_austen, R.raw.filter_2));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_tolkien),
                R.color.filter_tolkien, R.raw.filter_3));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_king),
                R.color.filter_king, R.raw.filter_4));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_cruz),
                R.color.filter_cruz, R.raw.filter_5));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_poe),
                R.color.filter_poe, R.raw.filter_6));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_twain),
                R.color.filter_twain, R.raw.filter_7));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_suntzu),
                R.color.filter_suntzu, R.raw.filter_8));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_fitzgerald),
                R.color.filter_fitzgerald, R.raw.filter_9));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_wilde),
                R.color.filter_wilde, R.raw.filter_10));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_rowling),
                R.color.filter_rowling, R.raw.filter_11, true));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_orwell),
                R.color.filter_orwell, R.raw.filter_12, true));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_hemingway),
                R.color.filter_hemingway, R.raw.filter_13, true));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_dickens),
                R.color.filter_dickens, R.raw.filter_14, true));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_kafka),
                R.color.filter_kafka, R.raw.filter_15));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_joyce),
                R.color.filter_joyce, R.raw.filter_16));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_christie),
                R.color.filter_christie, R.raw.filter_17));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_shakespeare),
                R.color.filter_shakespeare, R.raw.filter_18));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_seuss),
                R.color.filter_seuss, R.raw.filter_19));
        photoFilters.add(new PhotoFilter(resources.getString(R.string.filter_cartland),
                R.color.filter_cartland, R.raw.filter_20));
        return photoFilters;
    }

    /**
     * Each entry's filter becomes a group: a pass-through for resource 0, otherwise a tone curve
     * from the entry's raw file, preceded by a grayscale step when the entry is grayscale.
     */
    public void initFilters(List<PhotoFilter> photoFilters, boolean withMask) {
        for (int i = 0; i < photoFilters.size(); i++) {
            PhotoFilter photoFilter = photoFilters.get(i);
            if (photoFilter.resourceId != 0) {
                InputStream inputStream = mContext.getResources().openRawResource(photoFilter.resourceId);
                GPUImageFilterGroup group;
                // Grayscale runs first so the tone curve is applied to the gray image.
                if (photoFilter.grayscale) {
                    group = new GPUImageFilterGroup();
                    GPUImageFilter grayscaleFilter;
                    // withMask only switches both stages to the app's mask subclasses; the curve
                    // and order stay the same.
                    if (withMask) {
                        grayscaleFilter = new GPUImageMaskGrayscaleFilter();
                    } else {
                        grayscaleFilter = new GPUImageGrayscaleFilter();
                    }
                    group.addFilter(grayscaleFilter);
                    GPUImageToneCurveFilter toneCurveFilter;
                    if (withMask) {
                        toneCurveFilter = new GPUImageMaskToneCurveFilter();
                    } else {
                        toneCurveFilter = new GPUImageToneCurveFilter();
                    }
                    // The curve is read from the raw resource stream opened above.
                    toneCurveFilter.setFromCurveFileInputStream(inputStream);
                    group.addFilter(toneCurveFilter);
                } else {
                    group = new GPUImageFilterGroup();
                    GPUImageToneCurveFilter toneCurveFilter;
                    if (withMask) {
                        toneCurveFilter = new GPUImageMaskToneCurveFilter();
                    } else {
                        toneCurveFilter = new GPUImageToneCurveFilter();
                    }
                    toneCurveFilter.setFromCurveFileInputStream(inputStream);
                    group.addFilter(toneCurveFilter);
                }
                photoFilter.filter = group;
            } else {
                // Wrapping the plain filter in a group keeps every entry's filter the same type.
                GPUImageFilterGroup group = new GPUImageFilterGroup();
                group.addFilter(new GPUImageFilter());
                photoFilter.filter = group;
            }
        }
    }

    /**
     * List order matters: resource-0 entries must come before all curve entries, because both
     * paths fill slots by the running counter, not by i. With the default list, the original takes
     * slot 0 and the 20 filtered results fill slots 1 to 20. Start a new call only after all
     * earlier responses have arrived, because both calls share the counter.
     */
    public void initFiltersThumbnails(final List<PhotoFilter> photoFilters, Bitmap bitmap, int thumbnailSize) {
        mInitializedFilters = 0;
        Bitmap thumbnailBitmap = createThumbnailBitmap(bitmap, thumbnailSize);
        List<GPUImageFilter> filterList = new ArrayList<>();
        for (int i = 0; i < photoFilters.size(); i++) {
            PhotoFilter photoFilter = photoFilters.get(i);
            if (photoFilter.resourceId != 0) {
                InputStream inputStream = mContext.getResources().openRawResource(photoFilter.resourceId);
                GPUImageFilter filter;
                // Thumbnails always use the unmasked filters, and a non-grayscale entry gets a
                // bare tone curve rather than a group.
                if (photoFilter.grayscale) {
                    GPUImageFilterGroup group = new GPUImageFilterGroup();
                    filter = group;
                    GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                    GPUImageGrayscaleFilter grayscaleFilter = new GPUImageGrayscaleFilter();
                    toneCurveFilter.setFromCurveFileInputStream(inputStream);
                    group.addFilter(grayscaleFilter);
                    group.addFilter(toneCurveFilter);
                } else {
                    GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                    filter = toneCurveFilter;
                    toneCurveFilter.setFromCurveFileInputStream(inputStream);
                }
                photoFilter.filter = filter;
                filterList.add(photoFilter.filter);
            } else {
                // Writes to the counter's slot rather than i, which lines up only while resource-0
                // entries lead the list.
                photoFilters.get(mInitializedFilters).thumbnail = thumbnailBitmap;
                mInitializedFilters++;
            }
        }
        // Filtered results arrive in order and fill the remaining thumbnails
        GPUImage.getBitmapForMultipleFilters(thumbnailBitmap, filterList, new GPUImage.ResponseListener<Bitmap>() {
            @Override
            public void response(Bitmap filtered) {
                // Each result goes to the next unfilled slot, so results must arrive in filterList
                // order.
                photoFilters.get(mInitializedFilters).thumbnail = filtered;
                mInitializedFilters++;
            }
        });
    }

    private Bitmap createThumbnailBitmap(Bitmap bitmap, int thumbnailSize) {
        int width;
        int height;
        // Scale so the shorter side equals thumbnailSize
        if (bitmap.getWidth() > bitmap.getHeight()) {
            // For a 400x300 bitmap and size 120: width = 120/300*400 = 160, height = 120; the
            // result is not cropped to a square.
            width = (int) ((float) thumbnailSize / bitmap.getHeight() * bitmap.getWidth());
            height = thumbnailSize;
        } else {
            height = (int) ((float) thumbnailSize / bitmap.getWidth() * bitmap.getHeight());
            width = thumbnailSize;
        }
        // Passing false skips bilinear filtering, which is cheaper for small previews.
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }
}
