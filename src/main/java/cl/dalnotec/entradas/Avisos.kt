package cl.dalnotec.entradas

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/** Muestra los avisos del sitio en la bandeja del teléfono. */
object Avisos {
    private const val CANAL = "avisos"
    private var siguiente = System.currentTimeMillis().toInt()

    /**
     * A notification with the same etiqueta replaces the earlier one; untagged ones each get a new
     * id. Tapping it opens MainActivity, on the url when one is given.
     */
    fun mostrar(ctx: Context, titulo: String, cuerpo: String, url: String?, etiqueta: String?) {
        val sonido = Uri.parse("android.resource://${ctx.packageName}/${R.raw.timbre}")
        val gestor = NotificationManagerCompat.from(ctx)
        gestor.createNotificationChannel(NotificationChannelCompat.Builder(CANAL, NotificationManagerCompat.IMPORTANCE_HIGH)
            .setName(ctx.getString(R.string.canal_avisos)).setDescription(ctx.getString(R.string.canal_avisos_desc))
            .setSound(sonido, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()).build())
        val id = etiqueta?.hashCode() ?: siguiente++
        val abrir = Intent(ctx, MainActivity::class.java).putExtra("url", url)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        gestor.notify(etiqueta, id, NotificationCompat.Builder(ctx, CANAL)
            .setSmallIcon(R.drawable.ic_aviso).setColor(ctx.getColor(R.color.morado))
            .setContentTitle(titulo).setContentText(cuerpo).setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(ctx, id, abrir,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build())
    }
}
