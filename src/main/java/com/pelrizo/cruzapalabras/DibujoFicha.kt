/*
 * Paints one letter tile into a given rectangle in a fixed order: an offset translucent shadow, a
 * rounded body with a diagonal gradient picked by style, an optional coloured border, then either
 * a star for "?" or the readable letter plus its value. The two Paint objects are kept across
 * calls, so each step resets the shader and style it changed.
 */
package com.pelrizo.cruzapalabras

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface

/** Dibuja una ficha de letra en cualquier lienzo (por ejemplo, el atril).
 *  La letra de un comodín va en azul y sin valor. */
object DibujoFicha {
    private val p = Paint(Paint.ANTI_ALIAS_FLAG)
    private val t = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        textAlign = Paint.Align.CENTER
    }

    enum class Estilo { NORMAL, PUESTA, RECIENTE, ELEGIDA, CAMBIO }

    fun dibujar(c: Canvas, r: RectF, token: String, comodin: Boolean,
                estilo: Estilo = Estilo.NORMAL) {
        val radio = r.width() * 0.14f
        // Sombra de la ficha.
        p.shader = null
        // The shadow is shifted right by 4% and down by 6% of the tile width, so it shows below
        // and to the right.
        p.color = 0x55000000
        c.drawRoundRect(r.left + r.width() * 0.04f, r.top + r.width() * 0.06f,
            r.right + r.width() * 0.04f, r.bottom + r.width() * 0.06f, radio, radio, p)
        // Gradiente en diagonal.
        val (arriba, abajo) = when (estilo) {
            Estilo.PUESTA -> 0xFFFFF4C7.toInt() to 0xFFF4D27A.toInt()
            Estilo.CAMBIO -> 0xFFFFD6D0.toInt() to 0xFFF09A8E.toInt()
            else -> 0xFFF7E6BE.toInt() to 0xFFDDB574.toInt()
        }
        // With a shader set, the Paint's alpha still applies, so keeping the shadow's 0x55 alpha
        // would fade the whole tile.
        p.color = 0xFFFFFFFF.toInt()
        p.shader = LinearGradient(r.left, r.top, r.right, r.bottom, arriba, abajo, Shader.TileMode.CLAMP)
        c.drawRoundRect(r, radio, radio, p)
        p.shader = null
        // Borde: verde si es reciente, azul si está elegida, dorado si está puesta.
        if (estilo == Estilo.RECIENTE || estilo == Estilo.ELEGIDA || estilo == Estilo.PUESTA) {
            p.style = Paint.Style.STROKE
            // Chosen tiles get a thicker ring: 9 px versus 6 px on a 100 px tile.
            p.strokeWidth = r.width() * if (estilo == Estilo.ELEGIDA) 0.09f else 0.06f
            p.color = when (estilo) {
                Estilo.RECIENTE -> Paleta.VERDE
                Estilo.ELEGIDA -> Paleta.AZUL
                else -> 0xFFE09B12.toInt()
            }
            c.drawRoundRect(r, radio, radio, p)
            p.style = Paint.Style.FILL
        }
        // Comodín sin usar: una estrella.
        if (token == "?") {
            t.color = 0x883B2410.toInt(); t.textSize = r.height() * 0.5f
            c.drawText("✱", r.centerX(), r.centerY() + r.height() * 0.18f, t)
            return
        }
        val letra = Reglas.legible(token)
        t.color = if (comodin) Paleta.AZUL else Paleta.TINTA
        // Longer readable forms shrink to fit: 44 px instead of 62 px on a 100 px tile.
        t.textSize = r.height() * (if (letra.length > 1) 0.44f else 0.62f)
        // The baseline sits 0.36 of the text size below the centre to centre the glyph, and is
        // nudged left to leave room for the value.
        c.drawText(letra, r.centerX() - r.width() * 0.04f, r.centerY() + t.textSize * 0.36f, t)
        if (!comodin) {
            t.textSize = r.height() * 0.24f
            // Tokens missing from VALOR show 0.
            c.drawText((Reglas.VALOR[token] ?: 0).toString(),
                r.right - r.width() * 0.17f, r.bottom - r.height() * 0.10f, t)
        }
    }
}
