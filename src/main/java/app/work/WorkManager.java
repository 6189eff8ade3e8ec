/*
 * Abstract entry point for scheduling work. Subclasses supply cancelling unique work by name and
 * enqueuing a list of requests, while the static methods hand initialization and instance lookup
 * to WorkManagerImpl.
 */
package app.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkRequest;

import impl.WorkManagerImpl;

import java.util.Collections;
import java.util.List;

@SuppressLint("AddedAbstractMethod")
public abstract class WorkManager {
  protected WorkManager() {
  }

  public abstract Operation cancelUniqueWork(String name);

  public final Operation enqueue(WorkRequest request) {
    // A single request is wrapped in an immutable one-element list, so single and batch
    // submissions both go through enqueueAll.
    return this.enqueueAll(Collections.singletonList(request));
  }

  public abstract Operation enqueueAll(List<? extends WorkRequest> requests);

  public static WorkManager getInstance(Context context) {
    return WorkManagerImpl.getInstance(context);
  }

  public static void initialize(Context context, Configuration configuration) {
    WorkManagerImpl.initialize(context, configuration);
  }

}
