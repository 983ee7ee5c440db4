/* Stand-in for Unity's player: a plain view in place of the game, and a log of each message that the game would receive. */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayer extends TextView {

    public UnityPlayer(Context context) {
        super(context);
        setText("Unity game");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF202020);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
