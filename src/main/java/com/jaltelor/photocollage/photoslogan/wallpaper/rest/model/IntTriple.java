/*
 * Holds three ints set in the constructor and exposed only through getters; nothing in this class
 * changes them afterwards.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.rest.model;

public class IntTriple {
    private int first;
    private int second;
    private int third;

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }
}
