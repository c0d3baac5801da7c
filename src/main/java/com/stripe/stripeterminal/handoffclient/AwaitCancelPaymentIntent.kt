package com.stripe.stripeterminal.handoffclient

import com.stripe.stripeterminal.external.models.PaymentIntent
import kotlinx.coroutines.CompletableDeferred

/**
 * Awaits the cancel payment intent result.
 *
 * @param deferred The deferred result from [CancelPaymentIntentListener].
 * @return The cancelled PaymentIntent.
 * @throws TerminalException if the operation failed.
 */
internal suspend fun awaitCancelPaymentIntent(deferred: CompletableDeferred<PaymentIntent>) = deferred.await()
