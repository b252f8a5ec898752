/*
 * Builds one Retrofit service proxy for each of the three APIs on first use, then caches it in a
 * nullable private field. GetAPI and PostAPI share BASE_URL, 90-second connect and read timeouts
 * and a logging interceptor set to log nothing. DomainConnectAPI uses its own URL and 60-second
 * timeouts. Each read of instancePost also raises a stored post count, capped at
 * Constants.MAX_POST_COUNT.
 */
package com.mivovo.recruiter.retrofit

import com.mivovo.recruiter.AppController
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * Each URL is read once, when the object is first initialized, and the default applies when
     * the system property is unset; Retrofit rejects a base URL whose path does not end in a
     * slash.
     */
    private val BASE_URL = System.getProperty("recruiter.baseUrl", "https://hr-api.example/Recruitment/")
    private val DOMAIN_CONNECT_URL = System.getProperty("recruiter.domainUrl", "https://domain-api.example/")

    /**
     * Each field stays null until its getter first runs, and every later read returns that same
     * proxy.
     */
    private var getApi: GetAPI? = null
    private var postApi: PostAPI? = null
    private var domainApi: DomainConnectAPI? = null


    val instanceGet: GetAPI get() {
        if (getApi == null) {
            val interceptor = HttpLoggingInterceptor()
            // Requests carry the auth token and credentials, so they are not logged
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            val client = OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .readTimeout(90, TimeUnit.SECONDS)
                .build()

            val retrofit =
                Retrofit.Builder().baseUrl(BASE_URL).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build()
            getApi = retrofit.create(GetAPI::class.java)
        }
        return getApi!!
    }

    val instancePost: PostAPI get() {
        if (postApi == null) {
            val interceptor = HttpLoggingInterceptor()
            // Requests carry the auth token and credentials, so they are not logged
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            val client = OkHttpClient.Builder().connectTimeout(90, TimeUnit.SECONDS)
                .addInterceptor(interceptor).readTimeout(90, TimeUnit.SECONDS).build()
            val retrofit: Retrofit =
                Retrofit.Builder().baseUrl(BASE_URL).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build()
            postApi = retrofit.create(PostAPI::class.java)
        }
        // This runs on every read of instancePost, not only the first, and needs
        // AppController.instance to be set. If the stored count is one below the maximum, it is
        // raised to the maximum; on the next read the comparison fails and the value stays there.
        var postCount = SharedPreferencesHelper.getPrefInt(
            AppController.instance, Constants.SP_POST_COUNT
        )

        if (postCount < Constants.MAX_POST_COUNT) {
            postCount++
            SharedPreferencesHelper.addPref(
                AppController.instance,
                Constants.SP_POST_COUNT,
                postCount
            )
        }
        return postApi!!
    }

    val instanceDomainGet: DomainConnectAPI get() {
        if (domainApi == null) {
            // No interceptor is added to this client, unlike the other two.
            val client = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl(DOMAIN_CONNECT_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            domainApi = retrofit.create(DomainConnectAPI::class.java)
        }
        return domainApi!!
    }
}
