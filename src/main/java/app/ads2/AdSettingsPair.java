/*
 * Implements AdSettings by forwarding each call to one of two wrapped instances, with no logic of
 * its own. Calls about timing, refresh, tracking and load state go to second, and every other call
 * goes to first. Nothing is combined or mirrored between the two. A value set here is read back
 * only when its getter routes to the same instance as its setter.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.internal.ads.hp2;
import com.google.android.gms.internal.ads.il;

import org.json.JSONObject;

public final class AdSettingsPair implements AdSettings {
    /**
     * Receives every call not routed to second, including initialize, reset, postTask and all the
     * identifier, URL and token calls.
     */
    private AdSettings first;
    /**
     * Receives only setDelay, setRefreshInterval, setTracking, setLoadedTime, isLoaded,
     * getLastUpdateTime, getRefreshCount and getStartTime.
     */
    private AdSettings second;

    /**
     * Neither argument is checked, so a null one fails with a NullPointerException only when a
     * call routed to it is made.
     */
    public AdSettingsPair(AdSettings first, AdSettings second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void initialize(Context context) {
        this.first.initialize(context);
    }

    @Override
    public final void setAdUnit(String id) {
        this.first.setAdUnit(id);
    }

    @Override
    public final String getFingerprint() {
        return this.first.getFingerprint();
    }

    @Override
    public final void setSessionId(String id) {
        this.first.setSessionId(id);
    }

    @Override
    public final void setAdParam(String name, String value, boolean sticky) {
        this.first.setAdParam(name, value, sticky);
    }

    @Override
    public final void setAdCount(int count) {
        this.first.setAdCount(count);
    }

    @Override
    public final void setDelay(long delay) {
        this.second.setDelay(delay);
    }

    @Override
    public final void setRefreshInterval(int intervalMillis) {
        this.second.setRefreshInterval(intervalMillis);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.first.setEnabled(enabled);
    }

    @Override
    public final void setPreviewMode(boolean enabled) {
        this.first.setPreviewMode(enabled);
    }

    /**
     * Only first is reset; values routed to second, such as those set through setDelay or
     * setLoadedTime, are not reset through this call.
     */
    @Override
    public final void reset() {
        this.first.reset();
    }

    @Override
    public final void setOrigin(String origin) {
        this.first.setOrigin(origin);
    }

    @Override
    public final void setTracking(boolean set) {
        this.second.setTracking(set);
    }

    @Override
    public final String getToken() {
        return this.first.getToken();
    }

    @Override
    public final void setHost(String host) {
        this.first.setHost(host);
    }

    @Override
    public final String getUrl() {
        return this.first.getUrl();
    }

    @Override
    public final int getErrorCode() {
        return this.first.getErrorCode();
    }

    @Override
    public final void postTask(Runnable runnable) {
        this.first.postTask(runnable);
    }

    /**
     * Load state comes from second, while isPaused and isReady are answered by first.
     */
    @Override
    public final boolean isLoaded() {
        return this.second.isLoaded();
    }

    @Override
    public final boolean isPaused() {
        return this.first.isPaused();
    }

    @Override
    public final boolean isReady() {
        return this.first.isReady();
    }

    @Override
    public final long getLastUpdateTime() {
        return this.second.getLastUpdateTime();
    }

    @Override
    public final int getRefreshCount() {
        return this.second.getRefreshCount();
    }

    @Override
    public final hp2 getAdResponse() {
        return this.first.getAdResponse();
    }

    @Override
    public final il getAdFormat() {
        return this.first.getAdFormat();
    }

    @Override
    public final JSONObject getConfigJson() {
        return this.first.getConfigJson();
    }

    @Override
    public final void setLoadedTime(long loadedTime) {
        this.second.setLoadedTime(loadedTime);
    }

    @Override
    public final long getStartTime() {
        return this.second.getStartTime();
    }
}
