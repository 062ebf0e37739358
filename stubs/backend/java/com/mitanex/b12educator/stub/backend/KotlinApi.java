package com.mitanex.b12educator.stub.backend;

/**
 * Part of the stand-in backend (see Backend): the endpoints of the app's Kotlin API layer.
 */
final class KotlinApi {
    static void register() {
    }

    private KotlinApi() {}
}
