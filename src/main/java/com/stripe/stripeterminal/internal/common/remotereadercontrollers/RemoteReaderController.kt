/*
 * Declares the two shapes that a successful collect data call can take, as a sealed class nested
 * in the controller interface.
 */
package com.stripe.stripeterminal.internal.common.remotereadercontrollers

import com.stripe.proto.api.sdk.CollectedData

/**
 * Controls a remote reader; here it holds only what a collect data call gives back.
 */
interface RemoteReaderController {
    /**
     * Data that the reader collected, or the UID of an NFC tag it read.
     */
    sealed class CollectedDataResult {
        /**
         * These are data classes, so results compare by value, which the collect data test's list
         * equality relies on.
         */
        data class ReaderCollectedDataResult(val collectedData: CollectedData) : CollectedDataResult()

        data class NfcUidResult(val nfcUid: String) : CollectedDataResult()
    }
}
