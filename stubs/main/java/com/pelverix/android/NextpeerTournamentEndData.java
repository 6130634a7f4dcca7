/*
 * Stand-in for the tournament SDK: an ended tournament. The game reads nothing from it.
 */
package com.pelverix.android;

public class NextpeerTournamentEndData {
}
