/*
 * Renders each byte as two lowercase hex digits, e.g. -1 becomes "ff".
 */
package com.obsavik.codingcubroidv2.extension

fun ByteArray.toHexString(): String {
    return this.asUByteArray().joinToString("") { b ->
        b.toString(16)
            .padStart(2, '0')
    }
}
