/*
 * Supplies the networking graph. Gson and an OkHttpClient feed provideRetrofit, and its Retrofit
 * then builds the APIs implementation. Every request passes first through a header interceptor
 * that stamps the app version and platform, then through a body-level logger. All providers are
 * singletons, so the component shares one instance of each.
 */
package com.landatro.richter.injection

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.landatro.richter.BuildConfig

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {
    val VERSION_KEY = "x-app-version"
    val PLATFORM_KEY = "x-app-platform"
    val PLATFORM_VALUE = "android"


    @Provides
    @Singleton
    fun provideGson(): Gson {
        return GsonBuilder().create()
    }


    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        val builder = OkHttpClient.Builder()
        // This is added before the logger, so the logged request already carries both headers.
        builder.interceptors().add(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val original = chain.request()
                val request = original.newBuilder()
                        .header(VERSION_KEY, BuildConfig.VERSION_NAME)
                        .addHeader(PLATFORM_KEY, PLATFORM_VALUE)
                        .method(original.method(), original.body())
                        .build()

                return chain.proceed(request)
            }

        })

        return builder.addInterceptor(interceptor).build()
    }


    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, gson: Gson): Retrofit {
        // Retrofit requires the base URL to end in a slash. The fallback does, and any value given
        // through the api.baseUrl system property must as well.
        return Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("api.baseUrl") ?: "https://api.quakeapp.example/api/v1/")
                .build()
    }

    @Provides
    @Singleton
    fun provideService(retrofit: Retrofit): APIs = retrofit.create(APIs::class.java)


}
