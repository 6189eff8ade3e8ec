/*
 * Service locator for the ad code. One static instance, built when the class is initialized,
 * creates every service object once through the protected no-argument constructor. That
 * constructor forwards its new objects by position to the private constructor, which stores them
 * in final fields. Static getters only read that instance, so all callers share the same objects
 * for as long as the class stays loaded.
 */
package app.ads;

import android.os.Build;

import com.google.android.gms.ads.internal.util.d0_2;
import com.google.android.gms.ads.internal.util.l0_2;
import com.google.android.gms.ads.internal.util.y_2;
import com.google.android.gms.internal.ads.an;
import com.google.android.gms.internal.ads.aq;
import com.google.android.gms.internal.ads.dp2;
import com.google.android.gms.internal.ads.ha_2;
import com.google.android.gms.internal.ads.hl;
import com.google.android.gms.internal.ads.ir2;
import com.google.android.gms.internal.ads.jb_2;
import com.google.android.gms.internal.ads.jh;
import com.google.android.gms.internal.ads.kr;
import com.google.android.gms.internal.ads.lq2;
import com.google.android.gms.internal.ads.m0_2;
import com.google.android.gms.internal.ads.u8_2;
import com.google.android.gms.internal.ads.vm;
import com.google.android.gms.internal.ads.xe;
import com.google.android.gms.internal.ads.zj;

import app.tracking.Tracker;
import app.tracking.TrackerFactory;

import app.ads.core.AdConfig;
import app.ads.core.AdParamsFactory;
import app.ads.core.AdParser;
import app.ads.core.AdResolver;

import app.ads2.SignalParser;
import app.ads2.SignalResolver;
import app.ads2.VolumeState;

public final class AdServices {

    /**
     * Created during class initialization, which the JVM runs once and makes visible to every
     * thread; nothing in this class reassigns it.
     */
    private static AdServices instance = new AdServices();

    /**
     * Protected on a final class, so only code in this package can call it; an instance made that
     * way is separate and is never seen by the static getters.
     */
    protected AdServices() {
        // Arguments are matched to the private constructor purely by position, so adding or
        // reordering a service needs the same change in both places; the parameter types catch
        // only mismatches between different types.
        this(
        /**
         * adConfig instance
         */
        new AdConfig(),

        /**
         * adParamsFactory instance
         */
        new AdParamsFactory(),

        /**
         * utilService instance
         */
        new d0_2(),

        /**
         * networkService instance
         */
        new kr(),

        /**
         * localeService instance
         */
        l0_2.m(Build.VERSION.SDK_INT),

        /**
         * deviceService instance
         */
        new dp2(),

        /**
         * cryptoService instance
         */
        new hl(),

        /**
         * signalService instance
         */
        new VolumeState(),

        /**
         * sessionService instance
         */
        new lq2(),

        /**
         * trackingService instance
         */
        TrackerFactory.create(),

        /**
         * cacheService instance
         */
        new com.google.android.gms.ads.internal.c_2(),

        /**
         * resourceService instance
         */
        new m0_2(),

        /**
         * threadService instance
         */
        new com.google.android.gms.ads.internal.util.c_2(),

        /**
         * appService instance
         */
        new jh(),

        /**
         * jsonService instance
         */
        new u8_2(),

        /**
         * bridgeService instance
         */
        new vm(),

        /**
         * storageService instance
         */
        new ha_2(),

        /**
         * adapterService instance
         */
        new SignalParser(),

        /**
         * resolverService instance
         */
        new AdResolver(),

        /**
         * parserService instance
         */
        new AdParser(),

        /**
         * reporterService instance
         */
        new jb_2(),

        /**
         * configService instance
         */
        new SignalResolver(),

        /**
         * webService instance
         */
        new xe(),

        /**
         * gateService instance
         */
        new ir2(),

        /**
         * signalFactory instance
         */
        new zj(),

        /**
         * timeService instance
         */
        new y_2(),

        /**
         * schedulerService instance
         */
        new aq(),

        /**
         * fallbackService instance
         */
        new an()
        );
    }

    /**
     * Returns the zj object stored in signalFactory, not the an object in fallbackService, which
     * getFallbackAdService returns.
     */
    public static zj getFallbackService() {
        return instance.signalFactory;
    }

    /**
     * Like every getter here, reads a field of the static instance on each call, so the result is
     * the same object every time.
     */
    public static AdConfig getAdConfig() {
        return instance.adConfig;
    }

    public static AdParamsFactory getAdParamsFactory() {
        return instance.adParamsFactory;
    }

    /**
     * Returns the d0_2 from the com.google.android.gms.ads.internal.util package, a different
     * class from the d0_2 that SignalCollector imports from the internal.ads package.
     */
    public static d0_2 getUtilService() {
        return instance.utilService;
    }

    public static kr getNetworkService() {
        return instance.networkService;
    }

    /**
     * Returns the object that l0_2.m produced for the device's Build.VERSION.SDK_INT when the
     * instance was built.
     */
    public static l0_2 getLocaleService() {
        return instance.localeService;
    }

    public static dp2 getDeviceService() {
        return instance.deviceService;
    }

    public static hl getCryptoService() {
        return instance.cryptoService;
    }

    /**
     * Returns the VolumeState object kept under the signalService name.
     */
    public static VolumeState getSignalService() {
        return instance.signalService;
    }

    public static lq2 getSessionService() {
        return instance.sessionService;
    }

    /**
     * Returns the Tracker obtained once from TrackerFactory.create during construction, shared by
     * every caller.
     */
    public static Tracker getTrackingService() {
        return instance.trackingService;
    }

    /**
     * Fully qualified because a second class with the simple name c_2 lives in the util package
     * and is returned by getThreadService.
     */
    public static com.google.android.gms.ads.internal.c_2 getCacheService() {
        return instance.cacheService;
    }

    public static m0_2 getResourceService() {
        return instance.resourceService;
    }

    /**
     * Returns the util-package c_2, distinct from the one getCacheService returns.
     */
    public static com.google.android.gms.ads.internal.util.c_2 getThreadService() {
        return instance.threadService;
    }

    public static jh getAppService() {
        return instance.appService;
    }

    public static vm getBridgeService() {
        return instance.bridgeService;
    }

    public static ha_2 getStorageService() {
        return instance.storageService;
    }

    /**
     * Returns the SignalParser created in the adapterService position.
     */
    public static SignalParser getAdapterService() {
        return instance.adapterService;
    }

    public static xe getWebService() {
        return instance.webService;
    }

    /**
     * Returns the AdResolver created in the resolverService position.
     */
    public static AdResolver getResolverService() {
        return instance.resolverService;
    }

    /**
     * Returns the AdParser created in the parserService position.
     */
    public static AdParser getParserService() {
        return instance.parserService;
    }

    public static jb_2 getReporterService() {
        return instance.reporterService;
    }

    /**
     * Returns the SignalResolver created in the configService position.
     */
    public static SignalResolver getConfigService() {
        return instance.configService;
    }

    public static ir2 getGateService() {
        return instance.gateService;
    }

    public static y_2 getTimeService() {
        return instance.timeService;
    }

    public static aq getSchedulerService() {
        return instance.schedulerService;
    }

    /**
     * Returns the an object passed as the last constructor argument.
     */
    public static an getFallbackAdService() {
        return instance.fallbackService;
    }

    /**
     * Every field is final and assigned exactly once by the private constructor, so the shared
     * objects never change after class initialization.
     */
    private final AdConfig adConfig;

    private final AdParamsFactory adParamsFactory;

    private final d0_2 utilService;

    private final kr networkService;

    /**
     * Holds whatever l0_2.m returned for the SDK level at construction.
     */
    private final l0_2 localeService;

    private final dp2 deviceService;

    private final hl cryptoService;

    private final VolumeState signalService;

    private final lq2 sessionService;

    /**
     * Typed by the Tracker interface, so the concrete class depends on what TrackerFactory.create
     * returns.
     */
    private final Tracker trackingService;

    private final com.google.android.gms.ads.internal.c_2 cacheService;

    private final m0_2 resourceService;

    /**
     * Same simple name as the type of cacheService but from a different package, hence the full
     * name.
     */
    private final com.google.android.gms.ads.internal.util.c_2 threadService;

    private final jh appService;

    private final vm bridgeService;

    private final ha_2 storageService;

    private final SignalParser adapterService;

    private final jb_2 reporterService;

    private final xe webService;

    private final AdResolver resolverService;

    private final AdParser parserService;

    private final SignalResolver configService;

    private final ir2 gateService;

    /**
     * Read through getFallbackService.
     */
    private final zj signalFactory;

    private final y_2 timeService;

    private final aq schedulerService;

    /**
     * Read through getFallbackAdService.
     */
    private final an fallbackService;

    /**
     * Private, so instances come only from the protected constructor; the parameters follow the
     * same positional order as the arguments passed there.
     */
    private AdServices(
            final AdConfig adConfig,
            final AdParamsFactory adParamsFactory,
            final d0_2 utilService,
            final kr networkService,
            final l0_2 localeService,
            final dp2 deviceService,
            final hl cryptoService,
            final VolumeState signalService,
            final lq2 sessionService,
            final Tracker trackingService,
            final com.google.android.gms.ads.internal.c_2 cacheService,
            final m0_2 resourceService,
            final com.google.android.gms.ads.internal.util.c_2 threadService,
            final jh appService,
            final u8_2 jsonService,
            final vm bridgeService,
            final ha_2 storageService,
            final SignalParser adapterService,
            final AdResolver resolverService,
            final AdParser parserService,
            final jb_2 reporterService,
            final SignalResolver configService,
            final xe webService,
            final ir2 gateService,
            final zj signalFactory,
            final y_2 timeService,
            final aq schedulerService,
            final an fallbackService) {
        // Plain assignments with no null checks, so a null argument shows up only when a getter's
        // caller uses the result.
        this.adConfig = adConfig;
        this.adParamsFactory = adParamsFactory;
        this.utilService = utilService;
        this.networkService = networkService;
        this.localeService = localeService;
        this.deviceService = deviceService;
        this.cryptoService = cryptoService;
        this.signalService = signalService;
        this.sessionService = sessionService;
        this.trackingService = trackingService;
        this.cacheService = cacheService;
        this.resourceService = resourceService;
        this.threadService = threadService;
        this.appService = appService;
        this.bridgeService = bridgeService;
        this.storageService = storageService;
        this.adapterService = adapterService;
        this.resolverService = resolverService;
        this.parserService = parserService;
        this.reporterService = reporterService;
        this.configService = configService;
        this.webService = webService;
        this.gateService = gateService;
        this.signalFactory = signalFactory;
        this.timeService = timeService;
        this.schedulerService = schedulerService;
        this.fallbackService = fallbackService;
    }
}
