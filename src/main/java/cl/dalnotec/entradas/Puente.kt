package cl.dalnotec.entradas

import android.webkit.JavascriptInterface

import androidx.core.app.NotificationManagerCompat

/** Puente JS↔app: le da a la página datos e instrucciones que el navegador solo no puede tener. */
class Puente(private val act: MainActivity) {

    /** Versión instalada. */
    @JavascriptInterface fun version(): String = BuildConfigInfo.version(act)

    /** El token que identifica a esta instalación, para que la pestaña Avisos lo copie. */
    @JavascriptInterface fun tokenPush(): String = Preferencias.token(act)

    /** ¿Están permitidos los avisos en el sistema? */
    @JavascriptInterface fun avisosActivos(): Boolean = NotificationManagerCompat.from(act).areNotificationsEnabled()

    /** Abre los ajustes de avisos de la app. */
    @JavascriptInterface fun abrirAjustesAvisos() = act.runOnUiThread { act.abrirAjustesAvisos() }

    /** Ingresar con la cuenta Google del teléfono, en el hilo de la interfaz. */
    @JavascriptInterface fun entrarGoogle(clientId: String) = act.runOnUiThread { act.entrarGoogle(clientId) }

    /** El reintento que manda la página cuando el inicio falla. */
    @JavascriptInterface fun reintentar() = act.reintentar()

    /** Vibra el teléfono; desde Android 8 la duración queda entre 50 y 3000 ms. */
    @JavascriptInterface fun vibrar(ms: Int) {
        // Does nothing if the device has no vibrator service.
        val v = act.getSystemService(android.content.Context.VIBRATOR_SERVICE) as? android.os.Vibrator ?: return
        // SDK 26 is Android 8, where VibrationEffect first exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Example: 10 ms becomes 50 and 5000 ms becomes 3000.
            val d = ms.toLong().coerceIn(50L, 3000L)
            v.vibrate(android.os.VibrationEffect.createOneShot(d, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            // Older releases take the requested duration as is, with no clamping.
            @Suppress("DEPRECATION") v.vibrate(ms.toLong())
        }
    }

    /** Muestra un aviso de verdad para probar la campana sin esperar a nadie. */
    @JavascriptInterface fun probarAviso() {
        // No url is passed here, and "prueba" goes in as the tag argument.
        Avisos.mostrar(act, "🔔 Prueba de aviso", "Así te sonará cuando una mesa te llame o un pedido esté listo.", null, "prueba")
    }
}
