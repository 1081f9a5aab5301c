/*
 * A single callback signalling that a list view has appeared.
 */
package com.obsavik.codingcubroidv2.interface_

interface RecyclerViewListener {
    fun viewDidAppear()
}
