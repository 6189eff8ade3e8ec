/*
 * Contract for asynchronously publishing progress Data for the work identified by a UUID,
 * returning a future.
 */
package app.work;

import android.content.Context;

import androidx.work.Data;

import concurrent.ListenableFuture;

import java.util.UUID;

public interface ProgressUpdater {
  ListenableFuture<Void> updateProgress(Context context, UUID id, Data data);
}
