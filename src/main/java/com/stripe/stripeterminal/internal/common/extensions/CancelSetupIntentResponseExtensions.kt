/*
 * Maps a decoded cancel setup intent response to a Success with the SDK SetupIntent, or to an
 * Error with a TerminalException. It converts through ProtoConverter, whose member extensions are
 * reached through with.
 */
package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.CancelSetupIntentResponse
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter

/**
 * Reads a cancel setup intent response as its result.
 */
object CancelSetupIntentResponseExtensions {
    /**
     * The cancelled setup intent, or the error that the response carries.
     */
    sealed class CancelSetupIntentResponseResult {
        class Success(val setupIntent: SetupIntent) : CancelSetupIntentResponseResult()

        class Error(val exception: TerminalException) : CancelSetupIntentResponseResult()
    }

    /**
     * setup_intent is checked first, so an error is read only when no intent came back. A missing
     * error yields an empty code and message.
     */
    fun CancelSetupIntentResponse.toResult(): CancelSetupIntentResponseResult = with(ProtoConverter) {
        setup_intent?.let { CancelSetupIntentResponseResult.Success(it.toSdkSetupIntent()) }
            ?: CancelSetupIntentResponseResult.Error(error.toTerminalException())
    }
}
