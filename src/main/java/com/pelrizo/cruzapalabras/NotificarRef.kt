/*
 * Binds a MainActivity as a one-argument function over Cuenta.Noticia; invoking it hands the value
 * to that activity's notificar.
 */
package com.pelrizo.cruzapalabras

import kotlin.jvm.internal.FunctionReferenceImpl

private class NotificarRef(recv: Any) :
    FunctionReferenceImpl(1, recv, MainActivity::class.java, "notificar",
        "notificar(Lcom/pelrizo/cruzapalabras/Cuenta\$Noticia;)V", 0),
    Function1<Cuenta.Noticia, Any?> { override fun invoke(p1: Cuenta.Noticia): Any? = (receiver as MainActivity).notificar(p1) }
