/*
 * Gathers the app's configuration into one object when constructed. Most values come from Android
 * resources: booleans, integers, strings, colours and floats. The portal URL comes from
 * PortalUrlResolver, with a resource fallback. Two values, the issue limit and the online-articles
 * flag, go through a PreferencesAccountStore over the default SharedPreferences so that they
 * outlast the process. The constructor sets the fields in a fixed order, partly through setters
 * and partly by direct assignment, and the getters afterwards return those fields unchanged. Some
 * setters write the same field, so the later call in the constructor wins, and each construction
 * writes both stored values back to the preferences.
 */
package app.settings;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import app.account.PrefEntry;
import app.account.PreferencesAccountStore;

import w4.PortalUrlResolver;

import x4.R;

/**
 * Suppresses unused-member warnings across the whole class.
 */
@SuppressWarnings("unused")
public class AppSettings {

    /**
     * Backing store for the two persisted values, under the keys "issueLimit" and
     * "enableOnlineArticle", both kept as strings. It is package-private, so other classes in
     * app.settings can reach the same store.
     */
    PreferencesAccountStore prefs;
    private boolean fullscreenEnabled;
    private boolean feedbackEnabled;
    private boolean ratingEnabled;
    /**
     * Written by both setSearchFlag and setSearchBar, so isSearchBar reflects whichever of them
     * ran last.
     */
    private boolean searchBar;

    private boolean zoomEnabled;

    private boolean sideMenu;

    private boolean touchZoom;
    private boolean pdfMode;
    private boolean readerMode;
    /**
     * Both page dimensions, like scrollSpeed, scrollMargin and headerHeight below, are read from
     * colour resources through ContextCompat.getColor, so each holds the int that resource
     * resolves to.
     */
    private int pageWidth, pageHeight;
    private boolean printEnabled;
    private boolean shareEnabled;
    private boolean bookmarksEnabled;
    private int iconSize;
    /**
     * Taken unchanged from the base_url string resource; unlike the portal URL, no slash is added.
     */
    private String baseUrl;
    private boolean cacheEnabled;
    /**
     * Holds either the resolver's result, stored unchanged, or the feed_url resource with a
     * trailing slash added; see the constructor.
     */
    private String portalUrl;
    private boolean darkMode;
    private boolean nightMode;
    private boolean tabletMode;
    private boolean offlineEnabled;
    private String headerTitle;
    private boolean gutterEnabled;
    /**
     * toolbarHeight and timeout come from integer resources, the other three from colour
     * resources, as noted for the page size.
     */
    private int toolbarHeight, scrollSpeed, scrollMargin, headerHeight, timeout;
    private boolean dualPage;
    private int gutterWidth;
    private int backgroundColor;
    private String hostName;
    /**
     * Filled by readFloatResource from a dimen resource; see that helper for how the float is
     * obtained.
     */
    private float textScale;

    private String footerNote;

    /**
     * Copied from the versionName string resource.
     */
    private String versionName;

    private String privacyUrl, termsUrl;
    private boolean legacyMode;

    private int readerStyle;
    private String appName;
    private boolean onlineArticles;
    private String contactUrl, copyright;
    /**
     * All three come from integer resources; the issue limit is kept only in prefs, not in a
     * field.
     */
    private int maxPages, issueCount, pageLimit;
    private boolean statusBar;
    private boolean compactMode, historyEnabled, fitToWidth;
    /**
     * These reader flags, and the colours and strings below, are assigned once at the end of the
     * constructor and have no setters, so they keep their resource values for the object's
     * lifetime.
     */
    private boolean adBannerEnabled, autoRotate, loginRequired, customHomeIcon, restrictedItemEnabled, extraItemEnabled;
    private boolean analyticsEnabled, autoDownload, cropEnabled, fitEnabled, infoEnabled, toggleItemEnabled;
    private boolean fullReaderEnabled, pageIndicatorEnabled, homeEnabled, interstitialsEnabled, navigationEnabled;
    private boolean panelSizerEnabled, readAloudEnabled, restorePageEnabled, slidingPanelEnabled, thumbnailPanelEnabled;
    private boolean toolbarEnabled, chromeOnStart, actionBarHomeEnabled, actionBarHomeShown;
    private int defaultColor, selectedColor, selectionColor;
    private String adUnitId, appTitle, downloadMode, homeAction, scaleType, sectionFont, shareSignature, ttsLanguage, pageViewTitle;
    /**
     * Read through readFloatResource, like textScale.
     */
    private float speechRate;

    /**
     * Needs a Context whose resources define every entry referenced below; a missing entry makes
     * the Resources getter throw Resources.NotFoundException, and construction fails part-way.
     */
    public AppSettings(Context context) {
        // Each instance wraps the default SharedPreferences of the context's package, so all
        // AppSettings objects of the app read and write the same stored values.
        prefs = new PreferencesAccountStore(PreferenceManager.getDefaultSharedPreferences(context));

        // The resolver is called twice, once here and once on the next line. When its result
        // contains the marker text, the feed_url resource is used instead; otherwise the resolved
        // string is kept without any slash handling.
        if (!PortalUrlResolver.resolve(context).contains("<portal url preference not read>")) {
            this.setPortalUrl(PortalUrlResolver.resolve((context)));
        } else {
            String portalUrl1 = context.getResources().getString(R.string.feed_url);
            // Adds exactly one trailing slash when it is missing: "feed" becomes "feed/", while
            // "feed/" and an empty string are left as they are.
            if (portalUrl1.length() > 0 && !portalUrl1.endsWith("/")) {
                portalUrl1 = portalUrl1 + "/";
            }
            this.setPortalUrl(portalUrl1);
        }

        // A stored "issueLimit" takes precedence over the magazine_limit resource, and the chosen
        // value is saved straight back, so after the first construction the resource no longer
        // applies. For example, a stored "12" gives 12 whatever the resource says. A stored value
        // that is not a decimal integer makes Integer.parseInt throw NumberFormatException, and
        // the constructor fails.
        saveIssueLimit(prefs.load("issueLimit").getValue() != null ? Integer.parseInt(prefs.load("issueLimit").getValue()) : context.getResources().getInteger(R.integer.magazine_limit));

        this.setPrintEnabled(context.getResources().getBoolean(R.bool.enable_printing));
        this.setPageWidth(ContextCompat.getColor(context, R.color.config_page_width));
        this.setPageHeight(ContextCompat.getColor(context, R.color.config_page_height));
        this.setFullscreenEnabled(context.getResources().getBoolean(R.bool.enable_fullscreen));
        this.setIconSize(context.getResources().getInteger(R.integer.icon_size));
        this.setScrollSpeed(ContextCompat.getColor(context, R.color.config_scroll_speed));
        this.setScrollMargin(ContextCompat.getColor(context, R.color.config_scroll_margin));
        this.setLinkColor(ContextCompat.getColor(context, R.color.config_link_color));
        this.setHeaderColor(ContextCompat.getColor(context, R.color.config_header_color));
        this.setGutterEnabled(context.getResources().getBoolean(R.bool.enable_journal_gutter));
        this.setToolbarHeight(context.getResources().getInteger(R.integer.config_main_toolbar_height));
        this.setHistoryEnabled(context.getResources().getBoolean(R.bool.enable_history));
        this.setLandscapeMode(context.getResources().getBoolean(R.bool.enable_landscape_mode));
        this.setShareEnabled(context.getResources().getBoolean(R.bool.enable_sharing));
        this.setSideMenu(context.getResources().getBoolean(R.bool.enable_side_menu));
        this.setDarkMode(context.getResources().getBoolean(R.bool.enable_issue_dark_mode));
        this.setDualPage(context.getResources().getBoolean(R.bool.enable_dual_page));
        this.setHeaderHeight(ContextCompat.getColor(context, R.color.config_header_height));
        this.setIndent(ContextCompat.getColor(context, R.color.config_indent_width));
        this.setMargin(ContextCompat.getColor(context, R.color.config_margin_width));
        this.setSwipeEnabled(context.getResources().getBoolean(R.bool.enable_swiping));
        this.setAutoUpdate(context.getResources().getBoolean(R.bool.enable_autoupdate));
        this.setTextSelection(context.getResources().getBoolean(R.bool.enable_text_selection));
        // This is the app-wide default: ViewerSettings overrides getBackgroundColor, and
        // ViewportConfig starts from this value when building a layout.
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundColor));
        // Same for the gutter width: ViewportConfig takes this as its default, and ViewerSettings
        // returns the layout's value instead.
        this.setGutterWidth(context.getResources().getInteger(R.integer.journal_gutter_width));
        // Two calls in a row write the same searchBar field, so enable_search is overwritten by
        // search. setSearchBar further down then overwrites both with enable_main_search, which is
        // the value isSearchBar finally returns.
        this.setSearchFlag(context.getResources().getBoolean(R.bool.enable_search));
        this.setSearchFlag(context.getResources().getBoolean(R.bool.search));
        this.setTimeout(context.getResources().getInteger(R.integer.config_api_timeout));
        this.setVersionName(context.getResources().getString(R.string.versionName));
        this.setSoundEnabled(context.getResources().getBoolean(R.bool.enable_sound));
        this.setBaseUrl(context.getResources().getString(R.string.base_url));
        this.setPageLimit(context.getResources().getInteger(R.integer.page_limit));
        this.setVibrate(context.getResources().getBoolean(R.bool.enable_zoom_vibration));

        this.setZoomEnabled(context.getResources().getBoolean(R.bool.enable_zoom));
        this.setNavColor(ContextCompat.getColor(context, R.color.navColor));
        this.scaleValue(ContextCompat.getColor(context, R.color.navTextColor));
        this.setButtonColor(ContextCompat.getColor(context, R.color.buttonColor));
        this.setTextColor(ContextCompat.getColor(context, R.color.textColor));

        this.setCompactMode(context.getResources().getBoolean(R.bool.enable_compact_mode));
        this.setTouchZoom(context.getResources().getBoolean(R.bool.enable_touch_zoom));
        this.setHostName(context.getResources().getString(R.string.host_name));
        this.setPrivacyUrl(context.getResources().getString(R.string.policy_url));
        this.setTermsUrl(context.getResources().getString(R.string.terms_url));
        this.setOfflineEnabled(context.getResources().getBoolean(R.bool.enable_offline));
        this.setIssueCount(context.getResources().getInteger(R.integer.issue_count));
        this.setMaxPages(context.getResources().getInteger(R.integer.max_page_count));

        this.setStatusBar(context.getResources().getBoolean(R.bool.enable_status_bar));
        this.setPrefetchEnabled(context.getResources().getBoolean(R.bool.enable_prefetching));
        this.setDebugMode(context.getResources().getBoolean(R.bool.enable_journal_debug));
        this.setZoomLock(context.getResources().getBoolean(R.bool.enable_magazine_zoom));
        this.setFloatingMenu(context.getResources().getBoolean(R.bool.enable_floating_menu));
        // readerStyle is filled from the config_toolbar_button_count integer resource.
        this.setReaderStyle(context.getResources().getInteger(R.integer.config_toolbar_button_count));
        this.setSearchBar(context.getResources().getBoolean(R.bool.enable_main_search));
        this.setCacheEnabled(context.getResources().getBoolean(R.bool.ENABLE_CACHE));
        // A float resource read through the local helper, which follows resource references first.
        this.setTextScale(readFloatResource(context, R.dimen.html5_base_text_size));

        this.setFooterNote(context.getResources().getString(R.string.toolbar_footer_note));
        this.setBookmarksEnabled(context.getResources().getBoolean(R.bool.enable_bookmarks));

        this.setCopyright(context.getResources().getString(R.string.copyright));
        this.setRatingEnabled(context.getResources().getBoolean(R.bool.enable_app_ratings));
        // isFeedbackEnabled reports this enable_journal_stats resource.
        this.setFeedbackEnabled(context.getResources().getBoolean(R.bool.enable_journal_stats));
        this.setLinksEnabled(context.getResources().getBoolean(R.bool.enable_pdf_ads));
        this.setBannerEnabled(context.getResources().getBoolean(R.bool.enable_issue_banners));
        this.setAnimations(context.getResources().getBoolean(R.bool.enable_feedback_ads));
        this.setLegacyMode(context.getResources().getBoolean(R.bool.enable_issuelist_version_legacy_mode));
        this.setHeaderTitle(context.getResources().getString(R.string.header_title));
        // The returned name is ignored here; the field is what getAppName returns.
        this.setAppName(context.getResources().getString(R.string.app_name));
        this.setFullText(context.getResources().getBoolean(R.bool.enable_full_text));

        // nightMode, read by isNightMode, is set here through setNightFlag and is separate from
        // the darkMode set earlier.
        this.setNightFlag(context.getResources().getBoolean(R.bool.enable_night_mode));
        this.setPdfMode(context.getResources().getBoolean(R.bool.enable_pdf_hidden_mode));
        this.setReaderMode(context.getResources().getBoolean(R.bool.enable_pdf_reader_mode));
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing entry
        // (null) or any other text gives false. setOnlineArticles then stores the result, turning
        // a missing entry into a stored "false".
        setOnlineArticles(Boolean.parseBoolean(prefs.load("enableOnlineArticle").getValue()));

        // The reader's switches and texts.
        android.content.res.Resources res = context.getResources();
        // Each value is read once here, so a later resource or configuration change only shows up
        // in a newly built instance.
        fitToWidth = res.getBoolean(R.bool.reader_fit_to_width);
        adBannerEnabled = res.getBoolean(R.bool.enable_ad_banner);
        autoRotate = res.getBoolean(R.bool.enable_auto_rotate);
        loginRequired = res.getBoolean(R.bool.reader_login_required);
        customHomeIcon = res.getBoolean(R.bool.reader_custom_home_icon);
        restrictedItemEnabled = res.getBoolean(R.bool.enable_restricted_item);
        extraItemEnabled = res.getBoolean(R.bool.enable_extra_item);
        analyticsEnabled = res.getBoolean(R.bool.enable_analytics);
        autoDownload = res.getBoolean(R.bool.enable_auto_download);
        cropEnabled = res.getBoolean(R.bool.enable_crop);
        fitEnabled = res.getBoolean(R.bool.enable_fit);
        infoEnabled = res.getBoolean(R.bool.enable_info);
        toggleItemEnabled = res.getBoolean(R.bool.enable_toggle_item);
        fullReaderEnabled = res.getBoolean(R.bool.enable_full_reader);
        pageIndicatorEnabled = res.getBoolean(R.bool.enable_page_indicator);
        homeEnabled = res.getBoolean(R.bool.enable_home);
        interstitialsEnabled = res.getBoolean(R.bool.enable_interstitials);
        navigationEnabled = res.getBoolean(R.bool.enable_navigation);
        panelSizerEnabled = res.getBoolean(R.bool.enable_panel_sizer);
        readAloudEnabled = res.getBoolean(R.bool.enable_read_aloud);
        restorePageEnabled = res.getBoolean(R.bool.enable_restore_page);
        slidingPanelEnabled = res.getBoolean(R.bool.enable_sliding_panel);
        thumbnailPanelEnabled = res.getBoolean(R.bool.enable_thumbnail_panel);
        toolbarEnabled = res.getBoolean(R.bool.enable_toolbar);
        chromeOnStart = res.getBoolean(R.bool.reader_show_chrome_on_start);
        actionBarHomeEnabled = res.getBoolean(R.bool.reader_action_bar_home_enabled);
        actionBarHomeShown = res.getBoolean(R.bool.reader_action_bar_home_shown);
        // Colours are resolved as packed ARGB ints through ContextCompat.getColor with this
        // context.
        defaultColor = ContextCompat.getColor(context, R.color.reader_default_color);
        selectedColor = ContextCompat.getColor(context, R.color.reader_selected_color);
        selectionColor = ContextCompat.getColor(context, R.color.reader_selection_color);
        adUnitId = res.getString(R.string.reader_ad_unit_id);
        appTitle = res.getString(R.string.reader_app_title);
        downloadMode = res.getString(R.string.reader_download_mode);
        homeAction = res.getString(R.string.reader_home_action);
        scaleType = res.getString(R.string.reader_scale_type);
        sectionFont = res.getString(R.string.reader_section_font);
        shareSignature = res.getString(R.string.reader_share_signature);
        ttsLanguage = res.getString(R.string.reader_tts_language);
        pageViewTitle = res.getString(R.string.reader_page_view_title);
        // Like textScale, read as a raw float through readFloatResource.
        speechRate = readFloatResource(context, R.dimen.reader_speech_rate);
    }

    /** Pages fill the width (true) or the height; the page menu toggles it. */
    public boolean isFitToWidth() { return fitToWidth; }
    /**
     * Changes only this instance; unlike setOnlineArticles it writes nothing to prefs, so a new
     * AppSettings starts again from the resource value.
     */
    public void setFitToWidth(boolean fitToWidth) { this.fitToWidth = fitToWidth; }
    /**
     * These accessors only return values fixed in the constructor.
     */
    public boolean isAdBannerEnabled() { return adBannerEnabled; }
    public String getAdUnitId() { return adUnitId; }
    public boolean isAutoRotate() { return autoRotate; }
    public boolean isLoginRequired() { return loginRequired; }
    public boolean hasCustomHomeIcon() { return customHomeIcon; }
    public boolean isRestrictedItemEnabled() { return restrictedItemEnabled; }
    public boolean isExtraItemEnabled() { return extraItemEnabled; }
    public boolean isToggleItemEnabled() { return toggleItemEnabled; }
    public boolean isAnalyticsEnabled() { return analyticsEnabled; }
    public boolean isAutoDownload() { return autoDownload; }
    public boolean isCropEnabled() { return cropEnabled; }
    public boolean isFitEnabled() { return fitEnabled; }
    public boolean isInfoEnabled() { return infoEnabled; }
    public boolean isFullReaderEnabled() { return fullReaderEnabled; }
    public boolean isPageIndicatorEnabled() { return pageIndicatorEnabled; }
    public boolean isHomeEnabled() { return homeEnabled; }
    public boolean isInterstitialsEnabled() { return interstitialsEnabled; }
    public boolean isNavigationEnabled() { return navigationEnabled; }
    public boolean isPanelSizerEnabled() { return panelSizerEnabled; }
    public boolean isReadAloudEnabled() { return readAloudEnabled; }
    public boolean isRestorePageEnabled() { return restorePageEnabled; }
    public boolean isSlidingPanelEnabled() { return slidingPanelEnabled; }
    public boolean isThumbnailPanelEnabled() { return thumbnailPanelEnabled; }
    public boolean isToolbarEnabled() { return toolbarEnabled; }
    public boolean showChromeOnStart() { return chromeOnStart; }
    public boolean isActionBarHomeEnabled() { return actionBarHomeEnabled; }
    public boolean isActionBarHomeShown() { return actionBarHomeShown; }
    public int getDefaultColor() { return defaultColor; }
    public int getSelectedColor() { return selectedColor; }
    /** The border colour of the selected thumbnail. */
    public int getSelectionColor() { return selectionColor; }
    /** The title of the reader; empty means the issue's name. */
    public String getAppTitle() { return appTitle; }
    public String getPageViewTitle() { return pageViewTitle; }
    /** "Files" reports progress per file, anything else per page. */
    public String getDownloadMode() { return downloadMode; }
    /** The action of the intent that goes back to the app's main screen. */
    public String getHomeAction() { return homeAction; }
    /** An ImageView.ScaleType name. */
    public String getScaleType() { return scaleType; }
    /** A font file in assets/fonts for the section tabs, or empty. */
    public String getSectionFont() { return sectionFont; }
    /** The line added under shared pages. */
    public String getShareSignature() { return shareSignature; }
    public String getTtsLanguage() { return ttsLanguage; }
    public float getSpeechRate() { return speechRate; }

    /**
     * Helper method to read a float resource through TypedValue.
     *
     * @param context  The application context.
     * @param resource The resource to be read.
     * @return float value of resource.
     */
    private float readFloatResource(Context context, int resource) {
        // A fresh TypedValue per call, so no state is shared between reads.
        TypedValue outValue = new TypedValue();
        // resolveRefs is true, so a resource that refers to another resource is followed to its
        // final value before reading; an unknown id throws Resources.NotFoundException.
        context.getResources().getValue(resource, outValue, true);
        // getFloat interprets the value's data as a float, so the resource is expected to hold a
        // float value.
        return outValue.getFloat();
    }

    /**
     * setter function for sound settings
     */
    public void setSoundEnabled(boolean aFlag) {
        //TODO: Implement setting
    }

    public void setAutoUpdate(boolean aFlag) {
        //TODO: Implement setting
    }

    /**
     * setter function for search flag in settings
     */
    public void setSearchFlag(boolean aFlag) {
        // Writes the same field as setSearchBar; there is no separate search flag.
        searchBar = aFlag;
    }

    /**
     * setter function for tablet mode setting
     */
    public void setShareEnabled(boolean aFlag) {
        shareEnabled = aFlag;
    }

    /**
     * setter function for print setting
     */
    public void setPrintEnabled(boolean aFlag) {
        printEnabled = aFlag;
    }

    /**
     * setter function for fullscreen setting
     */
    public void setFullscreenEnabled(boolean aFlag) {
        fullscreenEnabled = aFlag;
    }

    public boolean isFeedbackEnabled() {
        return feedbackEnabled;
    }

    public void setFeedbackEnabled(boolean aFlag) {
        feedbackEnabled = aFlag;
    }

    /**
     * Flag to enable offline reading.
     */
    public void setOfflineEnabled(boolean aFlag) {
        offlineEnabled = aFlag;
    }

    public void setPrefetchEnabled(boolean aFlag) {
        //TODO: Implement setting
    }

    public void setGutterEnabled(boolean aFlag) {
        gutterEnabled = aFlag;
    }

    public void setToolbarHeight(int aValue) {
        // There is no range check here or in the other int setters of this class: zero, negative
        // and very large values are stored as given.
        toolbarHeight = aValue;
    }

    public void setTextScale(float aValue) {
        textScale = aValue;
    }

    public void setIconSize(int aValue) {
        iconSize = aValue;
    }

    public void setMaxPages(int aValue) {
        maxPages = aValue;
    }

    public void setIssueCount(int aValue) {
        issueCount = aValue;
    }

    public void setPageWidth(int aValue) {
        pageWidth = aValue;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public void setPageHeight(int aValue) {
        pageHeight = aValue;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setScrollSpeed(int aValue) {
        scrollSpeed = aValue;
    }

    public int getScrollSpeed() {
        return scrollSpeed;
    }

    public void setHeaderHeight(int aValue) {
        headerHeight = aValue;
    }

    public void setScrollMargin(int aValue) {
        scrollMargin = aValue;
    }

    public int getScrollMargin() {
        return scrollMargin;
    }

    public void setZoomEnabled(boolean aFlag) {
        this.zoomEnabled = aFlag;
    }

    public void setTouchZoom(boolean aFlag) {
        this.touchZoom = aFlag;
    }

    public void setGutterWidth(int aValue) {
        // Only ViewportConfig objects built afterwards pick up a new value, and only from the
        // instance held by SettingsHolder, since each layout copies the int at its own
        // construction.
        this.gutterWidth = aValue;
    }

    public int getGutterWidth() {
        return this.gutterWidth;
    }

    public void setBackgroundColor(int aColor) {
        // Same as for the gutter width: an existing layout keeps the colour it copied.
        this.backgroundColor = aColor;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setHostName(String aValue) {
        // Accepts null, like every String setter here, in which case getHostName returns null.
        this.hostName = aValue;
    }

    public String getHostName() {
        return this.hostName;
    }

    public void setPrivacyUrl(String aValue) {
        this.privacyUrl = aValue;
    }

    public String getPrivacyUrl() {
        return this.privacyUrl;
    }

    public void setTermsUrl(String aValue) {
        this.termsUrl = aValue;
    }

    public String getTermsUrl() {
        return this.termsUrl;
    }

    /**
     * Set the URL to the portal server.
     */
    public void setPortalUrl(String aValue) {
        // Stores the value as given; the trailing-slash rule applies only to the resource fallback
        // in the constructor.
        portalUrl = aValue;
    }

    /**
     * Return the current portal URL.
     *
     * @return String representation to portal URL.
     */
    public String getPortalUrl() {
        // After a successful construction this is not null: a null from the resolver would already
        // fail on contains, and getString does not return null.
        return portalUrl;
    }

    /**
     * Sets the title to display on the header navigation bar.
     */
    public void setHeaderTitle(String aValue) {
        headerTitle = aValue;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    /**
     * setter function for timeout setting
     */
    public void setTimeout(int aFlag) {
        // Stores the config_api_timeout integer unchanged; no unit conversion happens in this
        // class.
        timeout = aFlag;
    }

    public void setSideMenu(boolean aFlag) {
        sideMenu = aFlag;
    }

    public void setAnimations(boolean aFlag) {
        // TODO: Implement setting
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isSideMenu() {
        return sideMenu;
    }

    public boolean isRatingEnabled() {
        return ratingEnabled;
    }

    public void setRatingEnabled(boolean aFlag) {
        ratingEnabled = aFlag;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean aFlag) {
        this.cacheEnabled = aFlag;
    }

    public void setBannerEnabled(boolean aFlag) {
        //TODO: Implement setting
    }

    public void setReaderMode(boolean aFlag) {
        readerMode = aFlag;
    }

    public void setPdfMode(boolean aFlag) {
        pdfMode = aFlag;
    }

    public void setSearchBar(boolean aFlag) {
        searchBar = aFlag;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public boolean isFullscreenEnabled() {
        return fullscreenEnabled;
    }

    public boolean isSearchBar() {
        return searchBar;
    }

    public boolean isTabletMode() {
        return tabletMode;
    }

    public boolean isPdfMode() {
        return pdfMode;
    }

    public boolean isPrintEnabled() {
        return printEnabled;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isTouchZoom() {
        return touchZoom;
    }

    public boolean isGutterEnabled() {
        return gutterEnabled;
    }

    public boolean isBookmarksEnabled() {
        return bookmarksEnabled;
    }

    public void setBookmarksEnabled(boolean aFlag) {
        bookmarksEnabled = aFlag;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public int getIconSize() {
        return iconSize;
    }

    public float getTextScale() {
        return this.textScale;
    }

    public int getToolbarHeight() {
        return toolbarHeight;
    }

    public int getIssueCount() {
        return issueCount;
    }

    public int getMaxPages() {
        return maxPages;
    }

    public void setDarkMode(boolean aFlag) {
        darkMode = aFlag;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setDualPage(boolean aFlag) {
        dualPage = aFlag;
    }

    public boolean isDualPage() {
        return dualPage;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setBaseUrl(String aBaseUrl) {
        baseUrl = aBaseUrl;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setVersionName(String aValue) {
        this.versionName = aValue;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setDebugMode(boolean aFlag) {
    }

    public String getFooterNote() {
        return footerNote;
    }

    public void setFooterNote(String aValue) {
        this.footerNote = aValue;
    }

    public void setLegacyMode(boolean aFlag) {
        this.legacyMode = aFlag;
    }

    public boolean isLegacyMode() {
        return this.legacyMode;
    }

    public void saveIssueLimit(int issueLimit) {
        // Persists the limit as a decimal string, for example 15 as "15", which is the form the
        // constructor parses with Integer.parseInt. No field holds the limit, so this class reads
        // it back only on its next construction.
        prefs.save(new PrefEntry("issueLimit", Integer.toString(issueLimit)));
    }

    public String setAppName(String appName) {
        // Returns its argument, so a caller can store and use the name in one expression.
        this.appName = appName;
        return appName;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setCompactMode(boolean compactFlag) {
        this.compactMode = compactFlag;
    }

    public boolean isCompactMode() {
        return compactMode;
    }

    public void setTextColor(int textColor) {
        // TOD: Implement color setting
    }

    public int scaleValue(int navTextColor) {
        // TOD: Implement color setting
        return navTextColor;
    }

    public void setNavColor(int color) {
        // TOD: Implement color setting
    }

    public void setButtonColor(int buttonColor) {
        // TOD: Implement color setting
    }

    public void setVibrate(boolean zoomVibrateFlag) {
        //TODO: Implement setting
    }

    public void setHistoryEnabled(boolean HistoryFlag) {
        this.historyEnabled = HistoryFlag;
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    public void setTextSelection(boolean textFlag) {
        //TODO: Implement setting
    }

    public void setLandscapeMode(boolean landscapeFlag) {
        // TODO: Implement setting
    }

    public void setLinkColor(int linkColor) {
        // TODO: Implement color setting
    }

    public void setMargin(int marginWidth) {
        // TODO: Implement color setting
    }

    public void setIndent(int indent) {
        // TODO: Implement color setting
    }


    public boolean isStatusBar() {
        return statusBar;
    }

    public void setStatusBar(boolean statusFlag) {
        this.statusBar = statusFlag;
    }

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public void setSwipeEnabled(boolean isSwipingEnabled) {
        //TODO: Implement setting
    }

    public void setZoomLock(boolean zoomLockFlag) {
        //TODO: Implement setting
    }

    public int getPageLimit() {
        return this.pageLimit;
    }

    public void setFullText(boolean fulltextFlag) {
        //TODO: Implement setting
    }

    public void setHeaderColor(int i) {
        // TODO: Implement color setting
    }

    public void setFloatingMenu(boolean floatingFlag) {
        //TODO: Implement setting
    }

    public void setReaderStyle(int readerStyle) {
        this.readerStyle = readerStyle;
    }

    public int getReaderStyle() {
        return this.readerStyle;
    }

    public boolean isReaderMode() {
        return this.readerMode;
    }

    public String getContactUrl() {
        return this.contactUrl;
    }

    public String getCopyright() {
        return this.copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setNightFlag(boolean nightFlag) {
        this.nightMode = nightFlag;
    }

    public void setLinksEnabled(boolean adsFlag) {
        //TODO: Implement setting
    }

    public boolean isOnlineArticles() {
        // Reflects the in-memory field, which setOnlineArticles keeps equal to what it last saved.
        return onlineArticles;
    }

    public void setOnlineArticles(boolean enableOnlineArticles) {
        this.onlineArticles = enableOnlineArticles;
        // Saves each change at once. String.valueOf gives "true" or "false", exactly the forms
        // Boolean.parseBoolean reads back in the constructor, so the flag survives a restart.
        prefs.save(new PrefEntry("enableOnlineArticle", String.valueOf(enableOnlineArticles)));
    }
}
