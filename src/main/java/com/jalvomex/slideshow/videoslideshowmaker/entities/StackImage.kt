/*
 * Keeps ImageSlideBackup objects last-in first-out in a private java.util.Stack: callers push, pop
 * the newest, and call restore to clear them all.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

import java.util.Stack

class StackImage {
    private val stack: Stack<ImageSlideBackup> = Stack<ImageSlideBackup>()
    fun push(obj: ImageSlideBackup) {
        stack.push(obj)
    }

    /**
     * java.util.Stack throws EmptyStackException when empty, so check isEmpty before calling this.
     */
    fun pop(): ImageSlideBackup {
        return stack.pop()
    }

    val isEmpty: Boolean
        get() = stack.isEmpty()

    fun restore() {
        while (!stack.isEmpty()) {
            stack.pop()
        }
    }
}
