/*
 * Static helpers for the bridge: reading an asset as text and converting a JSON object into a
 * React Native map.
 */
package com.cyberia;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class Utils {

  private Utils() {
  }

  /**
   * The text of an asset, or null when it cannot be read.
   */
  public static String getJsonFromAssets(Context context, String fileName) {
    // Try-with-resources closes the stream on both paths. A missing asset or a read error is
    // logged and gives null.
    try (InputStream in = context.getAssets().open(fileName)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      // Copies the stream in 4096-byte chunks until read returns -1, then decodes all the bytes as
      // UTF-8 at once, so a multibyte character split across two chunks still decodes correctly.
      for (int read; (read = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, read);
      }
      return out.toString("UTF-8");
    } catch (IOException e) {
      Log.e("Replica SDK", "Cannot read the asset " + fileName, e);
      return null;
    }
  }

  /**
   * A bridge map of a JSON object: numbers, booleans and nested objects keep their type, any other
   * value becomes its text.
   */
  public static WritableMap convertJsonToMap(JSONObject json) throws JSONException {
    WritableMap map = Arguments.createMap();
    Iterator<String> keys = json.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      Object value = json.get(key);
      // The checks run in order, with Integer before the wider Number, so 5 stays an int while 5.5
      // or a Long becomes a double. Arrays, strings and JSONObject.NULL end up in the string
      // branch.
      if (value instanceof JSONObject) {
        map.putMap(key, convertJsonToMap((JSONObject) value));
      } else if (value instanceof Boolean) {
        map.putBoolean(key, (Boolean) value);
      } else if (value instanceof Integer) {
        map.putInt(key, (Integer) value);
      } else if (value instanceof Number) {
        map.putDouble(key, ((Number) value).doubleValue());
      } else {
        map.putString(key, value.toString());
      }
    }
    return map;
  }
}
