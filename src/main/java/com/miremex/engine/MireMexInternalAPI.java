package com.miremex.engine;

/**
 * Marks classes and methods of the engine's internal API
 */
public @interface MireMexInternalAPI {
}
