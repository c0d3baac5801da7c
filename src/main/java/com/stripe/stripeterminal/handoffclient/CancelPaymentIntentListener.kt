/*
 * Turns the reply to a cancel-payment-intent call into the outcome of a CompletableDeferred that
 * awaitCancelPaymentIntent suspends on. The proto adapter goes to the HandoffAidlRpcListener base.
 * The two overrides settle the deferred: one takes a decoded response, the other a
 * TerminalException passed to handleException.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.CancelPaymentIntentResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.CancelPaymentIntentResponseExtensions.CancelPaymentIntentResponseResult
import com.stripe.stripeterminal.internal.common.extensions.CancelPaymentIntentResponseExtensions.toResult
import kotlinx.coroutines.CompletableDeferred

/**
 * Listener for cancelPaymentIntent RPC responses.
 * Completes the deferred with either the cancelled PaymentIntent or an exception.
 */
class CancelPaymentIntentListener(
    private val deferred: CompletableDeferred<PaymentIntent>,
    adapter: ProtoAdapter<CancelPaymentIntentResponse>,
    loggerFactory: LoggerFactory,
) : HandoffAidlRpcListener<CancelPaymentIntentResponse>(adapter, loggerFactory) {
    override fun handleResponseContent(result: CancelPaymentIntentResponse) {
        // toResult splits the response into Success or Error. An Error settles the deferred
        // exceptionally, so await() throws its exception instead of returning a PaymentIntent.
        when (val conversionResult = result.toResult()) {
            is CancelPaymentIntentResponseResult.Error -> deferred.completeExceptionally(conversionResult.exception)
            is CancelPaymentIntentResponseResult.Success -> deferred.complete(conversionResult.paymentIntent)
        }
    }

    /**
     * CompletableDeferred accepts only its first completion. If the response path already settled
     * it, this call returns false and changes nothing.
     */
    override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
