package com.dalvarix.bus.handheld.bus.bean

/**
 * 省份及其城市
 */
class ZNAdressProvince(var province: String? = null, var cities: MutableList<ZNAdressManagerBean>? = null)
