package com.mitanex.b12educator.main.api.objects;

/**
 * Result of the password grant on connect/token. No caller reads it, so it declares no field.
 */
public class GetTokenResponse {
}
