/*
 * Reads the next-actions reply during confirmPayment and settles the
 * CompletableDeferred<PaymentIntent> awaited by awaitConfirmPayment. Instead of a toResult helper,
 * handleResponseContent checks three optional proto fields in a fixed order and returns at the
 * first match. A payment intent therefore wins over a decline, and a decline wins over a
 * next-actions error.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.QueryPaymentIntentNextActionsResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.toTerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter
import kotlinx.coroutines.CompletableDeferred

/**
 * Listener for payment intent next actions RPC responses during confirmPayment.
 * Completes the deferred with the PaymentIntent, or exceptionally with the decline
 * error or the next actions error.
 */
class ConfirmPaymentNextActionsListener(
    private val deferred: CompletableDeferred<PaymentIntent>,
    adapter: ProtoAdapter<QueryPaymentIntentNextActionsResponse>,
    loggerFactory: LoggerFactory,
) : HandoffAidlRpcListener<QueryPaymentIntentNextActionsResponse>(adapter, loggerFactory) {
    override fun handleResponseContent(result: QueryPaymentIntentNextActionsResponse) {
        // ProtoConverter supplies toSdkPaymentIntent in its scope, so the with block is needed to
        // call it.
        result.payment_intent?.let {
            deferred.complete(with(ProtoConverter) { it.toSdkPaymentIntent() })
            return
        }

        // A decline_response with no error does not stop the checks, and control falls through to
        // next_actions_error. The inner it is the error and shadows the response.
        result.decline_response?.let {
            it.error?.let {
                deferred.completeExceptionally(with(ProtoConverter) { it.toTerminalException() })
                return
            }
        }

        // This conversion runs outside the with(ProtoConverter) scope, unlike the decline case. If
        // none of the three fields is set, no branch here completes the deferred.
        result.next_actions_error?.let {
            deferred.completeExceptionally(it.toTerminalException())
            return
        }
    }

    override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
