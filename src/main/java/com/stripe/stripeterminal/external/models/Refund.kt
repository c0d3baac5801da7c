package com.stripe.stripeterminal.external.models

/**
 * A refund as the SDK hands it to its caller.
 */
data class Refund(
    val id: String,
    val status: String,
    val amount: Long,
)
