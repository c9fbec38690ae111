/*
 * Holds one store asset's barcode record, mapped by Gson from snake_case JSON keys, with flags for
 * whether it was scanned and whether it was verified.
 */
package com.zennevex.vmdepartmentapp.Model

import com.google.gson.annotations.SerializedName

data class AssetsBarCodeModel(
    @SerializedName("store_code")
    var storeCode:String,
    @SerializedName("material_code")
    var materialCode:String,
    @SerializedName("material_bar_code")
    var materialBarCode:String,
    @SerializedName("isVerified")
    var isVerified:Boolean,
    @SerializedName("isScanned")
    var isScanned:Boolean)
