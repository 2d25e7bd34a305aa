/*
 * Runs a drawing screen with a canvas plus palette, thickness bar, back, clear and eraser
 * controls. An action-bar send item saves the drawing as a stroke JSON temp file and a 640x640
 * JPEG temp file. With the publish argument set, both file paths go to ComposeActivity. Otherwise
 * they are returned as the activity result and the activity finishes. Pen color, eraser state and
 * stroke width live in fields kept across activity recreation through setRetainInstance, and the
 * listeners set in onViewCreated keep canvas, palette and eraser button in step. Pressing back
 * with a non-empty canvas asks before leaving.
 */
package com.garverex.kewe.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.ComposeActivity;
import com.garverex.kewe.view.draw.CanvasView;
import com.garverex.kewe.view.draw.PaletteView;
import com.garverex.kewe.view.draw.ThicknessBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;

public class DrawingFragment extends BaseFragment implements BackPressable {

    /**
     * The RESULT_ keys name the extras of the result intent used when not publishing; the ARG_
     * keys are read from the fragment arguments.
     */
    public static final String RESULT_STROKES = "strokes";
    public static final String RESULT_BITMAP = "bitmap";
    public static final String ARG_PUBLISH = "publish";
    public static final String ARG_POSTING_TO_PRO = "pro";

    @BindView(R.id.palette)
    PaletteView mPalette;
    @BindView(R.id.thickness)
    ThicknessBar mThicknessBar;
    @BindView(R.id.canvas)
    CanvasView mCanvas;
    @BindView(R.id.btn_back)
    ImageButton mBackButton;
    @BindView(R.id.btn_clear)
    ImageButton mClearButton;
    @BindView(R.id.btn_erase)
    ImageButton mEraseButton;
    /**
     * mColor holds the pen color as a color int; 0 means none chosen yet, which onViewCreated
     * treats as its cue to select red.
     */
    private float mStrokeWidth;
    private int mColor;
    /**
     * While true the canvas paints white, and mColor keeps the pen color to restore when the
     * eraser is turned off.
     */
    private boolean mEraser;
    private boolean mPublish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps mColor, mEraser and mPublish across configuration changes, so onViewCreated does
        // not reset the chosen color on recreation.
        setRetainInstance(true);
        // Without arguments mPublish stays false, and send returns the result instead of opening
        // ComposeActivity.
        if (getArguments() != null) {
            mPublish = getArguments().getBoolean(ARG_PUBLISH);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a retained instance, onCreate is not repeated on recreation, so the action bar is
        // set up here for each host activity. The cast assumes an AppCompatActivity host.
        initActionBar();
    }


    private void initActionBar() {
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowCustomEnabled(true);
            bar.setCustomView(R.layout.actionbar_item_send);
            View barView = bar.getCustomView();
            TextView send = (TextView) barView.findViewById(R.id.item_send);
            // In publish mode the label reads next, because the drawing moves on to compose
            // instead of closing the screen.
            if (mPublish) {
                send.setText(R.string.action_next);
            }
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty canvas only shows a toast; no files are written.
                    if (mCanvas.isClean()) {
                        Toast.makeText(getContext(), R.string.error_empty_canvas, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both files are needed before anything leaves the screen; if either method
                    // returned null, the click stops here.
                    File strokesResult = storeStrokes();
                    File bitmapResult = storeBitmap();
                    if (strokesResult == null || bitmapResult == null) {
                        return;
                    }
                    if (mPublish) {
                        Intent intent = new Intent(getActivity(), ComposeActivity.class);
                        intent.putExtra("strokes", strokesResult.toString());
                        intent.putExtra("image", bitmapResult.toString());
                        // getArguments is non-null here, because mPublish can only be true when
                        // arguments were present in onCreate.
                        intent.putExtra("pro", getArguments().getBoolean(ARG_POSTING_TO_PRO));
                        startActivity(intent);
                    } else {
                        // The intent has no target component; it only carries the two file paths
                        // back to the caller through setResult.
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_STROKES, strokesResult.toString());
                        intent.putExtra(RESULT_BITMAP, bitmapResult.toString());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Returns null if the temp file cannot be created, or if the write or JSON conversion fails.
     */
    private File storeStrokes() {
        File file = null;
        try {
            file = File.createTempFile("drawing", "json");
            FileOutputStream fos = new FileOutputStream(file);
            // The inner finally closes the stream even when toJson or the write throws, and the
            // outer catches then delete the partial file.
            try {
                fos.write(mCanvas.getDrawing().toJson().toString().getBytes());
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            file = discard(file);
        } catch (JSONException e) {
            e.printStackTrace();
            file = discard(file);
        }
        return file;
    }

    /**
     * Deletes the file if one was created and always returns null, so callers write file =
     * discard(file) to signal failure.
     */
    private static File discard(File file) {
        if (file != null) {
            file.delete();
        }
        return null;
    }

    private File storeBitmap() {
        File file = null;
        try {
            file = File.createTempFile("drawing", "jpg");
            FileOutputStream fos = new FileOutputStream(file);
            Bitmap result = mCanvas.getBitmap();
            // The canvas bitmap is stretched to exactly 640x640 without filtering, whatever its
            // aspect ratio, before encoding.
            result = Bitmap.createScaledBitmap(result, 640, 640, false);
            // JPEG at quality 90. A false return means the bitmap was not written, so the file is
            // discarded even though no exception was thrown.
            boolean written = result.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            if (!written) {
                file = discard(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file = discard(file);
        }
        return file;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drawing, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mColor is 0 only when no color has been set yet; the retained instance keeps it
        // otherwise. The palette receives the red value as is, while mColor gets it resolved
        // through getResources().getColor.
        if (mColor == 0) {
            int curColor = PaletteView.PaletteColor.RED.getColor();
            mPalette.setSelectedColor(curColor);
            mColor = getResources().getColor(curColor);
        }
        // The background is white, the same color the eraser paints with, so erased strokes match
        // the canvas.
        mCanvas.setCanvasColor(Color.WHITE);
        mCanvas.setColor(mColor);
        mPalette.setOnColorSelectListener(new PaletteView.OnColorSelectListener() {
            @Override
            public void onColorSelect(int color) {
                mColor = color;
                mCanvas.setColor(mColor);
                // Picking any color also ends eraser mode and clears the eraser button's selected
                // state.
                mEraser = false;
                mEraseButton.setSelected(false);
            }
        });
        // The starting width is read from the bar, so canvas and bar agree before the first change
        // event.
        mStrokeWidth = mThicknessBar.getThickness();
        mCanvas.setStrokeWidth(mStrokeWidth);
        mThicknessBar.setOnThicknessChangeListener(new ThicknessBar.OnThicknessChangeListener() {
            @Override
            public void onChange(float newThickness) {
                mStrokeWidth = newThickness;
                mCanvas.setStrokeWidth(mStrokeWidth);
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCanvas.back();
            }
        });
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearDialog();
            }
        });
        mEraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between painting white and restoring the saved pen color; the button's
                // selected state mirrors mEraser.
                mEraser = !mEraser;
                if (mEraser) {
                    mCanvas.setColor(Color.WHITE);
                    mEraseButton.setSelected(true);
                } else {
                    mCanvas.setColor(mColor);
                    mEraseButton.setSelected(false);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        boolean consume;
        // Only a non-empty canvas consumes the press and asks. A clean one returns false, leaving
        // the back press unconsumed.
        if (!mCanvas.isClean()) {
            consume = true;
            showSaveChangesDialog();
        } else {
            consume = false;
        }
        return consume;
    }

    private void showSaveChangesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.discard_canvas_dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Discarding finishes the activity without saving anything or setting a result.
                getActivity().finish();
            }
        });
        builder.setNegativeButton(R.string.discard_canvas_dialog_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setTitle(R.string.discard_canvas_dialog_title);
        builder.setMessage(R.string.discard_canvas_dialog_msg);
        builder.show();
    }

    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.clear_canvas_dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After clearing, the pen color is restored and eraser mode ends, which is the
                // state a new drawing starts in.
                mCanvas.clear();
                mCanvas.setColor(mColor);
                mEraser = false;
                mEraseButton.setSelected(false);
            }
        });
        builder.setNegativeButton(R.string.clear_canvas_dialog_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setTitle(R.string.clear_canvas_dialog_title);
        builder.setMessage(R.string.clear_canvas_dialog_msg);
        builder.show();
    }

}
