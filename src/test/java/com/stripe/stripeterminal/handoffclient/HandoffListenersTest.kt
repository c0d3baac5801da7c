/*
 * Checks each handoff listener from outside. The test builds a response, encodes it and hands it
 * to onResponse, or reports a failure through onFailure. It then reads the result back through the
 * await function or callback that a caller would use. Results are compared, by data-class
 * equality, with SDK models built from the same fields as the proto fixtures.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.CancelPaymentIntentResponse
import com.stripe.proto.api.sdk.CancelSetupIntentResponse
import com.stripe.proto.api.sdk.CollectedData
import com.stripe.proto.api.sdk.ConfirmInteracRefundResponse
import com.stripe.proto.api.sdk.ConfirmSetupIntentResponse
import com.stripe.proto.api.sdk.DeclineResponse
import com.stripe.proto.api.sdk.ErrorResponse
import com.stripe.proto.api.sdk.NextActionsError
import com.stripe.proto.api.sdk.QueryCollectDataResponse
import com.stripe.proto.api.sdk.QueryPaymentIntentNextActionsResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.RemoteReaderController.CollectedDataResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows
import com.stripe.proto.api.sdk.PaymentIntent as ProtoPaymentIntent
import com.stripe.proto.api.sdk.Refund as ProtoRefund
import com.stripe.proto.api.sdk.SetupIntent as ProtoSetupIntent

/**
 * Hands each listener encoded responses through its public entry, as the reader's service does.
 * A deferred that is never completed fails its test by the timeout.
 */
@Timeout(5)
class HandoffListenersTest {
    private val loggerFactory = LoggerFactory()
    /**
     * Every failing case shares this one error, so each expects the code card_declined.
     */
    private val declined = ErrorResponse("card_declined", "Card declined")
    /**
     * protoIntent and intent hold the same fields, as do protoSetupIntent and setupIntent, so a
     * correct conversion makes each pair equal.
     */
    private val protoIntent = ProtoPaymentIntent("pi_1", "canceled", 500)
    private val intent = PaymentIntent("pi_1", "canceled", 500)
    private val protoSetupIntent = ProtoSetupIntent("seti_1", "succeeded")
    private val setupIntent = SetupIntent("seti_1", "succeeded")

    /**
     * T is the result type, taken from the listener's constructor. The Message bound gives the
     * response its own adapter and encode(). The response is delivered before the deferred is
     * returned.
     */
    private fun <T, M : Message<M, *>> respond(
        listener: (CompletableDeferred<T>, ProtoAdapter<M>, LoggerFactory) -> HandoffAidlRpcListener<M>,
        response: M,
    ) = CompletableDeferred<T>().also { listener(it, response.adapter, loggerFactory).onResponse(response.encode()) }

    /**
     * assertThrows returns the caught exception, so only its code is checked and never its
     * message.
     */
    private fun assertThrowsCode(code: String, call: () -> Any) =
        assertEquals(code, assertThrows<TerminalException> { call() }.code)

    @Test
    fun `cancel payment intent gives the intent or throws the response's error`() {
        // runBlocking makes each call block until the await returns or throws, so assertThrows
        // sees the exception on the test thread.
        val cancel = { response: CancelPaymentIntentResponse ->
            runBlocking { awaitCancelPaymentIntent(respond(::CancelPaymentIntentListener, response)) }
        }
        assertEquals(intent, cancel(CancelPaymentIntentResponse(protoIntent)))
        assertThrowsCode("card_declined") { cancel(CancelPaymentIntentResponse(error = declined)) }
    }

    @Test
    fun `cancel setup intent gives the intent or throws the response's error`() {
        val cancel = { response: CancelSetupIntentResponse ->
            runBlocking { awaitCancelSetupIntent(respond(::CancelSetupIntentListener, response)) }
        }
        assertEquals(setupIntent, cancel(CancelSetupIntentResponse(protoSetupIntent)))
        assertThrowsCode("card_declined") { cancel(CancelSetupIntentResponse(error = declined)) }
    }

    @Test
    fun `confirm setup intent completes with the intent or the response's error`() {
        // This deferred is awaited directly, and await rethrows an exceptional completion. So the
        // error case passes only if the listener completes the deferred exceptionally with a
        // TerminalException.
        val confirm = { response: ConfirmSetupIntentResponse ->
            runBlocking { respond(::ConfirmSetupIntentListener, response).await() }
        }
        assertEquals(setupIntent, confirm(ConfirmSetupIntentResponse(protoSetupIntent)))
        assertThrowsCode("card_declined") { confirm(ConfirmSetupIntentResponse(error = declined)) }
    }

    @Test
    fun `confirm Interac refund gives the refund, or throws the response's error or an empty one`() {
        val confirm = { response: ConfirmInteracRefundResponse ->
            runBlocking { awaitConfirmInteracRefund(respond(::ConfirmInteracRefundListener, response)) }
        }
        val refund = ConfirmInteracRefundResponse(ProtoRefund("re_1", "succeeded", 500))
        assertEquals(Refund("re_1", "succeeded", 500), confirm(refund))
        assertThrowsCode("card_declined") { confirm(ConfirmInteracRefundResponse(error = declined)) }
        // Neither refund nor error is set, so the null error becomes a TerminalException with an
        // empty code.
        assertThrowsCode("") { confirm(ConfirmInteracRefundResponse()) }
    }

    @Test
    fun `confirm payment gives the intent, else throws the decline's error, else the next actions error`() {
        val confirm = { response: QueryPaymentIntentNextActionsResponse ->
            runBlocking { awaitConfirmPayment(respond(::ConfirmPaymentNextActionsListener, response)) }
        }
        // All three outcomes are set at once to show precedence: the intent is returned even
        // though a decline and a next actions error are also present.
        val all = QueryPaymentIntentNextActionsResponse(
            protoIntent,
            DeclineResponse(declined),
            NextActionsError("next_actions_failed", "No next action"),
        )
        assertEquals(intent, confirm(all))
        // Without the intent, the decline's error wins over the next actions error.
        val declinedOnly = all.copy(payment_intent = null)
        assertThrowsCode("card_declined") { confirm(declinedOnly) }
        // A decline with no error inside it is passed over, so the next actions error is thrown.
        assertThrowsCode("next_actions_failed") { confirm(declinedOnly.copy(decline_response = DeclineResponse())) }
    }

    @Test
    fun `collect data calls back with the collected data, the NFC UID or the failure`() {
        val results = mutableListOf<Any>()
        val adapter = QueryCollectDataResponse.ADAPTER
        // The first callback gets each CollectedDataResult. The second gets each
        // TerminalException, and only its code is recorded.
        val listener = CollectDataListener({ results += it }, { results += it.code }, adapter, loggerFactory)
        listener.onResponse(QueryCollectDataResponse(collected_data = CollectedData("data_1")).encode())
        listener.onResponse(QueryCollectDataResponse(nfc_uid = "04a2").encode())
        // An error carried inside a response reaches the failure callback, just as the onFailure
        // call after it does.
        listener.onResponse(QueryCollectDataResponse(error = declined).encode())
        listener.onFailure("reader_busy", "Busy")
        val expected = listOf(
            CollectedDataResult.ReaderCollectedDataResult(CollectedData("data_1")),
            CollectedDataResult.NfcUidResult("04a2"),
            "card_declined",
            "reader_busy",
        )
        // The list follows the order of the four calls, and each call adds exactly one entry.
        assertEquals(expected, results)
    }

    @Test
    fun `undecodable bytes and a reported failure are thrown as TerminalExceptions`() {
        val truncated = CompletableDeferred<PaymentIntent>()
        // Decoding these two bytes fails, so the listener reports DECODE_FAILED instead of a
        // cancelled intent.
        CancelPaymentIntentListener(truncated, CancelPaymentIntentResponse.ADAPTER, loggerFactory)
            .onResponse(byteArrayOf(0x0a, 0x05))
        assertThrowsCode("DECODE_FAILED") { runBlocking { awaitCancelPaymentIntent(truncated) } }
        val failed = CompletableDeferred<PaymentIntent>()
        // onFailure skips decoding, and the code the service reports reaches the caller unchanged.
        ConfirmPaymentNextActionsListener(failed, QueryPaymentIntentNextActionsResponse.ADAPTER, loggerFactory)
            .onFailure("reader_busy", "Busy")
        assertThrowsCode("reader_busy") { runBlocking { awaitConfirmPayment(failed) } }
    }
}
