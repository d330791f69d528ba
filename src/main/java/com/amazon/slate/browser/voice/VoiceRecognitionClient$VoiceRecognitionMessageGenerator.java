package com.amazon.slate.browser.voice;

/** Generates the Messages sent to the voice recognition transport layer of the Content Service. */
public final class VoiceRecognitionClient$VoiceRecognitionMessageGenerator {
}
