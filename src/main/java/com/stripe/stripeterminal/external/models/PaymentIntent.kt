package com.stripe.stripeterminal.external.models

/**
 * A payment intent as the SDK hands it to its caller.
 */
data class PaymentIntent(
    val id: String,
    val status: String,
    val amount: Long,
)
