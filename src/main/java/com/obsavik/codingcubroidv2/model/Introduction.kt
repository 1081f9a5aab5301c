/*
 * Describes one introduction page: image, title and body, plus optional bubble text and warning.
 */
package com.obsavik.codingcubroidv2.model

data class Introduction(val image: Int,
                        val title: String,
                        val body: String,
                        val bubbleText: String? = null,
                        val warning: String? = null)
