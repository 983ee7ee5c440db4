/*
 * Loads a text asset through the Context's AssetManager into a single String, in the form the JSON
 * configuration readers here parse.
 */
package com.am.amutils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsUtils {

    /**
     * Reads a whole asset as UTF-8 text; a missing or unreadable asset fails unchecked.
     */
    public static String getAllFileData(Context context, String fileName) {
        StringBuilder data = new StringBuilder();
        // try-with-resources closes the reader, and with it the asset stream, even when a read
        // fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets a '\n' back, the last one
                // included. A CRLF file comes back with LF endings.
                data.append(line).append('\n');
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot read asset " + fileName, e);
        }
        return data.toString();
    }
}
