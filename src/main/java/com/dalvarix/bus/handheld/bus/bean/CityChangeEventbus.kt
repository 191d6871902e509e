package com.dalvarix.bus.handheld.bus.bean

/**
 * 城市切换事件：1 定位，2 列表选择，3 搜索选择
 */
class CityChangeEventbus(val code: Int)
