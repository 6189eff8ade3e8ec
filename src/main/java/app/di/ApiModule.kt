/*
 * Builds the network stack as Dagger singletons. An OkHttpClient gets fixed timeouts and three
 * interceptors that add headers, and Retrofit is built on it with Moshi and RxJava 2 adapters.
 * REPDigitalPublishingApi is created from that Retrofit. The uuid and userToken interceptors are
 * bound under names and injected back into provideOkHttpClient. Each interceptor copies the
 * request, adds its header and passes the copy on.
 */
package app.di

import android.content.Context
import app.bridge.EnvSelector
import app.issues.SessionManager
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Provider
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import pinch.telegraafreader.network.REPDigitalPublishingApi
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

@Module
class ApiModule {

	@Provides
	@Singleton
	fun provideApi(retrofit: Retrofit): REPDigitalPublishingApi = retrofit.create(REPDigitalPublishingApi::class.java)

	@Provides
	@Singleton
	fun provideOkHttpClient(
		@Named("uuid") uuidInterceptor: Interceptor,
		@Named("userToken") userTokenInterceptor: Interceptor
	): OkHttpClient {
		// Interceptors run in the order they are added: auth token first, then device id, then
		// user token. Connect and write time out after 10 seconds and reads after 30.
		val builder = OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.writeTimeout(10, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.addInterceptor(AuthTokenInterceptor())
			.addInterceptor(uuidInterceptor)
			.addInterceptor(userTokenInterceptor)

		return builder.build()
	}

	private class AuthTokenInterceptor : Interceptor {
		override fun intercept(chain: Interceptor.Chain): Response {
			val request = chain
				.request()
				.newBuilder()
				.addHeader("X-AUTH-TOKEN", "YOUR_API_TOKEN")
				.build()

			return chain.proceed(request)
		}
	}

	private class UserTokenInterceptor(
		private val userManager: Provider<SessionManager>
	) : Interceptor {

		override fun intercept(chain: Interceptor.Chain): Response {
			// Waits on the calling thread for the session's access token. An error becomes an
			// empty string, and an empty token sends the request without the user header.
			val userToken = userManager.get().accessToken().onErrorReturnItem("").blockingGet()

			val request = if (userToken.isEmpty()) chain.request() else chain
				.request()
				.newBuilder()
				.addHeader("X-USER-AUTH-TOKEN", userToken)
				.build()

			return chain.proceed(request)
		}

	}

	/**
	 * get() is called on every request, and with the singleton binding in SystemModule it returns
	 * the same UuidProvider each time.
	 */
	private class UuidInterceptor(private val uuid: Provider<UuidProvider>) : Interceptor {
		override fun intercept(chain: Interceptor.Chain): Response {
			val request = chain
				.request()
				.newBuilder()
				.addHeader("X-DIGIPUB-UUID", uuid.get().value)
				.build()

			return chain.proceed(request)
		}
	}

	@Provides
	@Singleton
	fun provideRetrofit(context: Context, moshi: Moshi, okHttpClient: OkHttpClient): Retrofit {
		return Retrofit.Builder()
				.baseUrl(EnvSelector.baseUrl(context))
				.client(okHttpClient)
				.addConverterFactory(MoshiConverterFactory.create(moshi))
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
	}

	@Provides	@Singleton @Named("uuid") fun provideUuidInterceptor(uuid: Provider<UuidProvider>): Interceptor = UuidInterceptor(uuid)

	@Provides	@Singleton @Named("userToken") fun provideUserTokenInterceptor(userManager: Provider<SessionManager>): Interceptor = UserTokenInterceptor(userManager)
}
