/*
 * Receives the page script's signal that a widget's operation started or stopped.
 */
package app.articles;

/**
 * Told by the page's JavaScript (JsBridge "app".setWidgetOperation) when a widget starts or stops
 * being operated, so the page does not swipe away under it.
 */
public interface MediaStatusController {

    void onWidgetOperationChanged(boolean operating);
}
