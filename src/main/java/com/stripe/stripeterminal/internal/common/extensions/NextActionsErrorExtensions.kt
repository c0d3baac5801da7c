package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.NextActionsError
import com.stripe.stripeterminal.external.models.TerminalException

/**
 * Turns the error that ended a payment intent's next actions into a TerminalException.
 */
fun NextActionsError.toTerminalException() = TerminalException(code, message)
