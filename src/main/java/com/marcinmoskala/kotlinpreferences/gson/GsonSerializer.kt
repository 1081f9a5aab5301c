/*
 * Adapts a Gson instance to the Serializer contract, converting values to JSON strings and parsing
 * them back to a requested reflective type.
 */
package com.marcinmoskala.kotlinpreferences.gson

import com.google.gson.Gson
import com.marcinmoskala.kotlinpreferences.Serializer

import java.lang.reflect.Type

class GsonSerializer(val gson: Gson): Serializer {
    override fun serialize(toSerialize: Any?) = gson.toJson(toSerialize)
    override fun <T : Any> deserialize(serialized: String?, type: Type) =
            try {
                gson.fromJson<T>(serialized, type)
            } catch (e: Throwable) {
                // Any parsing failure is rethrown as an Error naming the target type and the raw
                // input string.
                throw Error("Error in parsing to $type. The string to parse: \"$serialized\"", e)
            }
}
