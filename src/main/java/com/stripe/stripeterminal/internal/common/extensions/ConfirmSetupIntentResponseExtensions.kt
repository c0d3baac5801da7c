/*
 * Maps a decoded confirm setup intent response to a Success carrying the SDK SetupIntent, or to an
 * Error carrying a TerminalException. It converts through ProtoConverter's member extensions
 * inside with.
 */
package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.ConfirmSetupIntentResponse
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter

/**
 * Reads a confirm setup intent response as its result.
 */
object ConfirmSetupIntentResponseExtensions {
    /**
     * The confirmed setup intent, or the error that the response carries.
     */
    sealed class ConfirmSetupIntentResponseResult {
        class Success(val setupIntent: SetupIntent) : ConfirmSetupIntentResponseResult()

        class Error(val exception: TerminalException) : ConfirmSetupIntentResponseResult()
    }

    /**
     * The error is consulted only when setup_intent is null. A null error still yields an Error,
     * with an empty code and message.
     */
    fun ConfirmSetupIntentResponse.toResult(): ConfirmSetupIntentResponseResult = with(ProtoConverter) {
        setup_intent?.let { ConfirmSetupIntentResponseResult.Success(it.toSdkSetupIntent()) }
            ?: ConfirmSetupIntentResponseResult.Error(error.toTerminalException())
    }
}
