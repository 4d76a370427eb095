/*
 * A single callback with no arguments; the implementing host decides how the guidance appears.
 */
package com.milevik.clienttradeapp.Interfaces;

/**
 * Implemented by the activity hosting the FD screens, so a screen can ask it to show the FD
 * guidance again.
 */
public interface FDGuidanceListener {

    void activateFDGuidance();
}
