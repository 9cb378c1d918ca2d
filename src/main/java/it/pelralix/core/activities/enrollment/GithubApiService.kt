/*
 * Declares a Retrofit HTTP interface plus a factory that builds it for a base URL; Gson parses
 * JSON bodies and RxJava wraps search results as an Observable.
 */
package it.pelralix.core.activities.enrollment

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

import rx.Observable

interface GithubApiService {
    /**
     * The leading slash resolves against the host root, ignoring any path in the base URL.
     */
    @GET("/baking.json")
    fun getRecepies(): Call<String>
    @GET("enrollment.json")
    fun search(): Observable<EnrolmentStepResponse>
    object Factory {
        fun create(url: String): GithubApiService {
            val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(url)
                .build()
            return retrofit.create(GithubApiService::class.java)
        }
    }
}
