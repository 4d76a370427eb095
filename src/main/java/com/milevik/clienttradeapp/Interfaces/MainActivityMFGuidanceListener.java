/*
 * Both flags pass straight to the host, which decides what each one changes.
 */
package com.milevik.clienttradeapp.Interfaces;

/**
 * Implemented by MainActivity, so the MF screen can ask it to show its guidance.
 */
public interface MainActivityMFGuidanceListener {

    void activateGuidance(boolean showGuidance, boolean isPrimary);
}
