/*
 * Holds the display settings for the login screens: whether social login and registration are
 * shown, and where social login sits. It also holds the newsletter opt-in text and default, the
 * tone of voice, and the branding and redirect ids. The public constructors build it in the host
 * app. The package-private Intent constructor rebuilds it on the receiving screen from the extras
 * that BaseLoginActivity.putOptionsExtras writes.
 */
package nl.lantabex.nativelogin.nativelogin;

import android.content.Intent;

public class LoginOptions {
    /**
     * The code is the integer sent through the intent; LoginOptions(Intent) maps 0 to FORMAL and
     * any other value to INFORMAL.
     */
    public enum ToneOfVoice {
        FORMAL(0),
        INFORMAL(1);

        private final int code;

        ToneOfVoice(int code) {
            this.code = code;
        }

        public int getCode() {return code;}
    }

    /**
     * The two-argument constructor turns this value into the hideSocial and socialBottom flags.
     */
    public enum SocialPosition {
        NOWHERE(0),
        ONTOP(1),
        ONBOTTOM(2);

        SocialPosition(int code) {};
    }

    private boolean hideSocial = false;
    private boolean socialBottom = false;
    private boolean hideRegister = false;
    private boolean newsLetterVisible;
    private boolean newsLetterDefault;
    private String newsLetterText;
    private String newsLetterId;
    private ToneOfVoice toneOfVoice;
    private String brandingId;
    private String redirectUrlId;

    /**
     * Leaves every flag false and every text, id and tone null.
     */
    public LoginOptions() {}

    public String getBrandingId() { return  brandingId; }
    String getNewsLetterId() { return  newsLetterId; }
    String getNewsLetterText() { return  newsLetterText; }
    public String getRedirectUrlId() {
        return redirectUrlId;
    }

    public ToneOfVoice getToneOfVoice() {
        return toneOfVoice;
    }

    boolean isHideRegister() {
        return hideRegister;
    }

    boolean isHideSocial() {
        return hideSocial;
    }

    boolean isNewsLetterDefault() {
        return newsLetterDefault;
    }

    boolean isNewsLetterVisible() {
        return newsLetterVisible;
    }

    boolean isSocialBottom() {
        return socialBottom;
    }

    /**
     * NOWHERE hides social login and ONBOTTOM moves it down. ONTOP sets neither flag, which gives
     * the default top placement. Newsletter fields, tone, branding and redirect ids stay false or
     * null.
     */
    public LoginOptions(SocialPosition socialPosition, boolean allowRegister) {
        if(socialPosition == SocialPosition.NOWHERE) {
            hideSocial = true;
        } else if( socialPosition == SocialPosition.ONBOTTOM) {
            socialBottom = true;
        }

        hideRegister = !allowRegister;
    }

    /**
     * Delegates the social and register flags, then sets the newsletter and tone fields. Only the
     * Intent constructor sets brandingId and redirectUrlId.
     */
    public LoginOptions(SocialPosition socialPosition, boolean allowRegister, boolean newsLetterVisible, boolean newsLetterDefault, String newsLetterText, String newsLetterId, ToneOfVoice toneOfVoice) {
        this(socialPosition, allowRegister);

        this.newsLetterVisible = newsLetterVisible;
        this.newsLetterDefault = newsLetterDefault;
        this.newsLetterText = newsLetterText;
        this.newsLetterId = newsLetterId;
        this.toneOfVoice = toneOfVoice;
    }

    /**
     * Missing booleans default to false and missing strings to null. Example: an absent
     * TONE_OF_VOICE reads as 0, giving FORMAL, while a value of 1 gives INFORMAL.
     */
    LoginOptions(Intent intent) {
        hideRegister = intent.getBooleanExtra("hide_register", false);
        hideSocial = intent.getBooleanExtra("hide_social", false);
        socialBottom = intent.getBooleanExtra("social_bottom", false);

        newsLetterVisible = intent.getBooleanExtra("NEWS_LETTER_VISIBLE", false);
        newsLetterDefault = intent.getBooleanExtra("NEWS_LETTER_DEFAULT", false);
        newsLetterText = intent.getStringExtra("NEWS_LETTER_TEXT");
        newsLetterId = intent.getStringExtra("NEWS_LETTER_ID");

        int tov = intent.getIntExtra("TONE_OF_VOICE", 0);
        toneOfVoice = (tov == 0) ? ToneOfVoice.FORMAL : ToneOfVoice.INFORMAL;
        brandingId = intent.getStringExtra("BRANDING_ID");
        redirectUrlId = intent.getStringExtra("REDIRECT_URL_ID");
    }
}
