/*
 * Gson maps the JSON key init_step onto initStep, which defaults to 0.
 */
package com.ixvevan.wifipal.data

import com.google.gson.annotations.SerializedName

class InitStepModel {

    @SerializedName("init_step")
    val initStep: Int? = 0
}
