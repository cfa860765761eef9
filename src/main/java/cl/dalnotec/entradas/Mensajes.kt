/*
 * Turns each incoming push into a local notification through Avisos.mostrar and stores every new
 * token with Preferencias.
 */
package cl.dalnotec.entradas

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/** Recibe los empujes y los muestra con Avisos.mostrar. */
class Mensajes : FirebaseMessagingService() {

    override fun onMessageReceived(m: RemoteMessage) {
        val data = m.data
        // Data fields take precedence over the notification block, and the title falls back to a
        // fixed site name.
        val titulo = data["titulo"] ?: m.notification?.title ?: "Sitio Ejemplo"
        val cuerpo = data["cuerpo"] ?: m.notification?.body ?: ""
        Avisos.mostrar(this, titulo, cuerpo, data["url"], data["etiqueta"])
    }

    override fun onNewToken(token: String) {
        Preferencias.guardarToken(this, token)
    }
}
