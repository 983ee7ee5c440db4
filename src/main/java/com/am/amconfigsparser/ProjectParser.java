/*
 * Reads the project settings asset once, on the first getInstance call, and keeps its two banner
 * position strings. Later calls return that instance whatever Context they pass.
 */
package com.am.amconfigsparser;

import android.content.Context;

import com.am.amutils.AssetsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The project's settings from the asset am-project.txt, read once.
 */
public class ProjectParser {

    private static final String PROJECT_FILE = "am-project.txt";
    private static ProjectParser instance;
    private final String horizontalBannerPosition, verticalBannerPosition;

    public static synchronized ProjectParser getInstance(Context context) throws JSONException {
        if (instance == null) {
            instance = new ProjectParser(context);
        }
        return instance;
    }

    private ProjectParser(Context context) throws JSONException {
        // If the text is not a JSON object the constructor throws, instance stays null, and the
        // next getInstance call reads the asset again.
        JSONObject jsonObject = new JSONObject(AssetsUtils.getAllFileData(context, PROJECT_FILE));
        // optString gives an empty string for an absent key, so either position may be empty but
        // never null.
        horizontalBannerPosition = jsonObject.optString("banner_horizontal_position");
        verticalBannerPosition = jsonObject.optString("banner_vertical_position");
    }

    public String getHorizontalBannerPosition() {
        return horizontalBannerPosition;
    }

    public String getVerticalBannerPosition() {
        return verticalBannerPosition;
    }
}
