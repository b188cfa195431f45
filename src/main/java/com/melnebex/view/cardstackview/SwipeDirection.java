package com.melnebex.view.cardstackview;

/**
 * The side a card leaves the stack by.
 */
public enum SwipeDirection {
    Left,
    Right
}
