package com.dalrito.gokturkceceviri.prediction;

/**
 * Declares no members, so it holds no state or behaviour.
 */
public final class PredictionEngine$$ExternalSyntheticBackport1 {
}
