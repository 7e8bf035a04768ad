/*
 * Holds an index and an x and y coordinate as public fields.
 */
package com.app.gift;

public class GiftPositionB  {
    public int index;
    public float x;
    public float y;
}
