/*
 * Mutable three-component float vector; setXY places a point in the z = 0 plane, and toString
 * prints it as (x, y, z).
 */
package com.jalmevia.photography.slideshow;

public final class Vector3 {
    public float x;
    public float y;
    public float z;
    
    public final void setXY(float x, float y) {
        this.x = x;
        this.y = y;
        this.z = 0.0f;
    }

    @Override
    public final String toString() {
        return "(" + this.x + ", " + this.y + ", " + this.z + ")";
    }
}
