/*
 * Contract for asynchronously applying foreground information to the work identified by a UUID.
 */
package app.work;

import android.content.Context;

import concurrent.ListenableFuture;

import java.util.UUID;

public interface ForegroundUpdater {
  ListenableFuture<Void> setForegroundAsync(Context context, UUID id, ForegroundInfo foregroundInfo);
}
