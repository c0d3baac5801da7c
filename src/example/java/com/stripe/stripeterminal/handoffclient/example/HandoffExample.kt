/*
 * Runs two handoff calls without a reader: a cancel that succeeds and an Interac refund that
 * fails. Each response is encoded, handed to its listener as bytes, and read back through the
 * matching await function.
 */
package com.stripe.stripeterminal.handoffclient.example

import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.CancelPaymentIntentResponse
import com.stripe.proto.api.sdk.ConfirmInteracRefundResponse
import com.stripe.proto.api.sdk.ErrorResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.handoffclient.CancelPaymentIntentListener
import com.stripe.stripeterminal.handoffclient.ConfirmInteracRefundListener
import com.stripe.stripeterminal.handoffclient.awaitCancelPaymentIntent
import com.stripe.stripeterminal.handoffclient.awaitConfirmInteracRefund
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import com.stripe.proto.api.sdk.PaymentIntent as ProtoPaymentIntent

/**
 * Does the reader service's part for two calls: encodes a response, hands its bytes to a listener
 * as the service would, and prints what the caller gets back.
 */
fun main() = runBlocking<Unit> {
    val loggerFactory = LoggerFactory()

    // The listener completes this deferred. A CompletableDeferred keeps the value it was completed
    // with, so awaiting it after onResponse has run still gets that value.
    val cancelled = CompletableDeferred<PaymentIntent>()
    // The response carries an intent and no error, so the await gives PaymentIntent(id=pi_123,
    // status=canceled, amount=1500), with the same three fields as the proto message.
    val cancelResponse = CancelPaymentIntentResponse(ProtoPaymentIntent("pi_123", "canceled", 1500))
    CancelPaymentIntentListener(cancelled, CancelPaymentIntentResponse.ADAPTER, loggerFactory)
        .onResponse(cancelResponse.encode())
    println("Cancelled: ${awaitCancelPaymentIntent(cancelled)}")

    val refunded = CompletableDeferred<Refund>()
    // The response carries only an error and no refund, so the await throws a TerminalException
    // instead of returning a Refund, and the catch below prints code card_declined.
    val refundResponse = ConfirmInteracRefundResponse(error = ErrorResponse("card_declined", "The card was declined"))
    ConfirmInteracRefundListener(refunded, ConfirmInteracRefundResponse.ADAPTER, loggerFactory)
        .onResponse(refundResponse.encode())
    try {
        println("Refunded: ${awaitConfirmInteracRefund(refunded)}")
    } catch (e: TerminalException) {
        println("Refund failed: ${e.code}: ${e.message}")
    }
}
