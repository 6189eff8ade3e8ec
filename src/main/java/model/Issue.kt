package model

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date
import pinch.telegraafreader.model.api.REPIssuePlatformInfo

/**
 * An issue of the edition feed as stored in Room (table Issues, written by IssueDaoImpl).
 * feedType holds the edition code the issue was fetched for.
 */
@Entity(tableName = "Issues")
data class Issue(
    @PrimaryKey @ColumnInfo(name = "issue_id") val issueId: String,
    val scopes: List<String>,
    val publication: String,
    val organization: String,
    val folder: String,
    val issue: String,
    val digest: String,
    @ColumnInfo(name = "visible") val isVisible: Boolean,
    @ColumnInfo(name = "issue_epoch") val issueEpoch: Date,
    val order: Int,
    @ColumnInfo(name = "header_image") val headerImage: String?,
    val headlines: List<String>,
    @Embedded(prefix = "platform_") val platformInfo: REPIssuePlatformInfo,
    val feedType: String
)
