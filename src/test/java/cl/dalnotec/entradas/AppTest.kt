package cl.dalnotec.entradas

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.webkit.WebResourceRequest
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

fun lanzar(i: Intent? = null): MainActivity = Robolectric.buildActivity(MainActivity::class.java, i).setup().get()
val MainActivity.puente get() = shadowOf(web).getJavascriptInterface("Puente") as Puente
const val SITIO = "https://sitio.example/terror/"

fun pedido(url: String, metodo: String = "GET") = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun getMethod() = metodo
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getRequestHeaders() = emptyMap<String, String>()
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val gestor = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
    private val mensajes = Robolectric.buildService(Mensajes::class.java).get()

    private fun empuje(vararg datos: Pair<String, String>) =
        mensajes.onMessageReceived(RemoteMessage.Builder("x").setData(mapOf(*datos)).build())

    private fun textos(etiqueta: String?) = gestor.activeNotifications.filter { it.tag == etiqueta }
        .map { it.notification.extras.run { "${getCharSequence(Notification.EXTRA_TITLE)}|${getCharSequence(Notification.EXTRA_TEXT)}" } }

    @Test fun abreElInicioConElPuenteYLaVersion() {
        val a = lanzar()
        assertEquals(MainActivity.INICIO, shadowOf(a.web).lastLoadedUrl)
        assertTrue(a.web.settings.javaScriptEnabled)
        assertEquals("1.0", a.puente.version())
    }

    @Test fun sirveLasRutasPropiasYDejaLasDemas() {
        val a = lanzar()
        fun r(url: String, metodo: String = "GET") = shadowOf(a.web).webViewClient.shouldInterceptRequest(a.web, pedido(url, metodo))
        assertTrue(r("https://WWW.sitio.example/terror/umbral/wallet/")!!.data.reader().readText().contains("function alEntrarGoogle"))
        assertEquals("text/html", r(SITIO + "umbral-app/app.html")!!.mimeType)
        val sw = r("https://sitio.example/sw.js")!!
        assertEquals(404, sw.statusCode)
        assertEquals(-1, sw.data.read())
        assertNull(r(MainActivity.INICIO, "POST"))
        listOf("http://sitio.example/terror/umbral/", "https://otro.example/terror/umbral/", SITIO + "umbral/otra",
            SITIO + "umbral-app/x/../app.html", SITIO + "nada", SITIO + "menu.js").forEach { assertNull(it, r(it)) }
    }

    @Test fun siElInicioFallaElBotonReintenta() {
        val a = lanzar(Intent().putExtra("url", SITIO + "umbral/perfil"))
        val w = shadowOf(a.web)
        @Suppress("DEPRECATION") w.webViewClient.onReceivedError(a.web, -2, "sin red", MainActivity.INICIO)
        assertTrue(w.lastLoadDataWithBaseURL.data.contains("Puente.reintentar()"))
        a.puente.reintentar()
        assertEquals(MainActivity.INICIO, w.lastLoadedUrl)
    }

    @Test fun unEmpujeMuestraUnAvisoQueAbreSuUrl() {
        empuje("titulo" to "Mesa 4", "cuerpo" to "Te llaman", "url" to SITIO + "umbral/entradas")
        assertEquals(listOf("Mesa 4|Te llaman"), textos(null))
        val n = gestor.activeNotifications[0].notification
        assertNotNull(gestor.getNotificationChannel(n.channelId).sound)
        assertEquals(SITIO + "umbral/entradas", shadowOf(lanzar(shadowOf(n.contentIntent).savedIntent).web).lastLoadedUrl)
    }

    @Test fun elTokenNuevoLlegaALaPagina() {
        val p = lanzar().puente
        assertEquals("", p.tokenPush())
        mensajes.onNewToken("tok-1")
        assertEquals("tok-1", p.tokenPush())
    }

    @Test fun estadoYAjustesDeAvisos() {
        val a = lanzar()
        assertTrue(a.puente.avisosActivos())
        shadowOf(gestor).setNotificationsEnabled(false)
        assertFalse(a.puente.avisosActivos())
        a.puente.abrirAjustesAvisos()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, i.action)
        assertEquals(a.packageName, i.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test fun probarAvisoMuestraUnAvisoDePrueba() {
        lanzar().puente.probarAviso()
        assertEquals(1, textos("prueba").size)
    }

    @Test fun titulosCuerposYEtiquetas() {
        empuje("gcm.n.e" to "1", "gcm.n.title" to "Bloque", "gcm.n.body" to "Texto", "titulo" to "Datos", "etiqueta" to "a")
        assertEquals(listOf("Datos|Texto"), textos("a"))
        empuje("gcm.n.e" to "1", "gcm.n.title" to "Bloque", "etiqueta" to "a")
        assertEquals(listOf("Bloque|"), textos("a"))
        empuje()
        empuje()
        assertEquals(listOf("Sitio Ejemplo|", "Sitio Ejemplo|"), textos(null))
    }

    @Test fun entrarConLaCuentaGoogleDelTelefono() {
        val a = lanzar()
        val cuenta = Account("ana", "com.google")
        shadowOf(AccountManager.get(a)).addAccount(cuenta)
        AccountManager.get(a).setAuthToken(cuenta, "audience:server:client_id:web-1", "id-token")
        a.puente.entrarGoogle("web-1")
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, cuenta.name))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("""alEntrarGoogle({"token":"id-token"})""", shadowOf(a.web).lastEvaluatedJavascript)
        a.puente.entrarGoogle("web-1")
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("""alEntrarGoogle({"error":"cancelado"})""", shadowOf(a.web).lastEvaluatedJavascript)
    }

    @Test fun vibrarQuedaEntre50Y3000Ms() {
        val a = lanzar()
        val v = shadowOf(a.getSystemService(Vibrator::class.java))
        a.puente.vibrar(10)
        assertEquals(50, v.milliseconds)
        a.puente.vibrar(5000)
        assertEquals(3000, v.milliseconds)
    }
}
