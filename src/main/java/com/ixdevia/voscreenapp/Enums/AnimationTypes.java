/*
 * Three constants, GPS, NETWORK and BOTH, naming the kinds of animation.
 */
package com.ixdevia.voscreenapp.Enums;

public enum AnimationTypes {
    GPS,
    NETWORK,
    BOTH,
}
