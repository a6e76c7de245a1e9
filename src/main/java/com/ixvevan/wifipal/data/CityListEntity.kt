/*
 * Data class for one city entry, with every field defaulted so it can be built without arguments.
 */
package com.ixvevan.wifipal.data

data class CityListEntity(
    val air_level: String? = "",
    var city_id: String = "",
    var city_name: String = "",
    val day: String? = "",
    val id: Int? = 0,
    val max_temperature: String = "",
    val min_temperature: String = "",
    val weather: String? = "",
)
