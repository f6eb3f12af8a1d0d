/*
 * Declares an empty package-private class that has no members.
 */
package com.evlato.swati.musicscheduler;

class listner {}
