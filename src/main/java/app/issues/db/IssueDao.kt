/*
 * Room data access for stored issues. The queries return Flowables, which emit again whenever the
 * Issues table changes.
 */
package app.issues.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable
import model.Issue

/** The Issues table (implemented by IssueDaoImpl). */
@Dao
interface IssueDao {

    @Query("DELETE FROM Issues")
    fun deleteAll()

    /**
     * A row whose key already exists is replaced, and the result holds the inserted row ids.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(issues: List<Issue>): Array<Long>

    @Query("SELECT * FROM Issues WHERE visible = 1 ORDER BY issue_epoch DESC")
    fun getAllIssues(): Flowable<List<Issue>>

    @Query("SELECT * FROM Issues WHERE issue_id = :issueId")
    fun getIssueById(issueId: String?): Flowable<Issue>

    @Query("SELECT * FROM Issues WHERE platform_cciObjects IN(:cciObjects)")
    fun getIssuesByPlatformCciObjects(cciObjects: List<String>): Flowable<Issue>
}
