package com.pelrizo.cruzapalabras

import android.content.Context
import android.graphics.Canvas
import android.view.View

/** Dibuja el avatar dado, centrado en la vista. */
class AvatarView(context: Context) : View(context) {
    /**
     * Starts with a random avatar until a real one is assigned.
     */
    var avatar: IntArray = Avatar.azar(); set(v) { field = v; invalidate() }
    override fun onDraw(c: Canvas) {
        // The radius is half the shorter side, so the avatar fits in non-square views.
        Avatar.dibujar(c, width / 2f, height / 2f, minOf(width, height) / 2f, avatar)
    }
}
