/*
 * Stand-in for Glide's Transition (com.bumptech.glide.request.transition; served only as an AAR,
 * see the README): only named in SimpleTarget.onResourceReady, which always gets null.
 */
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
