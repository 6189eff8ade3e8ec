package login;

/**
 * Told when the social login starts or stops loading.
 */
public interface LoadingListener {

    void onLoadingChanged(boolean loading);
}
