/*
 * Holds a left value fixed at construction and a right value that setRight replaces in place;
 * neither is copied or checked for null.
 */
package com.calravex.cookingtimer.util;

/**
 * A pair whose right value can be replaced.
 */
public class MutablePair<L, R> {
    private final L left;
    private R right;

    public MutablePair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }

    public void setRight(R right) {
        this.right = right;
    }
}
