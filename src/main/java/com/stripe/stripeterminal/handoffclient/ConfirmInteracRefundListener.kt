/*
 * Settles the CompletableDeferred<Refund> that awaitConfirmInteracRefund suspends on, using the
 * reply to a confirm-Interac-refund call. toResult splits responses into Success, which completes
 * with the Refund, or Error, whose exception await() rethrows. Failures reported through
 * handleException settle the same deferred.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.ConfirmInteracRefundResponse
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.ConfirmInteracRefundResponseExtensions.ConfirmInteracRefundResponseResult
import com.stripe.stripeterminal.internal.common.extensions.ConfirmInteracRefundResponseExtensions.toResult
import kotlinx.coroutines.CompletableDeferred

/**
 * Listener for confirmInteracRefund RPC responses.
 * Completes the deferred with either the Refund or an exception.
 */
class ConfirmInteracRefundListener(
    private val deferred: CompletableDeferred<Refund>,
    adapter: ProtoAdapter<ConfirmInteracRefundResponse>,
    loggerFactory: LoggerFactory,
) : HandoffAidlRpcListener<ConfirmInteracRefundResponse>(adapter, loggerFactory) {
    override fun handleResponseContent(result: ConfirmInteracRefundResponse) {
        when (val conversionResult = result.toResult()) {
            is ConfirmInteracRefundResponseResult.Success -> deferred.complete(conversionResult.refund)
            is ConfirmInteracRefundResponseResult.Error -> deferred.completeExceptionally(conversionResult.exception)
        }
    }

    /**
     * If the deferred was already completed from a response, this completeExceptionally returns
     * false and the caller keeps the earlier result.
     */
    override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
