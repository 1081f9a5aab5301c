package com.obsavik.codingcubroidv2.extension

// Each group of 8 flags becomes one hex byte, the first flag being the lowest bit.
fun BooleanArray.toCommand(): String {
    // Only exactly 64 flags give a command of 16 hex digits; any other size returns an empty
    // string.
    return if (size == 64) {
        var response = ""
        (0 until size step 8).forEach { index ->
            val subArray = this.copyOfRange(index, index + 8)
            val binaryString = subArray.fold("") { acc, value ->
                acc + if (value) "1" else "0"
            }
            // Reversing puts the first flag in the lowest bit, so flags 1,0,0,0,0,0,0,0 become
            // "01".
            val hexString = String.format("%02X", binaryString.reversed().toInt(2))
            response += hexString
        }
        response
    } else {
        ""
    }
}
