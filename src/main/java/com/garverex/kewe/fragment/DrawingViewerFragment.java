/*
 * Shows a saved drawing read from a file whose path comes in the "strokes" argument. onCreate
 * reads the file and parses its JSON into a Drawing before any view exists. onViewCreated then
 * gives that Drawing to a DrawingPlayer that draws on the bound canvas, and starts playback. A tap
 * anywhere on the root view finishes the host activity, and onDestroy stops the player.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.view.draw.CanvasView;
import com.garverex.kewe.view.draw.Drawing;
import com.garverex.kewe.view.draw.DrawingPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawingViewerFragment extends BaseFragment {
    public static final String ARG_STROKES = "strokes";

    Drawing mDrawing;

    @BindView(R.id.canvas)
    CanvasView mCanvasView;

    DrawingPlayer mDrawingPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String path = getArguments().getString(ARG_STROKES);
        mDrawing = loadStrokes(path);
    }

    /**
     * Joins the file's lines with no separator before parsing. This does not change the JSON,
     * because raw newlines in JSON are only whitespace between tokens. If reading fails or the
     * JSON is malformed, the stack trace is printed and null is returned. That null is still
     * handed to the player in onViewCreated.
     */
    private Drawing loadStrokes(String path) {
        Drawing drawing = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            String line;
            StringBuilder builder = new StringBuilder();
            try {
                line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }
                String json = builder.toString();
                drawing = Drawing.fromJson(new JSONObject(json));
            } finally {
                reader.close();
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return drawing;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drawing_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // The player is built only here, once the canvas field is bound, so it exists from
        // onViewCreated onward.
        mDrawingPlayer = new DrawingPlayer(mCanvasView);
        mDrawingPlayer.setDrawing(mDrawing);
        mDrawingPlayer.play();
    }

    @Override
    public void onDestroy() {
        // Stops the playback that onViewCreated started before the fragment is torn down.
        mDrawingPlayer.stop();
        super.onDestroy();
    }


}
