/*
 * Supplies rotation angles for each flip direction: a leaving view turns from 0 to the exit angle,
 * and an entering view turns from the enter angle back to 0. Each direction's enter angle is the
 * negative of its exit angle. For example, LEFT_RIGHT exits at 90 and enters at -90, so both
 * halves keep turning the same way.
 */
package com.jalmevia.photography.component;

public enum FlipDirection {
    LEFT_RIGHT,
    RIGHT_LEFT,
    TOP_BOTTOM,
    BOTTOM_TOP;

    public final float getEnterRotation() {
        switch (this) {
        case LEFT_RIGHT:
            return -90;
        case RIGHT_LEFT:
            return 90;
        case TOP_BOTTOM:
            return -90;
        case BOTTOM_TOP:
            return 90;
        }

        return 0;
    }

    public final float getExitRotation() {
        switch (this) {
        case LEFT_RIGHT:
            return 90;
        case RIGHT_LEFT:
            return -90;
        case TOP_BOTTOM:
            return 90;
        case BOTTOM_TOP:
            return -90;
        }

        return 0;
    }

    public static float getNeutralAngle() {
        return 0f;
    }

    public static float getIdentityAngle() {
        return 0;
    }
}
