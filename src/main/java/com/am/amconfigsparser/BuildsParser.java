/*
 * Reads the build settings asset as one JSON object on the first getInstance call and keeps its
 * inner_id for the life of the process. Later calls return that instance whatever Context they
 * pass.
 */
package com.am.amconfigsparser;

import android.content.Context;

import com.am.amutils.AssetsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The build's settings from the asset am-builds.txt, read once.
 */
public class BuildsParser {

    private static final String BUILDS_FILE = "am-builds.txt";
    private static BuildsParser instance;
    private final String innerId;

    public static synchronized BuildsParser getInstance(Context context) throws JSONException {
        if (instance == null) {
            instance = new BuildsParser(context);
        }
        return instance;
    }

    private BuildsParser(Context context) throws JSONException {
        // A missing inner_id gives an empty string. Text that is not a JSON object throws, which
        // leaves instance null, so a later call reads the asset again.
        innerId = new JSONObject(AssetsUtils.getAllFileData(context, BUILDS_FILE)).optString("inner_id");
    }

    public String getInnerId() {
        return innerId;
    }
}
