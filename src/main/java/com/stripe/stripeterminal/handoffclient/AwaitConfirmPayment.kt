package com.stripe.stripeterminal.handoffclient

import com.stripe.stripeterminal.external.models.PaymentIntent
import kotlinx.coroutines.CompletableDeferred

/**
 * Awaits the confirm payment result.
 *
 * @param deferred The deferred result from [ConfirmPaymentNextActionsListener].
 * @return The confirmed PaymentIntent.
 * @throws TerminalException if the operation failed.
 */
internal suspend fun awaitConfirmPayment(deferred: CompletableDeferred<PaymentIntent>) = deferred.await()
