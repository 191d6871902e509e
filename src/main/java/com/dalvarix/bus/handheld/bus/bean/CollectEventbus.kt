package com.dalvarix.bus.handheld.bus.bean

/**
 * 收藏变动，首页重新加载站点
 */
class CollectEventbus
