/*
 * Lists the user actions the analytics code can report, as bare enum constants with no properties,
 * so each carries only its name and ordinal. Constants are grouped by prefix: portal browsing,
 * management of downloaded issues, the page reader, cropping, articles and read-aloud, and the
 * reader's navigation controls. Both the ordinal and the order returned by values() follow
 * declaration order, so inserting or moving a constant shifts every later one.
 */
package analytics

enum class CCIEventAction() {
    CCIEventActionPortalIssueDownloadRequest,
    CCIEventActionPortalPublicationClicked,
    CCIEventActionPortalIssueClicked,

    /**
     * Actions on downloaded issues: locking, selecting and deleting them in edit mode, and the
     * action sheet offered for an issue whose download is incomplete.
     */
    CCIEventActionNetworkingLockIssue,
    CCIEventActionNetworkingUnlockIssue,
    CCIEventActionNetworkingDeleteIssuesAlertConfirm,
    CCIEventActionNetworkingDeleteIssuesAlertCancel,
    CCIEventActionNetworkingSelectIssue,
    CCIEventActionNetworkingDeselectIssue,
    CCIEventActionNetworkingDeleteButtonClick,
    CCIEventActionNetworkingEditModeOnButtonClick,
    CCIEventActionNetworkingEditModeOffButtonClick,
    CCIEventActionNetworkingOpenCompleteIssue,
    CCIEventActionNetworkingOpenIncompleteIssueActionSheet,
    CCIEventActionNetworkingIncompleteIssueActionSheetDelete,
    CCIEventActionNetworkingIncompleteIssueActionSheetPause,
    CCIEventActionNetworkingIncompleteIssueActionSheetResume,
    CCIEventActionNetworkingIncompleteIssueActionSheetShow,
    CCIEventActionNetworkingIncompleteIssueActionSheetCancel,

    /**
     * Page reader actions, including page and ad impressions and the zoom gestures, split by
     * double tap or pinch and by direction.
     */
    CCIEventActionEmbedKitPagesScrubberButtonClick,
    CCIEventActionEmbedKitPagesFullscreenModeOnButtonClick,
    CCIEventActionEmbedKitPagesFullscreenModeOffButtonClick,
    CCIEventActionEmbedKitPagesPageView,
    CCIEventActionEmbedKitPagesInterstitialPageView,
    CCIEventActionEmbedKitPagesInterstitialAdPageView,
    CCIEventActionEmbedKitPagesAdhesionAd,
    CCIEventActionEmbedKitPagesClickableAd,
    CCIEventActionEmbedKitPageZoomDoubleTapOut,
    CCIEventActionEmbedKitPageZoomDoubleTapIn,
    CCIEventActionEmbedKitPageZoomPinchOut,
    CCIEventActionEmbedKitPageZoomPinchIn,
    CCIEventActionEmbedKitPagesCropButtonClick,

    /**
     * Actions inside the crop screen, including whether sharing a crop completed or was cancelled.
     */
    CCIEventActionEmbedKitCropShareButtonClick,
    CCIEventActionEmbedKitCropShareComplete,
    CCIEventActionEmbedKitCropShareCancel,
    CCIEventActionEmbedKitCropResetButtonClick,
    CCIEventActionEmbedKitCropCancelButtonClick,
    CCIEventActionEmbedKitCropBackButtonClick,
    CCIEventActionEmbedKitCropAspectRatioButtonClick,
    CCIEventActionEmbedKitCropRotateClockwiseButtonClick,
    CCIEventActionEmbedKitCropRotateCounterclockwiseButtonClick,

    CCIEventActionEmbedKitArticleView,

    CCIEventActionEmbedKitArticleShareButtonClick,
    CCIEventActionEmbedKitArticleShareComplete,
    CCIEventActionEmbedKitArticleShareCancel,

    CCIEventActionEmbedKitArticleOpenFullscreenMediaGallery,
    CCIEventActionEmbedKitArticlePrintButtonClick,
    CCIEventActionEmbedKitArticleTextSizeChange,
    CCIEventActionEmbedKitArticleReadOutLoudButtonClick,
    /**
     * Playback controls of the read-aloud player, separate from the article button that opens it.
     */
    CCIEventActionEmbedKitReadOutLoudPlay,
    CCIEventActionEmbedKitReadOutLoudPause,
    CCIEventActionEmbedKitReadOutLoudStop,
    CCIEventActionEmbedKitReadOutLoudPrev,
    CCIEventActionEmbedKitReadOutLoudNext,

    CCIEventActionEmbedKitReadOutLoudPlayThisArticle,

    CCIEventActionEmbedKitArticleBookmarkButtonClick,

    CCIEventActionEmbedKitArticleListDragView,
    CCIEventActionEmbedKitArticleListCellClick,

    CCIEventActionEmbedKitDrameRenDragView,
    CCIEventActionEmbedKitDrameRenPageClick,

    CCIEventActionEmbedKitGroupNavigation,

    /**
     * Navigation actions are told apart by control (tab bar, floating button, side menu or bottom
     * menu) and by destination.
     */
    CCIEventActionEmbedKitTabBarButtonClickPages,
    CCIEventActionEmbedKitTabBarButtonClickOverview,
    CCIEventActionEmbedKitFabButtonClickOverview,

    CCIEventActionEmbedKitTabBarButtonClickArticleList,
    CCIEventActionEmbedKitFabButtonClickPages,

    CCIEventActionEmbedKitFabButtonClickArticleList,
    CCIEventActionEmbedKitFabButtonClickScrubber,

    CCIEventActionEmbedKitSideMenuBookmarkClick,
    CCIEventActionEmbedKitSideMenuDownloadedClick,

    CCIEventActionEmbedKitBottomMenuClick,

}
