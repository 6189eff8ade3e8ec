/*
 * Names the screen or background state an analytics event came from, from the portal and reader
 * views to the downloaded and bookmark collections.
 */
package analytics

enum class CCIEventContext() {
    CCIEventContextAppKitPortalView,
    CCIEventContextEmbedKitPageView,
    CCIEventContextEmbedKitArticleView,
    CCIEventContextEmbedKitArticleListView,
    CCIEventContextEmbedKitCropView,
    CCIEventContextEmbedKitDrameRenView,
    CCIEventContextEmbedKitScrubberView,
    CCIEventContextNetworkingDownloadedCollectionView,
    CCIEventContextBookmarkSaveView,
    CCIEventContextBookmarkCollectionView,
    CCIEventContextBackgroundAction
}
