/*
 * RippleView uses this callback to tell its host view that the click may now run.
 */
package com.garnorio.material.ripple;

public interface RippleListener {

    void onRippleFinished();

}
