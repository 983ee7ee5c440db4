package com.am.substrate;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Overlay laid over the whole activity; each view is placed in it by position rules.
 */
public class Substrate extends RelativeLayout {

    public enum HPosition {
        /**
         * Each constant carries the RelativeLayout rule that places a child on that side or in the
         * middle.
         */
        LEFT(ALIGN_PARENT_LEFT), CENTER(CENTER_HORIZONTAL), RIGHT(ALIGN_PARENT_RIGHT);

        private final int rule;

        HPosition(int rule) {
            this.rule = rule;
        }

        /**
         * "left", "center" or "right" in any case; anything else is centered.
         */
        public static HPosition detectPosition(String position) {
            for (HPosition hPosition : values()) {
                // name() is upper case, so the match ignores case; null never matches and falls
                // back too.
                if (hPosition.name().equalsIgnoreCase(position)) return hPosition;
            }
            return CENTER;
        }
    }

    public enum VPosition {
        TOP(ALIGN_PARENT_TOP), CENTER(CENTER_VERTICAL), BOTTOM(ALIGN_PARENT_BOTTOM);

        private final int rule;

        VPosition(int rule) {
            this.rule = rule;
        }

        /**
         * "top", "center" or "bottom" in any case; anything else goes to the bottom.
         */
        public static VPosition detectPosition(String position) {
            for (VPosition vPosition : values()) {
                if (vPosition.name().equalsIgnoreCase(position)) return vPosition;
            }
            return BOTTOM;
        }
    }

    public Substrate(Context context) {
        super(context);
    }

    /**
     * The view must already carry RelativeLayout.LayoutParams; the position rules are added to
     * them.
     */
    public void addView(View view, HPosition hPosition, VPosition vPosition) {
        // Other LayoutParams types throw ClassCastException, and a view without params throws
        // NullPointerException.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // Rules go onto the view's own params and none is cleared, so re-adding with a new
        // position keeps the old rule as well.
        params.addRule(hPosition.rule);
        params.addRule(vPosition.rule);
        addView(view, params);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
