// Stand-in for the simplearcloader library, which is not served here: loader styles.
package com.leo.simplearcloader;

public final class SimpleArcLoader {

    public enum STYLE { SIMPLE_ARC }

    private SimpleArcLoader() {
    }
}
