package com.cynelia.pool.models;

/**
 * Motion states for a ball; BallModel starts each ball STOPPED.
 */
public enum BallState {
    STOPPED,
    ROLL,
    SLIDE
}
