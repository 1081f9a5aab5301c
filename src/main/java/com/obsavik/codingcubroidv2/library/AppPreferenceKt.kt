package com.obsavik.codingcubroidv2.library

/**
 * Short alias so callers can write db.x instead of AppPreference.x.
 */
val db = AppPreference
