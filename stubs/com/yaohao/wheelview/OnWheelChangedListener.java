// Stand-in for the wheel picker library com.yaohao.wheelview (an obfuscated wheel widget, not on Maven
// Central): the listener told each time the wheel's current item changes.
package com.yaohao.wheelview;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
