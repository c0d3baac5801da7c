package com.stripe.stripeterminal.external.models

/**
 * A setup intent as the SDK hands it to its caller.
 */
data class SetupIntent(
    val id: String,
    val status: String,
)
