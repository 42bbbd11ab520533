/*
 * Names that tell one request apart from the others.
 */
package com.melsatix.core.utilities

import java.util.UUID

object RequestRandom {
    /** The flag of a chat message, by which the server's answer finds it again. */
    fun generatorSocketFlag(): String = System.currentTimeMillis().toString() + UUID.randomUUID().toString().take(8)
}
