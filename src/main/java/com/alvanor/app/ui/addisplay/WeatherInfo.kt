/*
 * An immutable value holding a temperature in whole degrees, a city name and condition text.
 */
package com.alvanor.app.ui.addisplay

data class WeatherInfo(
    val temperatureC: Int,
    val city: String,
    val condition: String
)
