/*
 * Retrofit interface that fetches an issue list from a caller-supplied full feed URL and posts or
 * checks store receipts.
 */
package pinch.telegraafreader.network

import io.reactivex.Single
import pinch.telegraafreader.model.api.REPIssueInfo
import pinch.telegraafreader.model.api.REPReceipt
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface REPDigitalPublishingApi {

	@GET
	fun getIssues(@Url feedUrlString: String): Single<List<REPIssueInfo>>

	@POST("counter/receipt/playstore/")
	fun postReceipt(@Body receipt: REPReceipt): Single<Response<Void>>

	/**
	 * The body is Void, so callers can judge the result only from the response status.
	 */
	@GET("counter/receipt/")
	fun hasReceipt(@Query("accessDate") accessDate: String): Single<Response<Void>>
}
