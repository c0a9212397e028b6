/*
 * Pairs a type string with any nullable payload; unlike the other entities, it is not
 * Serializable.
 */
package com.velmerex.shuilebao.entity

data class MessageEvent(var type: String, var bean: Any?)
