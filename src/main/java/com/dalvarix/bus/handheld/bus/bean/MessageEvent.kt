/*
 * Event with a numeric code and a text tag, for example -1 with "city_location".
 */
package com.dalvarix.bus.handheld.bus.bean

class MessageEvent(val code: Int, val msg: String)
