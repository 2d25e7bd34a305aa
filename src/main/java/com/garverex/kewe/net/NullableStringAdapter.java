package com.garverex.kewe.net;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.garverex.kewe.other.NullableString;

import java.io.IOException;

/**
 * Writes a {@link NullableString} holding null as an explicit JSON null,
 * even when the writer otherwise skips null values.
 */
public class NullableStringAdapter extends TypeAdapter<NullableString> {

	  @Override
	  public void write(JsonWriter out, NullableString string) throws IOException {
          // A null wrapper is written as a plain null, which the writer may drop when it skips
          // nulls.
          if (string == null) {
              out.nullValue();
              return;
          }

          /*
           * Force an explicit null for a wrapper that holds no value
           */
          if (string.toString() == null) {
              // JsonWriter drops a null together with its pending name when serializeNulls is off.
              // Turning it on for this one value keeps the name in the output.
              boolean originalState = out.getSerializeNulls();
              out.setSerializeNulls(true);
              out.nullValue();
              // Restores the caller's setting so later fields are still written or skipped as
              // before.
              out.setSerializeNulls(originalState);
          } else {
              out.value(string.toString());
          }
	  }

	  @Override
	  public NullableString read(JsonReader in) throws IOException {
          // A JSON null reads back as a null wrapper, not a wrapper holding null.
          if (in.peek() == JsonToken.NULL) {
              in.nextNull();
              return null;
          }

	      // Only string tokens become a NullableString. Numbers and booleans are not accepted.
	      if (in.peek() == JsonToken.STRING) {
	          return new NullableString(in.nextString());
	      }

	      Log.e("NullableStringAdapter", "Invalid NullableString value");
	      return null;
	  }
	}
