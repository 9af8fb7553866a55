/*
 * Binds a MainActivity as a one-argument function of an Int; invoking it calls that activity's
 * tocarCelda.
 */
package com.pelrizo.cruzapalabras

import kotlin.jvm.internal.FunctionReferenceImpl

private class TocarCeldaRef(recv: Any) :
    FunctionReferenceImpl(1, recv, MainActivity::class.java, "tocarCelda", "tocarCelda(I)V", 0),
    Function1<Int, Any?> { override fun invoke(p1: Int): Any? = (receiver as MainActivity).tocarCelda(p1) }
