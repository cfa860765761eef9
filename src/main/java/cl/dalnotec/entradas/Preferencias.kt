package cl.dalnotec.entradas

import android.content.Context

/** Guarda el token push del teléfono para que la página pueda leerlo. */
object Preferencias {
    private const val ARCHIVO = "mickky"
    /**
     * Each new token overwrites the one stored under "fcm", and apply() writes in the background.
     */
    fun guardarToken(ctx: Context, t: String) {
        ctx.getSharedPreferences(ARCHIVO, Context.MODE_PRIVATE).edit().putString("fcm", t).apply()
    }
    /**
     * Empty text until a token has been saved.
     */
    fun token(ctx: Context): String =
        ctx.getSharedPreferences(ARCHIVO, Context.MODE_PRIVATE).getString("fcm", "") ?: ""
}
