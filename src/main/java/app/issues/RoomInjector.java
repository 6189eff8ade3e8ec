/*
 * Static helpers that give an AutoDeleteManager its dependencies through setters, one per call:
 * the Room database, an IssueStateStore as issue state manager, and a Moshi instance.
 */
package app.issues;

import com.squareup.moshi.Moshi;

import pinch.telegraafreader.storage.room.REPRoomDatabase;

public final class RoomInjector {

    public static void injectDatabase(AutoDeleteManager manager, REPRoomDatabase database) {
        manager.setDatabase(database);
    }

    public static void injectIssueStateStore(AutoDeleteManager manager, IssueStateStore issueStateManager){
        manager.setIssueStateManager(issueStateManager);
    }

    public static void injectMoshi(AutoDeleteManager manager, Moshi moshi){

        manager.setMoshi(moshi);
    }
}
