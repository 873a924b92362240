/*
 * Describes a media analytics event for the Piano provider: a playback Action plus up to four
 * optional property keys. Each resolve method passes its key, the intent properties and extra data
 * to PropertiesMapper.mapProperty with the "piano" tag, then converts the result to one target
 * type. Numbers are converted, strings are parsed, booleans become 1/0 or "true"/"false", and any
 * other type gives null. A null key returns null without calling the mapper.
 */
package com.brivedex.androidapp.analytics.providers.piano

import unnamed.PropertiesMapper

class PianoMediaEvent(
  val action: Action,

  private val intKey: String?,

  private val secondIntKey: String?,

  private val doubleKey: String?,

  private val stringKey: String?,

  type: String,

  properties: Map<String, Any>,

  isEnabled: Boolean,

  computedData: Map<String, String>,

  sendModes: List<String>,
) : PianoEvent(properties, isEnabled, computedData, sendModes) {

  /**
   * Each action carries a snake_case identifier string, such as "set_playback_speed" for
   * SetPlaybackSpeed.
   */
  enum class Action(val identifier: String) {
    Play("play"),
    Start("start"),
    Pause("pause"),
    Resume("resume"),
    Stop("stop"),
    SetPlaybackSpeed("set_playback_speed"),
    Seek("seek"),
    SeekBackward("seek_backward"),
    SeekForward("seek_forward"),
    Display("display"),
    Close("close"),
    Error("error"),
  }

  internal fun resolveDouble(
    intentProperties: Any?,
    extraData: Map<String, Any>?,
    propertiesMapper: PropertiesMapper,
  ): Double? {
    // For example, a String "1.5" gives 1.5, "abc" gives null, and true gives 1.0.
    return doubleKey?.let {
      when (val property = propertiesMapper.mapProperty(doubleKey, intentProperties, extraData, "piano")) {
        is Double -> property
        is Float -> property.toDouble()
        is Int -> property.toDouble()
        is Long -> property.toDouble()
        is String -> property.toDoubleOrNull()
        is Boolean -> if (property) 1.0 else 0.0
        else -> null
      }
    }
  }

  internal fun resolveInt(
    intentProperties: Any?,
    extraData: Map<String, Any>?,
    propertiesMapper: PropertiesMapper,
  ): Int? {
    // Doubles and Floats are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2. A Long
    // outside Int range keeps only its low 32 bits. A String "2.5" gives null because toIntOrNull
    // accepts only whole numbers.
    return intKey?.let {
      when (val property = propertiesMapper.mapProperty(intKey, intentProperties, extraData, "piano")) {
        is Double -> property.toInt()
        is Float -> property.toInt()
        is Int -> property
        is Long -> property.toInt()
        is String -> property.toIntOrNull()
        is Boolean -> if (property) 1 else 0
        else -> null
      }
    }
  }

  internal fun resolveSecondInt(
    intentProperties: Any?,
    extraData: Map<String, Any>?,
    propertiesMapper: PropertiesMapper,
  ): Int? {
    // Uses the same conversion as resolveInt but reads secondIntKey, so the same inputs can yield
    // two separate integers.
    return secondIntKey?.let {
      when (val property = propertiesMapper.mapProperty(secondIntKey, intentProperties, extraData, "piano")) {
        is Double -> property.toInt()
        is Float -> property.toInt()
        is Int -> property
        is Long -> property.toInt()
        is String -> property.toIntOrNull()
        is Boolean -> if (property) 1 else 0
        else -> null
      }
    }
  }

  internal fun resolveString(
    intentProperties: Any?,
    extraData: Map<String, Any>?,
    propertiesMapper: PropertiesMapper,
  ): String? {
    // Numbers use Kotlin's toString, so Int 3 gives "3" and Double 3.0 gives "3.0".
    return stringKey?.let {
      when (val property = propertiesMapper.mapProperty(stringKey, intentProperties, extraData, "piano")) {
        is Double -> property.toString()
        is Float -> property.toString()
        is Int -> property.toString()
        is Long -> property.toString()
        is String -> property
        is Boolean -> if (property) "true" else "false"
        else -> null
      }
    }
  }
}
