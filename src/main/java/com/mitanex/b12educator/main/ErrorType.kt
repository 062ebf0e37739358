/*
 * Sorts failures into four kinds: API, network, validation and unknown.
 */
package com.mitanex.b12educator.main

enum class ErrorType {
    API_ERROR,
    NETWORK_ERROR,
    VALIDATION_ERROR,
    UNKNOWN_ERROR
}
