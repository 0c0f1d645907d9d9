// Stand-in for PageIndicatorView's animation types (the one the app names).
package com.rd.animation.type;

public enum AnimationType {
    WORM
}
