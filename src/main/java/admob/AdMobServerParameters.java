package admob;

import com.google.ads.mediation.MediationServerParameters;

/**
 * Server parameters of a mediation ad.
 */
public final class AdMobServerParameters extends MediationServerParameters {

    /**
     * Server parameter "label"
     */
    @MediationServerParameters.Parameter(name = "label", required = true)
    public String label;

    /**
     * Server parameter "class_name"
     */
    @MediationServerParameters.Parameter(name = "class_name", required = true)
    public String className;

    /**
     * Optional server parameter "parameter"
     */
    @MediationServerParameters.Parameter(name = "parameter", required = false)
    public String parameter = null;
}
