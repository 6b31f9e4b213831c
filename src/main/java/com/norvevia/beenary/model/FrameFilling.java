/*
 * Pairs a frame content type with the percentage of the frame it fills.
 */
package com.norvevia.beenary.model;

public class FrameFilling {

    public Frame.TYPE type;

    public int percentage;
}
