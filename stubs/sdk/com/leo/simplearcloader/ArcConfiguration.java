// Stand-in for the simplearcloader library (see SimpleArcLoader.java): how a loader looks.
package com.leo.simplearcloader;

import android.content.Context;

public class ArcConfiguration {

    private String text = "";

    public ArcConfiguration(Context context) {
    }

    /** Every style shows the same spinner here. */
    public void setLoaderStyle(SimpleArcLoader.STYLE style) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
