/*
 * Pairs a name with image and progress resource ids.
 */
package com.obsavik.codingcubroidv2.model

data class Cell(val name: String, val imageId: Int, val progressId: Int)
