/*
 * An interface of setter and getter calls for ad-related values: identifiers, counts, timing,
 * flags, tokens, URLs, error codes and timestamps. It also has postTask, which takes a Runnable.
 * AdSettingsPair implements it by routing each call to one of two other AdSettings instances.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.internal.ads.hp2;
import com.google.android.gms.internal.ads.il;

import org.json.JSONObject;

public interface AdSettings {
    void initialize(Context ctx);

    void setAdUnit(String adUnit);

    String getFingerprint();

    void setSessionId(String sessionId);

    /**
     * AdSettingsPair forwards the third argument unchanged, under the parameter name sticky.
     */
    void setAdParam(String key, String value, boolean ready);

    void setAdCount(int count);

    void setDelay(long delay);

    void setRefreshInterval(int interval);

    void setEnabled(boolean enabled);

    void setPreviewMode(boolean isPreview);

    void reset();

    void setOrigin(String origin);

    void setTracking(boolean tracking);

    String getToken();

    void setHost(String host);

    String getUrl();

    int getErrorCode();

    void postTask(Runnable r);

    boolean isLoaded();

    boolean isPaused();

    boolean isReady();

    long getLastUpdateTime();

    int getRefreshCount();

    hp2 getAdResponse();

    il getAdFormat();

    JSONObject getConfigJson();

    void setLoadedTime(long loadedTime);

    long getStartTime();
}
