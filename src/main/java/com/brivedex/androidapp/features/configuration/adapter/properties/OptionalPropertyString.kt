/*
 * Runtime-retained Moshi qualifier that routes annotated String properties to
 * OptionalPropertyStringAdapter.
 */
package com.brivedex.androidapp.features.configuration.adapter.properties

import kotlin.annotation.AnnotationRetention

import com.squareup.moshi.JsonQualifier

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class OptionalPropertyString
