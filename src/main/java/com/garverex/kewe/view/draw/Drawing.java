/*
 * Holds a list of strokes in a normalized coordinate space and converts it to and from JSON and
 * the StoryOverlayStrokes entity. Colors are written as RGB fractions from 0 to 1 with alpha
 * dropped, and they are read back opaque. fromJson builds drawings in the 0..MAX_COORDINATE range
 * while fromStrokes uses 0..1. Readers such as the player divide by this max coordinate to scale
 * points. getDuration estimates playback time from the same stroke list.
 */
package com.garverex.kewe.view.draw;

import android.graphics.Color;

import com.garverex.kewe.data.entity.StoryOverlayStroke;
import com.garverex.kewe.data.entity.StoryOverlayStrokes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Drawing {
    /**
     * Default coordinate range; points are expected to lie between 0 and this value.
     */
    public static final int MAX_COORDINATE = 320;
    /**
     * Package-visible, and getStrokes returns this list itself, so callers that hold it see and
     * make every change.
     */
    List<Stroke> strokes = new ArrayList<>();

    private int mMaxCoordinate = MAX_COORDINATE;

    public void addStroke(Stroke stroke) {strokes.add(stroke);}

    public List<Stroke> getStrokes() {
        return strokes;
    }

    public void setMaxCoordinate(int maxCoordinate) {
        this.mMaxCoordinate = maxCoordinate;
    }

    public int getMaxCoordinate() {
        return this.mMaxCoordinate;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray strokes = new JSONArray();
        for (Stroke stroke : this.strokes) {
            JSONObject strokeJson = new JSONObject();
            strokeJson.put("strokeWidth", stroke.getStrokeWidth());
            JSONArray color = new JSONArray();
            int colorInt = stroke.getColor();
            // Each channel becomes a fraction, so red 255 gives 1.0 and red 51 gives 0.2; alpha is
            // not written.
            color.put(0, Color.red(colorInt) / 255.0);
            color.put(1, Color.green(colorInt) / 255.0);
            color.put(2, Color.blue(colorInt) / 255.0);
            strokeJson.put("color", color);
            JSONArray points = new JSONArray();
            // Points go out as one flat array of alternating x and y values.
            for (Float point : stroke.getPoints()) {
                points.put(point.floatValue());
            }
            strokeJson.put("points", points);
            strokes.put(strokeJson);
        }
        json.put("strokes", strokes);
        return json;
    }

    public StoryOverlayStrokes toStrokes() {
        StoryOverlayStrokes result = new StoryOverlayStrokes();
        result.strokes = new ArrayList<>();
        for (Stroke stroke : strokes) {
            StoryOverlayStroke storyOverlayStroke = new StoryOverlayStroke();
            storyOverlayStroke.strokeWidth = stroke.getStrokeWidth();
            int colorInt = stroke.getColor();
            storyOverlayStroke.color = new float[3];
            storyOverlayStroke.color[0] = Color.red(colorInt) / 255.0f;
            storyOverlayStroke.color[1] = Color.green(colorInt) / 255.0f;
            storyOverlayStroke.color[2] = Color.blue(colorInt) / 255.0f;
            // Unboxes the points into a flat array of the same length and order.
            float [] points = new float[stroke.getPoints().size()];
            for (int i = 0; i < stroke.getPoints().size(); i++) {
                points[i] = stroke.getPoints().get(i);
            }
            storyOverlayStroke.points = points;
            result.strokes.add(storyOverlayStroke);
        }
        return  result;
    }

    public  static Drawing fromJson(JSONObject json) throws JSONException {
        Drawing drawing = new Drawing();
        // JSON drawings are always read in the 0..320 range, whatever range they were written in.
        drawing.setMaxCoordinate(MAX_COORDINATE);
        JSONArray strokes = json.getJSONArray("strokes");
        for (int j = 0; j < strokes.length(); j++) {
            JSONObject strokeJson = strokes.getJSONObject(j);
            Stroke stroke = new Stroke();
            stroke.setMaxCoordinate(MAX_COORDINATE);
            stroke.setStrokeWidth((float)strokeJson.getDouble("strokeWidth"));
            JSONArray color = strokeJson.getJSONArray("color");
            // Fractions are scaled back and truncated, so 0.5 gives 127, and alpha is forced to
            // 255.
            stroke.setColor(Color.argb(255, (int)(color.getDouble(0)*255), (int)(color.getDouble(1)*255), (int)(color.getDouble(2)*255)));
            JSONArray pointsJson = strokeJson.getJSONArray("points");
            // Reads the values in pairs; a trailing unpaired value is ignored.
            for (int i = 0; i + 1 < pointsJson.length(); i = i+2) {
                float x = (float) pointsJson.getDouble(i);
                float y = (float) pointsJson.getDouble(i+1);
                stroke.addPoint(x, y);
            }
            drawing.addStroke(stroke);
        }
        return drawing;
    }

    public static Drawing fromStrokes(StoryOverlayStrokes strokes) {
        Drawing drawing = new Drawing();
        // Entity strokes use 0..1 coordinates, so the range is set to 1 for the drawing and for
        // each stroke.
        drawing.setMaxCoordinate(1);
        for (int j = 0; j < strokes.strokes.size(); j++) {
            StoryOverlayStroke storyOverlayStroke = strokes.strokes.get(j);
            Stroke stroke = new Stroke();
            stroke.setMaxCoordinate(1);
            // The width goes through the relative setter, unlike fromJson, which uses
            // setStrokeWidth.
            stroke.setStrokeWidthRelative(storyOverlayStroke.strokeWidth);
            stroke.setColor(Color.argb(255, (int)(storyOverlayStroke.color[0] * 255), (int)(storyOverlayStroke.color[1] * 255), (int)(storyOverlayStroke.color[2] * 255)));
            for (int i = 0; i + 1 < storyOverlayStroke.points.length; i = i+2) {
                float x = storyOverlayStroke.points[i];
                float y = storyOverlayStroke.points[i+1];
                stroke.addPoint(x, y);
            }
            drawing.addStroke(stroke);
        }
        return drawing;
    }

    public void saveStrokes(File file) throws JSONException, IOException {
        FileOutputStream stream = new FileOutputStream(file);
        try {
            // getBytes uses the platform default charset. The stream is closed even if
            // serialization or writing throws.
            stream.write(toJson().toString().getBytes());
        } finally {
            stream.close();
        }
    }

    /**
     * Counts one frame each for the color and width of every stroke plus one per stored float. For
     * example, frameInterval 16 and a stroke with 10 floats give 16 * 2 + 16 * 10 = 192.
     */
    public long getDuration(int frameInterval) {
        long result = 0;
        for (Stroke stroke : strokes) {
            result += frameInterval * 2; // color and strokeWidth
            result += frameInterval * stroke.getPoints().size();
        }
        return result;
    }
}
