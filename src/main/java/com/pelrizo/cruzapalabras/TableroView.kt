/*
 * Draws the N×N board as a square sized to its width, with cell index i at row i / N and column i
 * % N. It turns a finished touch back into that index for alTocar; setting estado or puestas
 * redraws the view.
 */
package com.pelrizo.cruzapalabras

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.pelrizo.cruzapalabras.Reglas.N

/** Tablero de 15×15: las casillas con sus premios, las fichas de la mesa y las puestas
 *  en este turno. Al tocar una casilla se llama a [alTocar] con su índice. */
class TableroView(context: Context) : View(context) {

    var estado: Estado? = null; set(v) { field = v; invalidate() }
    var puestas: List<Reglas.Puesta> = emptyList(); set(v) { field = v; invalidate() }
    var alTocar: (Int) -> Unit = {}

    private val p = Paint(Paint.ANTI_ALIAS_FLAG)
    private val r = RectF()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(w, w)
    }

    private fun lado(): Float = width / N.toFloat()

    override fun onDraw(c: Canvas) {
        c.drawColor(Paleta.MARCO)
        val l = lado()
        for (i in 0 until N * N) {
            // With N = 15, cell 17 sits at column 2, row 1; the 5% inset leaves a border in the
            // frame colour.
            r.set(i % N * l, i / N * l, (i % N + 1) * l, (i / N + 1) * l)
            r.inset(l * 0.05f, l * 0.05f)
            p.color = when (Reglas.PREMIOS[i]) {
                Reglas.Premio.NADA -> Paleta.CASILLA
                Reglas.Premio.DL -> Paleta.DL
                Reglas.Premio.TL -> Paleta.TL
                Reglas.Premio.DP -> Paleta.DP
                Reglas.Premio.TP -> Paleta.TP
            }
            c.drawRect(r, p)
            val puesta = puestas.find { it.celda == i }
            // A tile placed this turn is drawn over the board's tile; an empty cell keeps only its
            // premium colour.
            val f = puesta?.comoFicha ?: estado?.tablero?.get(i) ?: continue
            val estilo = when {
                puesta != null -> DibujoFicha.Estilo.PUESTA
                // Reached only when f came from estado's board, so estado is not null here.
                i in estado!!.ultimaCeldas -> DibujoFicha.Estilo.RECIENTE
                else -> DibujoFicha.Estilo.NORMAL
            }
            DibujoFicha.dibujar(c, r, f.letra, f.comodin, estilo)
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_UP) {
            val l = lado()
            val fila = (e.y / l).toInt()
            val col = (e.x / l).toInt()
            // With width 300 each cell is 20 px, so (65, 45) gives row 2, column 3, index 33. The
            // sign check is needed because toInt truncates -0.5 to 0.
            if (e.x >= 0 && e.y >= 0 && fila < N && col < N) alTocar(fila * N + col)
        }
        // Returning true for every event keeps the gesture coming, so ACTION_UP arrives.
        return true
    }
}
