/*
 * ORMLite data persister that stores a strokes value as JSON text in a string column. On write,
 * javaToSqlArg serializes the field value with Gson. On read, ORMLite calls resultToSqlArg to
 * fetch the raw column string and then sqlArgToJava to parse it into a StoryOverlayStrokes. Each
 * conversion is logged at debug level, and a fresh Gson instance is created per call.
 */
package com.garverex.kewe.store;

import android.util.Log;

import com.google.gson.Gson;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.support.DatabaseResults;
import com.garverex.kewe.data.entity.StoryOverlayStrokes;
import com.garverex.kewe.view.draw.Drawing;

import java.sql.SQLException;

public class StoryStrokesPersister extends BaseDataType {
    private static final StoryStrokesPersister singleTon = new StoryStrokesPersister();

    /**
     * ORMLite obtains a persister named by class through this static getSingleton method, so this
     * shared instance serves every field configured with it.
     */
    public static StoryStrokesPersister getSingleton() {
        return singleTon;
    }

    private StoryStrokesPersister() {
        // Declares a STRING SQL type and lists Drawing as the Java class this persister handles.
        super(SqlType.STRING, new Class[]{Drawing.class});
    }

    /**
     * Public so subclasses can supply their own SQL type and handled classes.
     */
    public StoryStrokesPersister(SqlType sqlType, Class<?>[] classes) {
        super(sqlType, classes);
    }

    @Override
    public Object parseDefaultString(FieldType fieldType, String defaultStr) throws SQLException {
        Log.d("StoryStrokesPersister", "parseDefaultString fieldType:" + fieldType + "|defaultStr:" + defaultStr);
        // Default strings are returned as raw text, not parsed into strokes.
        return defaultStr;
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        Log.d("StoryStrokesPersister", "resultToSqlArg fieldType:" + fieldType + "|columnPos:" + columnPos);
        return results.getString(columnPos);
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
        String str = (String)sqlArg;
        Log.d("StoryStrokesPersister", "sqlArgToJava fieldType:" + fieldType + "|columnPos:" + columnPos + "|str:" + str);
        // The stored text must be JSON matching StoryOverlayStrokes; Gson builds that object from
        // it.
        return new Gson().fromJson(str, StoryOverlayStrokes.class);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaValue) throws SQLException {
        String json = new Gson().toJson(javaValue);
        Log.d("StoryStrokesPersister", "javaToSqlArg fieldType:" + fieldType + "|" + json);
        return json;
    }
}
