// Stand-in for the wheel picker library com.yaohao.wheelview (an obfuscated wheel widget, not on Maven
// Central): the listener told when the user starts scrolling the wheel and when it has settled.
package com.yaohao.wheelview;

public interface OnWheelScrollListener {

    /** Scrolling started. */
    void onScrollingStarted(WheelView wheel);

    /** Scrolling finished: the wheel rests on its current item. */
    void onScrollingFinished(WheelView wheel);
}
