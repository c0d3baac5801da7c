package com.stripe.stripeterminal.external.models

/**
 * A failed SDK operation, with the error's code and message.
 */
class TerminalException(
    val code: String,
    override val message: String,
) : Exception(message)
