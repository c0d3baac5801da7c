package com.stripe.stripeterminal.handoffclient

import com.stripe.stripeterminal.external.models.Refund
import kotlinx.coroutines.CompletableDeferred

/**
 * Awaits the confirmInteracRefund result.
 *
 * @param deferred The deferred result from [ConfirmInteracRefundListener].
 * @return The confirmed Refund.
 * @throws TerminalException if the operation failed.
 */
internal suspend fun awaitConfirmInteracRefund(deferred: CompletableDeferred<Refund>) = deferred.await()
