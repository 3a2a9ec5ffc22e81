// Stand-in for the JPush SDK's location listener (push client, not on Maven Central), top-level here because
// LocationHelper names it unqualified: each fix goes to the helper.
package cn.jpush.android.location;

import android.location.Location;
import android.location.LocationListener;

final class LocationListenerImpl implements LocationListener {
    private final LocationHelper helper;

    LocationListenerImpl(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onLocationChanged(Location location) {
        helper.updateLocation(location);
    }
}
