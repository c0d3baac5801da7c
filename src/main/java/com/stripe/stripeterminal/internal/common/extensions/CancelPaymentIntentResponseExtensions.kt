/*
 * Maps a decoded cancel payment intent response to a Success holding the SDK PaymentIntent, or to
 * an Error holding a TerminalException. The converters are member extensions of ProtoConverter,
 * which with brings into scope.
 */
package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.CancelPaymentIntentResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter

/**
 * Reads a cancel payment intent response as its result.
 */
object CancelPaymentIntentResponseExtensions {
    /**
     * The cancelled payment intent, or the error that the response carries.
     */
    sealed class CancelPaymentIntentResponseResult {
        class Success(val paymentIntent: PaymentIntent) : CancelPaymentIntentResponseResult()

        class Error(val exception: TerminalException) : CancelPaymentIntentResponseResult()
    }

    /**
     * A present payment_intent wins even when error is also set. With neither field set, the null
     * error gives a TerminalException with an empty code and message.
     */
    fun CancelPaymentIntentResponse.toResult(): CancelPaymentIntentResponseResult = with(ProtoConverter) {
        payment_intent?.let { CancelPaymentIntentResponseResult.Success(it.toSdkPaymentIntent()) }
            ?: CancelPaymentIntentResponseResult.Error(error.toTerminalException())
    }
}
